/*
 * Supplies rows for a notification list, choosing one of two layouts per item: a row with a media
 * header image and video icon, or a text-only row. getView asks getItemViewType which layout to
 * use, reuses or inflates the row and its ViewHolder, then fills in the HTML notification text,
 * the sender's picture (loaded by Picasso with the shared rounded transformation) and a relative
 * time built from epoch-second timestamps. Each profile picture gets this adapter as its click
 * listener and the row position as its tag. onClick then hands the tapped view to the registered
 * ProfilePictureClickListener, which can read the position back from the tag.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.notifications.NotificationListItem;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * This class extends BaseAdapter and provides several views for the list of
 * NotificationListItem items.
 */
public class NotificationListAdapter extends BaseAdapter implements View.OnClickListener {
    // profile picture click listener.
    ProfilePictureClickListener profilePictureClickListener;
    // image loader
    ImageLoader uImageLoader;
    /**
     * Built once in the constructor and reused for every profile picture load, so all rows share
     * one Picasso transformation.
     */
    Transformation transformation;
    private DisplayImageOptions profilePicOptions;
    private Activity activity;
    private LayoutInflater inflater;
    private List<NotificationListItem> notificationItems;

    /**
     * constructor
     *
     * @param activity
     * @param notificationItems
     */
    public NotificationListAdapter(Activity activity,
                                   List<NotificationListItem> notificationItems) {

        // The image loader and profile picture options come from the application-wide
        // AppController, so every adapter instance shares that loader's configuration.
        uImageLoader = AppController.getInstance().getUniversalImageLoader();
        profilePicOptions = AppController.getInstance().getProfilePicDisplayOptions();
        this.activity = activity;
        this.notificationItems = notificationItems;
        // Rounded corners with a 100 dp radius, in non-oval mode; both row layouts use it.
        this.transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(100)
                .oval(false)
                .build();
    }

    @Override
    public int getCount() {
        return notificationItems.size();
    }

    @Override
    public Object getItem(int location) {
        return notificationItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three view types are reported while getItemViewType only yields 1 or 2; both values lie
     * inside the 0 to 2 range that a count of 3 allows, which the list's view recycling requires.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is returned when checkNullString is false for both the media URL and the
        // thumbnail URL; otherwise type 1. The list only hands back a convertView of the same
        // type, so a recycled type 1 row always has the media views its holder expects.
        return
                (!HappySnapValidator.checkNullString(notificationItems.get(position).getMediaUrl())
                        && !HappySnapValidator.checkNullString(notificationItems.get(position)
                        .getThumbnailUrl())) ?
                        2 : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Both branches use the same holder pattern, but type 1 inflates the layout that carries
        // image_media and icon_video, while a type 2 holder leaves imageMedia and videoIcon null.
        if (getItemViewType(position) == 1) {
            View vi = convertView;
            NotificationListAdapter.ViewHolder holder = null;

            if (vi == null) {
                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                vi = mInflater.inflate(
                        R.layout.notication_item_type1, null);

                holder = new ViewHolder();
                holder.profilePicture = (ImageView) vi.findViewById(R.id.profile_picture);
                holder.notificationText = (TextView) vi.findViewById(R.id.lblText);
                holder.txtTime = (TextView) vi.findViewById(R.id.lblTime);
                holder.imageMedia = (ImageView) vi.findViewById(R.id.image_media);
                holder.videoIcon = (ImageView) vi.findViewById(R.id.icon_video);

                // The holder is kept as the row's tag so a recycled convertView skips the
                // findViewById lookups.
                vi.setTag(holder);
            } else {
                holder = (NotificationListAdapter.ViewHolder) vi.getTag();
            }

            // get notification list item
            NotificationListItem listItem = notificationItems.get(position);
            // set notification text
            holder.notificationText.setText(Html.fromHtml(listItem.getText()));

            // load profile picture
            if (HappySnapValidator.checkNullString(listItem.getUserDetails().getPicture())) {
                // Picasso fits the image to the view's size and shows the grey profile drawable
                // while loading and on error.
                Picasso.get()
                        .load(listItem.getUserDetails().getPicture())
                        .fit()
                        .transform(this.transformation)
                        .placeholder(R.drawable.user_profile_grey)
                        .error(R.drawable.user_profile_grey)
                        .into(holder.profilePicture);
            } else {
                // Cancelling stops a load still pending for the item this recycled view showed
                // before from finishing later and replacing the grey placeholder.
                Picasso.get().cancelRequest(holder.profilePicture);
                holder.profilePicture.setImageResource(R.drawable.user_profile_grey);
            }
            // load time stamp
            if (listItem.getTimestamp() != null
                    && HappySnapValidator.checkNullString(
                    listItem.getTimestamp())) {
                // Timestamps are epoch seconds, so the item's and the current one are both
                // multiplied by 1000 to get milliseconds; an item stamped 1000 with the current
                // time 1030 is 30 000 ms old. A timestamp that is not a decimal integer makes
                // Long.parseLong throw NumberFormatException.
                String timeAgo = String.valueOf(DateUtils.getRelativeTimeSpanString(
                        Long.parseLong(listItem.getTimestamp()) * DateUtils.SECOND_IN_MILLIS,
                        Long.parseLong(HappySnapHelper.getCurrentTimeStamp()) * DateUtils.SECOND_IN_MILLIS,
                        DateUtils.SECOND_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL));
                // With second resolution, a gap under a minute is formatted as a count of seconds;
                // any text containing "sec" is shown as "just now" instead.
                if (timeAgo.contains("sec")) {
                    holder.txtTime.setText("just now");
                } else {
                    holder.txtTime.setText(timeAgo);
                }
            } else
                holder.txtTime.setText("");


            // load image media header
            if (HappySnapValidator.checkNullString(listItem.getThumbnailUrl())) {
                // A thumbnail URL marks the item as a video: the thumbnail goes into the header
                // and the play icon is shown. Otherwise the scaled media URL is loaded and the
                // icon is hidden. Both paths set the icon's visibility, so a recycled row never
                // keeps the previous item's icon.
                uImageLoader.displayImage(listItem.getThumbnailUrl(),
                        holder.imageMedia);
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                uImageLoader.displayImage(listItem.getMediaScaledUrl(),
                        holder.imageMedia);
                holder.videoIcon.setVisibility(View.GONE);
            }
            // set click listener
            holder.profilePicture.setOnClickListener(this);
            // The tag is reset on every bind because the row may have been recycled from another
            // position; onClick passes this view on, and the listener reads the position from it.
            holder.profilePicture.setTag(position);

            return vi;
        } else {
            // Type 2 rows have no media views, so only the text, picture and time are bound.
            View vi = convertView;
            NotificationListAdapter.ViewHolder holder = null;

            if (vi == null) {
                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                vi = mInflater.inflate(
                        R.layout.notication_item_type2, null);
                holder = new ViewHolder();
                holder.profilePicture = (ImageView) vi.findViewById(R.id.profile_picture);
                holder.notificationText = (TextView) vi.findViewById(R.id.lblText);
                holder.txtTime = (TextView) vi.findViewById(R.id.lblTime);

                vi.setTag(holder);
            } else {
                holder = (NotificationListAdapter.ViewHolder) vi.getTag();
            }
            // get notification list item
            NotificationListItem listItem = notificationItems.get(position);
            // set notification text
            holder.notificationText.setText(Html.fromHtml(listItem.getText()));
            // load profile picture
            if (HappySnapValidator.checkNullString(listItem.getUserDetails().getPicture())) {
                Picasso.get()
                        .load(listItem.getUserDetails().getPicture())
                        .fit()
                        .transform(this.transformation)
                        .placeholder(R.drawable.user_profile_grey)
                        .error(R.drawable.user_profile_grey)
                        .into(holder.profilePicture);
            } else {
                Picasso.get().cancelRequest(holder.profilePicture);
                holder.profilePicture.setImageResource(R.drawable.user_profile_grey);
            }
            // load time stamp
            if (listItem.getTimestamp() != null
                    && HappySnapValidator.checkNullString(
                    listItem.getTimestamp())) {
                String timeAgo = String.valueOf(DateUtils.getRelativeTimeSpanString(
                        Long.parseLong(listItem.getTimestamp()) * DateUtils.SECOND_IN_MILLIS,
                        Long.parseLong(HappySnapHelper.getCurrentTimeStamp()) * DateUtils.SECOND_IN_MILLIS,
                        DateUtils.SECOND_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_ALL));
                if (timeAgo.contains("sec")) {
                    holder.txtTime.setText("just now");
                } else {
                    holder.txtTime.setText(timeAgo);
                }
            } else
                holder.txtTime.setText("");

            // set click listener
            holder.profilePicture.setOnClickListener(this);
            holder.profilePicture.setTag(position);
            return vi;
        }


    }

    @Override
    public void onClick(View view) {
        // The listener is called without a null check, so setProfilePictureClickListener must have
        // been called before the first tap.
        profilePictureClickListener.onProfilePictureClicked(view);
    }

    /**
     * Profile picture click listener interface
     */
    public interface ProfilePictureClickListener {
        /**
         * Receives the tapped profile ImageView, whose tag holds the Integer row position set in
         * getView.
         */
        void onProfilePictureClicked(View view);
    }

    /**
     * Setter to set profile picture click listener
     *
     * @param profilePictureClickListener
     */
    public void setProfilePictureClickListener(ProfilePictureClickListener profilePictureClickListener) {
        this.profilePictureClickListener = profilePictureClickListener;
    }

    /**
     * This inner class contains all the views in a notification list item. This
     * class instance is used to maintain data consistency and eliminates the
     * need of loading already loaded views
     */
    public class ViewHolder {
        /**
         * Filled per layout: imageMedia and videoIcon are only looked up for type 1 rows.
         */
        public ImageView profilePicture;
        public TextView notificationText;
        public TextView txtTime;
        public ImageView imageMedia;
        public ImageView videoIcon;
    }

}
