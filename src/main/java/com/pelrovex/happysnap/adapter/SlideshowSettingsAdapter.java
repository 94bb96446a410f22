/*
 * Lists the fixed transition names and shows a tick beside the one equal to transitionName, which
 * starts as the first entry. Callers change the selection through setTransitionName. The tick
 * moves only once rows are bound again, for example after notifyDataSetChanged.
 */
package com.pelrovex.happysnap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovex.happysnap.R;

/**
 * Adapter used to Populate the animation/transition names and highlight the animation
 * currently selected by the user from settings
 */
public class SlideshowSettingsAdapter extends ArrayAdapter<String> {
    /**
     * String array containing all the animation/transition names
     */
    public final static String[] TRANSITIONS_ARRAY = {"Accordion", "Background2Foreground", "CubeIn",
            "RotateDown", "RotateUp", "Tablet", "ZoomOutSlide"};
    /**
     * Starts as "Accordion" until setTransitionName is called.
     */
    private String transitionName = TRANSITIONS_ARRAY[0];

    public SlideshowSettingsAdapter(Context context, int resource) {
        super(context, resource, TRANSITIONS_ARRAY);
    }

    public String getTransitionName() {
        return transitionName;
    }

    /**
     * Any string is accepted; a name not in TRANSITIONS_ARRAY leaves every tick hidden, and null
     * makes getView throw on equals.
     */
    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.slideshow_transitions_item, parent, false);
            holder = new ViewHolder();
            holder.transitionName = ((TextView) convertView.findViewById(R.id.sliderowText));
            holder.tickView = ((ImageView) convertView.findViewById(R.id.tickImage));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.transitionName.setText(getItem(position));

        // Both branches set visibility because rows are recycled; INVISIBLE keeps the tick's space
        // in the layout.
        if (transitionName.equals(getItem(position)))
            holder.tickView.setVisibility(View.VISIBLE);
        else
            holder.tickView.setVisibility(View.INVISIBLE);

        return convertView;
    }

    /**
     * This Holder class holds the child views of a list item
     */
    static class ViewHolder {
        TextView transitionName;
        ImageView tickView;
    }
}
