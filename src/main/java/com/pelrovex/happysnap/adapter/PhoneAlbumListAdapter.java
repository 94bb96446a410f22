package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.customgallery.BucketData;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * This class extends BaseAdapter and provides several views for the list of
 * phone album items.
 */
public class PhoneAlbumListAdapter extends BaseAdapter {
    private Activity activity;
    private BucketData bucketData;
    // image loader
    ImageLoader imageLoader;

    /**
     * constructor
     *
     * @param activity
     * @param bucketData
     */
    public PhoneAlbumListAdapter(Activity activity, BucketData bucketData) {

        imageLoader = AppController.getInstance().getUniversalImageLoader();
        this.activity = activity;
        this.bucketData = bucketData;

    }

    @Override
    public int getCount() {
        // The count comes from the bucket names. The thumbnail path list is read at the same
        // index, so it must be at least as long.
        return bucketData.getBucketName().size();
    }

    @Override
    public Object getItem(int location) {
        return bucketData.getBucketName().get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;

        if (vi == null) {
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.album_list_item, null);
            holder = new ViewHolder();
            holder.imgThumbnail = (ImageView) vi.findViewById(R.id.profile_picture);
            holder.userName = (TextView) vi.findViewById(R.id.lblName);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The thumbnail is read from a local file path, and media_placeholder is shown while
        // loading or on failure.
        if (HappySnapValidator.checkNullString(bucketData.getImageThumbnailPath().get(position))) {
            Picasso.get()
                    .load(new File(bucketData.getImageThumbnailPath().get(position)))
                    .placeholder(R.drawable.media_placeholder)
                    .error(R.drawable.media_placeholder)
                    .into(holder.imgThumbnail);
        } else {
            // A recycled row drops the previous album's thumbnail and any load still pending for it.
            Picasso.get().cancelRequest(holder.imgThumbnail);
            holder.imgThumbnail.setImageResource(R.drawable.media_placeholder);
        }
        holder.userName.setText(bucketData.getBucketName().get(position));
        return vi;
    }

    /**
     * This inner class contains all the views in an album list item. This
     * class instance is used to maintain data consistency and eliminates the
     * need of loading already loaded views
     */
    public class ViewHolder {
        public ImageView imgThumbnail;
        public TextView userName;
    }
}
