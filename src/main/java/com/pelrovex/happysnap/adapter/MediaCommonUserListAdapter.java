package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * Adapter for the user lists of a media item (guests, likes, tags): picture and name per row.
 */
public class MediaCommonUserListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<UserList> userLists;
    private Transformation transformation;
    private MediaUserProfilePicClicklistener mediaUserProfilePicClicklistener;

    /**
     * Constructor
     *
     * @param activity  the activity used to inflate the rows
     * @param userLists the users to show
     */
    public MediaCommonUserListAdapter(Activity activity, List<UserList> userLists) {
        this.activity = activity;
        this.userLists = userLists;
        transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(100)
                .oval(false)
                .build();
    }

    @Override
    public int getCount() {
        return userLists.size();
    }

    @Override
    public Object getItem(int location) {
        return userLists.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.media_common_user_list_item, null);

            vh = new ViewHolder();
            vh.profilePicture = (ImageView) convertView.findViewById(R.id.profile_picture);
            vh.userName = (TextView) convertView.findViewById(R.id.lblName);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UserList user = userLists.get(position);

        if (HappySnapValidator.checkNullString(user.getPicture())) {
            Picasso
                    .get()
                    .load(user.getPicture())
                    .fit()
                    .transform(transformation)
                    .placeholder(R.drawable.user_profile_grey)
                    .error(R.drawable.user_profile_grey)
                    .into(vh.profilePicture);
        } else {
            Picasso.get().cancelRequest(vh.profilePicture);
            vh.profilePicture.setImageResource(R.drawable.user_profile_grey);
        }
        vh.userName.setText(user.getName());

        // The Integer position tag lets the listener find the user in its list.
        vh.profilePicture.setOnClickListener(this);
        vh.profilePicture.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        mediaUserProfilePicClicklistener.onMediaUserProfilePicClicked(v);
    }

    /**
     * Sets the listener for clicks on a user's profile picture
     *
     * @param mediaUserProfilePicClicklistener the listener
     */
    public void setMediaUserProfilePicClicklistener(MediaUserProfilePicClicklistener mediaUserProfilePicClicklistener) {
        this.mediaUserProfilePicClicklistener = mediaUserProfilePicClicklistener;
    }

    /**
     * Click listener for the profile picture of a row
     */
    public interface MediaUserProfilePicClicklistener {
        void onMediaUserProfilePicClicked(View view);
    }

    /**
     * View Holder class for the views of a single user row
     */
    public class ViewHolder {
        public ImageView profilePicture;
        public TextView userName;
    }
}
