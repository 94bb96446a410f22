/*
 * Builds a titled list dialog from arguments stored in a Bundle. When an item is picked, it
 * reports the item's index and an integer tag to the hosting activity. Use the factory methods, so
 * that the arguments exist when onCreateDialog reads them. The tag lets one activity tell apart
 * several menus it shows.
 */
package com.pelrovex.happysnap.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelrovex.happysnap.interfaces.PopUpMenuClickListener;

/**
 * A list of choices; a pick is answered to the hosting activity (a PopUpMenuClickListener) with
 * the item's index and this dialog's tag.
 */
public class PopUpDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_TAG = "tag";

    public static PopUpDialogFragment newInstance(String title, String[] items) {
        // Without a tag the dialog reports 0, which suits an activity that shows only one menu.
        return newInstance(title, items, 0);
    }

    public static PopUpDialogFragment newInstance(String title, String[] items, int tag) {
        PopUpDialogFragment fragment = new PopUpDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, items);
        args.putInt(ARG_TAG, tag);
        // Fragment arguments are kept when the system recreates the fragment, unlike constructor
        // fields, so onCreateDialog can read them again.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(ARG_TITLE);
        String[] items = getArguments().getStringArray(ARG_ITEMS);
        // Final because the anonymous click listener below reads it.
        final int tag = getArguments().getInt(ARG_TAG);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // The host activity must implement PopUpMenuClickListener, or the cast throws
            // ClassCastException when an item is picked.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((PopUpMenuClickListener) getActivity()).onPopUpMenuItemClicked(which, tag);
            }
        });
        return builder.create();
    }
}
