/*
 * Fills a staggered grid with one ScaleImageView per string, passing each string to the project's
 * ImageLoader. Each adapter creates its own loader from the given context.
 */
package com.pelrovex.happysnap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.staggeredgridview.loader.ImageLoader;
import com.pelrovex.happysnap.staggeredgridview.views.ScaleImageView;

public class StaggeredAdapter extends ArrayAdapter<String> {
    private ImageLoader mLoader;

    public StaggeredAdapter(Context context, int textViewResourceId,
                            String[] objects) {
        super(context, textViewResourceId, objects);
        mLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.staggered_grid_row, null);
            holder = new ViewHolder();
            holder.imageView = (ScaleImageView) convertView
                    .findViewById(R.id.grid_image);

            convertView.setTag(holder);
        }

        // The holder is read back from the tag in both cases, including just after inflation, when
        // it was just stored.
        holder = (ViewHolder) convertView.getTag();
        // Each item string is the image source passed to DisplayImage for this view.
        mLoader.DisplayImage(getItem(position), holder.imageView);

        return convertView;
    }

    static class ViewHolder {
        ScaleImageView imageView;
    }
}
