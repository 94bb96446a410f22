/*
 * Shows the guests who can be tagged, each row with a rounded picture, a name and a tick.
 * ArrayAdapter gets the same list passed to super and supplies the count and items from it;
 * getView reads the list through tagList. A status of exactly "true" marks a tagged user: the tick
 * shows and the picture fades to 10 percent opacity. Any other status hides the tick and restores
 * full opacity. Clicks on a picture pass through the adapter to the registered listener, with the
 * row's position in the view's tag.
 */
package com.pelrovex.happysnap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
 * Checkable rows of the guests that can be tagged in a media. A user whose status is "true" shows
 * the tick over a dimmed picture. A click on the picture reaches the listener with that view, whose
 * tag is the row's position.
 */
public class TagCheckListAdapter extends ArrayAdapter<UserList> implements View.OnClickListener {
    /**
     * The row layout id; it must contain rowProfileImage, tickImage and lblName, which getView
     * looks up.
     */
    private int resource;
    private ArrayList<UserList> tagList;
    private Transformation transformation;
    private TagUserProfilePicClicklistener tagUserProfilePicClicklistener;

    public TagCheckListAdapter(Context context, int resource, ArrayList<UserList> tagList) {
        super(context, resource, tagList);
        this.resource = resource;
        this.tagList = tagList;
        transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(100)
                .oval(false)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a recycled row reuses the views
            // cached in its tag.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            vh = new ViewHolder();
            vh.profileImage = (ImageView) convertView.findViewById(R.id.rowProfileImage);
            vh.tickImage = (ImageView) convertView.findViewById(R.id.tickImage);
            vh.userName = (TextView) convertView.findViewById(R.id.lblName);
            // Attached once per inflated row; because the adapter listens for every row, recycling
            // needs only a new tag.
            vh.profileImage.setOnClickListener(this);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UserList user = tagList.get(position);

        // When the check passes, the picture URL is loaded, scaled to the view and rounded;
        // otherwise any pending load is cancelled and the grey placeholder is shown.
        if (HappySnapValidator.checkNullString(user.getPicture())) {
            Picasso.get()
                    .load(user.getPicture())
                    .fit()
                    .transform(transformation)
                    .placeholder(R.drawable.user_profile_grey)
                    .error(R.drawable.user_profile_grey)
                    .into(vh.profileImage);
        } else {
            Picasso.get().cancelRequest(vh.profileImage);
            vh.profileImage.setImageResource(R.drawable.user_profile_grey);
        }
        vh.userName.setText(user.getName());

        // The comparison is exact, so "True" or "1" counts as untagged.
        if (user.getStatus().equals("true")) {
            vh.tickImage.setVisibility(View.VISIBLE);
            vh.profileImage.setAlpha(0.1f);
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so the row does not shift when
            // tagging changes.
            vh.tickImage.setVisibility(View.INVISIBLE);
            // Reset on every bind, since a recycled row may still carry a tagged user's faded
            // alpha.
            vh.profileImage.setAlpha(1.0f);
        }
        // Set on each bind so a recycled row reports its current position as a boxed Integer.
        vh.profileImage.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked view as is; the listener must be set before the first click.
        tagUserProfilePicClicklistener.onTagUserProfilePicClicked(v);
    }

    public void setTagUserProfilePicClicklistener(TagUserProfilePicClicklistener tagUserProfilePicClicklistener) {
        this.tagUserProfilePicClicklistener = tagUserProfilePicClicklistener;
    }

    /**
     * Told of a click on a row's picture; the view's tag is the row's position.
     */
    public interface TagUserProfilePicClicklistener {
        void onTagUserProfilePicClicked(View view);
    }

    /**
     * The cached child views of one row, kept as that row's tag.
     */
    static class ViewHolder {
        ImageView profileImage;
        ImageView tickImage;
        TextView userName;
    }
}
