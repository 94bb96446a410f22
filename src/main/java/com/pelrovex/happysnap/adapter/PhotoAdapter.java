/*
 * Shows PhotoItem thumbnails read from local file paths through Picasso, with media_placeholder
 * shown while loading and on failure. Rows reuse a ViewHolder stored in the view's tag. Each bind
 * sets the selection marker from the item, so a recycled row always shows its current photo's
 * state.
 */
package com.pelrovex.happysnap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.addphoto.PhotoItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends ArrayAdapter<PhotoItem> {
    ImageLoader imageLoader;
    private Context context;
    private int resourceId;

    public PhotoAdapter(Context context, int resourceId, List<PhotoItem> photos, boolean multiSelect) {
        super(context, resourceId, photos);
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem photo = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(resourceId, null);
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Wrapping the thumbnail value in a File makes Picasso treat it as a file system path.
        Picasso.get()
                .load(new File(photo.getThumbnailUri()))
                .placeholder(R.drawable.media_placeholder)
                .error(R.drawable.media_placeholder)
                .into(holder.photoImageView);
        // Set on every bind, not only at inflation, because a recycled row still carries the
        // previous photo's selected state.
        holder.imgQueueMultiSelected.setSelected(photo.isSelected());
        return convertView;
    }

    private class ViewHolder {
        ImageView photoImageView;
        ImageView imgQueueMultiSelected;
    }
}
