/*
 * Binds SingleCategory items to rows showing a name and a checkbox. It inflates the layout id
 * passed to the constructor and reuses a tagged ViewHolder for recycled rows. Each checkbox's
 * checked state comes from the item's status string, and each checkbox is tagged with its row
 * position as a String.
 */
package com.pelrovex.happysnap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.media.SingleCategory;

import java.util.ArrayList;

/**
 * <h1>CategoryListAdapter</h1>
 * <p>This is the custom adapter for the list view to show the list of categories with check boxes using custom holder views
 */
public class CategoryListAdapter extends ArrayAdapter<SingleCategory> {

    private Context context;
    private ArrayList<SingleCategory> categoryList;
    private int resource;
    private LayoutInflater inflater;

    public CategoryListAdapter(Context context, int resourceId, ArrayList<SingleCategory> objects) {
        super(context, resourceId, objects);
        this.context = context;
        categoryList = objects;
        resource = resourceId;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SingleCategory category = categoryList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.lblCategory = (TextView) convertView.findViewById(R.id.lblCategory);
            holder.categoryCheckbox = (CheckBox) convertView.findViewById(R.id.categoryCheckbox);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblCategory.setText(category.getCategoryName());
        // The tag is the position as a String, for example "3". It is reset on every bind, so a
        // recycled checkbox carries its new row's position.
        holder.categoryCheckbox.setTag(String.valueOf(position));

        // Only a status equal to "true", ignoring case, checks the box, and any other string
        // unchecks it. setChecked runs on both paths, so a recycled checkbox never keeps the
        // previous row's state.
        if (category.getStatus().equalsIgnoreCase("true")) {
            holder.categoryCheckbox.setChecked(true);
        } else {
            holder.categoryCheckbox.setChecked(false);
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView lblCategory;
        private CheckBox categoryCheckbox;
    }
}
