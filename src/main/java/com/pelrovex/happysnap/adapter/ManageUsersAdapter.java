/*
 * Lists an event's guests, each row with a rounded picture, a name and a Remove button. The
 * adapter is the click listener for both the picture and the button of every row. These listeners
 * are attached once, when a row is inflated. Each bind then stores the row's position in both
 * views' tags, so onClick only forwards the clicked view. setManageUsersItemClickListener must be
 * called before any click reaches onClick.
 */
package com.pelrovex.happysnap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Rows of an event's guests, each with its picture, name and a Remove button (none on the owner's
 * row). A click on the picture or the button reaches the listener with that view, whose tag is
 * the row's position.
 */
public class ManageUsersAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<UserList> guestList;
    private Transformation transformation;
    private ManageUsersItemClickListener manageUsersItemClickListener;

    public ManageUsersAdapter(Context context, ArrayList<UserList> guestList) {
        this.context = context;
        this.guestList = guestList;
        // One transformation is shared by every row's request. A 100 dp corner radius that is at
        // least half a picture's side turns a square picture into a circle.
        transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(100)
                .oval(false)
                .build();
    }

    @Override
    public int getCount() {
        return guestList.size();
    }

    @Override
    public UserList getItem(int position) {
        return guestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when guests are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Because the adapter listens for every row, a recycled row needs no new listener, only
        // fresh position tags.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.manage_users_list_item, parent, false);
            vh = new ViewHolder();
            vh.profilePicture = (ImageView) convertView.findViewById(R.id.profile_picture);
            vh.userName = (TextView) convertView.findViewById(R.id.lblName);
            vh.deleteButton = (Button) convertView.findViewById(R.id.delete_button);
            vh.profilePicture.setOnClickListener(this);
            vh.deleteButton.setOnClickListener(this);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UserList user = guestList.get(position);

        if (HappySnapValidator.checkNullString(user.getPicture())) {
            // fit() scales to the ImageView's measured size and waits until the view is laid out;
            // the shared transformation then rounds the result.
            Picasso.get()
                    .load(user.getPicture())
                    .fit()
                    .transform(transformation)
                    .placeholder(R.drawable.user_profile_grey)
                    .error(R.drawable.user_profile_grey)
                    .into(vh.profilePicture);
        } else {
            // Stops a pending load for the row's earlier guest from replacing the placeholder.
            Picasso.get().cancelRequest(vh.profilePicture);
            vh.profilePicture.setImageResource(R.drawable.user_profile_grey);
        }
        vh.userName.setText(user.getName());
        // The owner can not be removed from the event.
        vh.deleteButton.setVisibility("Owner".equals(user.getStatus()) ? View.GONE : View.VISIBLE);

        // Tags are set on each bind, not at inflation, so a recycled row reports its current
        // position as a boxed Integer.
        vh.profilePicture.setTag(position);
        vh.deleteButton.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked view as is; the listener must already be set.
        manageUsersItemClickListener.onUserClicked(v);
    }

    public void setManageUsersItemClickListener(ManageUsersItemClickListener manageUsersItemClickListener) {
        this.manageUsersItemClickListener = manageUsersItemClickListener;
    }

    /**
     * Told of a click on a row's picture or Remove button; the view's tag is the row's position.
     */
    public interface ManageUsersItemClickListener {
        void onUserClicked(View view);
    }

    /**
     * The cached child views of one row, kept as that row's tag.
     */
    static class ViewHolder {
        ImageView profilePicture;
        TextView userName;
        Button deleteButton;
    }
}
