/*
 * Shows an event's media in a staggered grid, with a play icon on videos and, while selection mode
 * is on, a checkbox that mirrors each item's selected flag. Rows are inflated once with a click
 * listener that reads the current position from the image view's tag. Every bind updates that tag,
 * and the listener reports the tapped row and position to the MediaClickListener. Turning
 * selection mode off through setMediaSelection clears each item's selected flag as its row is
 * bound again.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.interfaces.MediaClickListener;
import com.pelrovex.happysnap.staggeredgridview.loader.ImageLoader;
import com.pelrovex.happysnap.staggeredgridview.views.ScaleImageView;

import java.util.List;

public class StaggeredEventMediaAdapter extends BaseAdapter {

    private ImageLoader mLoader;
    private Activity activity;
    List<MediaDetail> eventMedia;
    MediaClickListener mediaClickListener;
    private boolean toSelectMedia;

    public StaggeredEventMediaAdapter(Activity activity,
                                      List<MediaDetail> eventMedia,MediaClickListener mediaClickListener) {
        this.mLoader = new ImageLoader(activity);
        this.activity = activity;
        this.eventMedia = eventMedia;
        this.mediaClickListener=mediaClickListener;
    }

    @Override
    public int getCount() {
        return eventMedia.size();
    }

    @Override
    public Object getItem(int location) {
        return eventMedia.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.staggered_grid_row_event_detail, null);
            holder = new ViewHolder();
            holder.imageView = (ScaleImageView) convertView
                    .findViewById(R.id.grid_image);
            holder.imgPlayButton = (ImageView) convertView
                    .findViewById(R.id.imgPlayButton);
            holder.mediaChkBox = (ImageView) convertView
                    .findViewById(R.id.imgQueueMultiSelected);

            // The holder is copied to a final local so the anonymous listener can reach it. The
            // listener stays with the view across rebinds, so the position comes from the tag
            // rather than a captured value.
            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the current position is kept in the image view's tag
                    int position = (int) clickHolder.imageView.getTag();
                    mediaClickListener.onMediaClicked(view,position);
                }
            });

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Updated on every bind so the click listener installed at inflation reports the item now
        // shown.
        holder.imageView.setTag(position);

        MediaDetail mediaDetail = eventMedia.get(position);
         if (toSelectMedia) {
            holder.mediaChkBox.setVisibility(View.VISIBLE);
            holder.mediaChkBox.setSelected(mediaDetail.isMediaSelected());
        }else {
            holder.mediaChkBox.setVisibility(View.INVISIBLE);
            // Outside selection mode the flag is cleared only as each row is bound, so items not
            // yet scrolled into view keep their flag until then.
            mediaDetail.setIsMediaSelected(false);
             holder.mediaChkBox.setSelected(mediaDetail.isMediaSelected());
        }
        // Exact match on "video", and a null media type throws. Videos load their thumbnail URL
        // with the play icon shown; everything else loads the scaled URL.
        if (mediaDetail.getMediaType().equals("video")) {
            holder.imgPlayButton.setVisibility(View.VISIBLE);
            mLoader.DisplayImage(eventMedia.get(position)
                    .getMediaThumbnailUrl(), holder.imageView);
        } else {
            holder.imgPlayButton.setVisibility(View.INVISIBLE);
            mLoader.DisplayImage(eventMedia.get(position)
                    .getMediaScaledUrl(), holder.imageView);
        }

        return convertView;
    }

    /**
     * Only stores the flag; each row picks it up the next time getView runs for it.
     */
    public void setMediaSelection(boolean enable){
        this.toSelectMedia=enable;
    }
    public boolean isSelectionModeEnabled(){
        return this.toSelectMedia;
    }

    static class ViewHolder {
        ScaleImageView imageView;
        ImageView imgPlayButton;
        ImageView mediaChkBox;
    }
}
