package com.pelrovex.happysnap.interfaces;

/**
 * Answers a pick in a PopUpDialogFragment: the item's index and the dialog's tag.
 */
public interface PopUpMenuClickListener {

	void onPopUpMenuItemClicked(int index, int tag);
}
