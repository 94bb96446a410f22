/*
 * Feeds a list view with one row per event: its cover, name, formatted date and a pluralised photo
 * count. getView inflates the row layout only when no recycled row is offered. It caches the child
 * views in a ViewHolder stored as the row's tag. Every field is set again on each bind, so a
 * recycled row keeps nothing from its earlier event. The list passed in is held as given, so
 * callers change it and then call notifyDataSetChanged.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class extends BaseAdapter and provides a row for each of the user's events: the cover,
 * the name, the date and the photo count. The event date is kept in milliseconds, as the create
 * screen sends it.
 */
public class EventListAdapter extends BaseAdapter {
    private Activity activity;
    private List<EventDetail> eventList;
    /**
     * One formatter per adapter, in the device locale: day, short month name and four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * constructor
     *
     * @param activity
     * @param eventList the list itself is kept, so appending to it and notifying is enough
     */
    public EventListAdapter(Activity activity, List<EventDetail> eventList) {
        this.activity = activity;
        this.eventList = eventList;
    }

    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public Object getItem(int location) {
        return eventList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when events are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false gives the root its layout params without
            // adding it; the list view adds the row itself.
            convertView = mInflater.inflate(R.layout.event_list_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.event_cover);
            holder.name = (TextView) convertView.findViewById(R.id.event_name);
            holder.date = (TextView) convertView.findViewById(R.id.event_date);
            holder.photoCount = (TextView) convertView.findViewById(R.id.event_photo_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EventDetail event = eventList.get(position);
        // When the check passes, the cover URL is loaded, with the placeholder shown while loading
        // and on failure.
        if (HappySnapValidator.checkNullString(event.getCoverPhoto())) {
            Picasso.get().load(event.getCoverPhoto())
                    .placeholder(R.drawable.cover_placeholder)
                    .error(R.drawable.cover_placeholder)
                    .into(holder.cover);
        } else {
            // A recycled row may still have a pending load for its earlier event; cancelling keeps
            // that image from landing over the placeholder later.
            Picasso.get().cancelRequest(holder.cover);
            holder.cover.setImageResource(R.drawable.cover_placeholder);
        }
        holder.name.setText(event.getName());
        // An event made without a date has an empty one.
        if (HappySnapValidator.checkNullString(event.getDate())) {
            // The date text must be a decimal count of milliseconds since the epoch for parseLong
            // to read it.
            holder.date.setText(dateFormat.format(new Date(Long.parseLong(event.getDate()))));
        } else {
            // Cleared so a recycled row does not keep the previous event's date.
            holder.date.setText("");
        }
        // The count is passed twice, once to pick the plural form and once as the format argument,
        // so 1 gets the singular text and 3 the plural.
        holder.photoCount.setText(activity.getResources().getQuantityString(
                R.plurals.event_photo_count, event.getPhotoCount(), event.getPhotoCount()));
        return convertView;
    }

    static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView date;
        TextView photoCount;
    }
}
