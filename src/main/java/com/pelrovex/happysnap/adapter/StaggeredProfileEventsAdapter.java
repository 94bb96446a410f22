/*
 * Shows a list of EventDetail items in a staggered grid, one cover image per event, using the
 * event-detail row layout and the project's ImageLoader. Each bind stores the position in the
 * image view's tag. It then loads the scaled cover URL when checkNullString accepts the event's
 * cover photo, and shows the cover placeholder otherwise.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.staggeredgridview.loader.ImageLoader;
import com.pelrovex.happysnap.staggeredgridview.views.ScaleImageView;
import com.pelrovex.happysnap.utils.HappySnapValidator;

import java.util.List;

public class StaggeredProfileEventsAdapter extends BaseAdapter {

    private ImageLoader mLoader;
    private Activity activity;
    List<EventDetail> eventDetail;

    public StaggeredProfileEventsAdapter(Activity activity,
                                         List<EventDetail> eventDetail) {
        this.mLoader = new ImageLoader(activity);
        this.activity = activity;
        this.eventDetail = eventDetail;
    }

    @Override
    public int getCount() {
        return eventDetail.size();
    }

    @Override
    public Object getItem(int location) {
        return eventDetail.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.staggered_grid_row_event_detail, null);
            holder = new ViewHolder();
            holder.imageView = (ScaleImageView) convertView
                    .findViewById(R.id.grid_image);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Rebound on every call because recycling moves the view between positions.
        holder.imageView.setTag(position);

        // The test is on getCoverPhoto, but the image loaded is the one at getCoverPhotoScaledUrl.
        if (HappySnapValidator.checkNullString(eventDetail.get(position)
                .getCoverPhoto())) {
            mLoader.DisplayImage(eventDetail.get(position)
                    .getCoverPhotoScaledUrl(), holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.cover_placeholder);
        }

        return convertView;
    }
    static class ViewHolder {
        ScaleImageView imageView;
    }
}
