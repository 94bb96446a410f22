package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.media.CommentList;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * Adapter class for setting media comments to a list item
 */

public class CommentsListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<CommentList> commentLists;
    private Transformation transformation;
    private CommentProfilePicClickListener commentProfilePicClickListener;

    /**
     * Constructor for Comments List Adapter that sets the comments to show
     *
     * @param activity     the activity used to inflate the rows
     * @param commentLists the comments to show
     */
    public CommentsListAdapter(Activity activity, List<CommentList> commentLists) {
        this.activity = activity;
        this.commentLists = commentLists;
        // Built once and shared by all rows; a 100dp radius with oval off rounds the avatar
        // corners.
        transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(100)
                .oval(false)
                .build();
    }

    @Override
    public int getCount() {
        return commentLists.size();
    }

    @Override
    public Object getItem(int location) {
        return commentLists.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params of the XML root are not applied.
            convertView = inflater.inflate(R.layout.media_comment_list_item,
                    null);

            vh = new ViewHolder();
            vh.profilePicture = (ImageView) convertView.findViewById(R.id.profile_picture);
            vh.userName = (TextView) convertView.findViewById(R.id.lblName);
            vh.commentTime = (TextView) convertView.findViewById(R.id.lblTime);
            vh.comment = (TextView) convertView.findViewById(R.id.lblComment);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CommentList commentItem = commentLists.get(position);

        // A picture that passes checkNullString is loaded with the grey avatar shown while loading
        // and on error; otherwise the grey avatar is set directly, and a load still pending for
        // the row's previous comment is cancelled, so a recycled row does not keep that image.
        if (HappySnapValidator.checkNullString(commentItem.getCommentUserDetails().getPicture())) {
            Picasso
                    .get()
                    .load(commentItem.getCommentUserDetails().getPicture())
                    .fit()
                    .transform(transformation)
                    .placeholder(R.drawable.user_profile_grey)
                    .error(R.drawable.user_profile_grey)
                    .into(vh.profilePicture);
        } else {
            Picasso.get().cancelRequest(vh.profilePicture);
            vh.profilePicture.setImageResource(R.drawable.user_profile_grey);
        }

        vh.userName.setText(commentItem.getCommentUserDetails().getName());
        vh.comment.setText(commentItem.getCommentText());

        // Both timestamps are treated as seconds and multiplied by 1000, e.g. 1500 and 1620 are
        // 120000 ms apart; a non-numeric value makes Long.parseLong throw NumberFormatException.
        if (commentItem.getTimestamp() != null && (HappySnapValidator.checkNullString(commentItem.getTimestamp()))) {

            String currentTimeStamp = HappySnapHelper.getCurrentTimeStamp();

            String timeAgo = String.valueOf(DateUtils.getRelativeTimeSpanString(Long.parseLong(commentItem.getTimestamp()) * 1000, Long.parseLong(currentTimeStamp) * 1000, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));

            // Any relative text containing "sec", as the abbreviated seconds form does, is
            // replaced by "just now".
            if (timeAgo.contains("sec")) {
                vh.commentTime.setText("just now");
            } else {
                vh.commentTime.setText(timeAgo);
            }

        } else {
            // Cleared so a recycled row does not show the previous comment's time.
            vh.commentTime.setText("");
        }

        // The adapter itself handles avatar clicks; the Integer position tag lets the listener
        // find the comment, and the listener must be set before a click.
        vh.profilePicture.setOnClickListener(this);
        vh.profilePicture.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        commentProfilePicClickListener.onCommentProfilepicClicked(v);

    }

    /**
     * Sets the listener for clicks on a comment's profile picture
     *
     * @param commentProfilePicClickListener Comment Profile Pic ClickListener
     */
    public void setCommentProfilePicClickListener(CommentProfilePicClickListener commentProfilePicClickListener) {
        this.commentProfilePicClickListener = commentProfilePicClickListener;
    }

    /**
     * Interface class for click listener for Profile pic in Comment Adapter
     */
    public interface CommentProfilePicClickListener {
        void onCommentProfilepicClicked(View view);
    }

    /**
     * View Holder class for the views of a single comment row
     */
    public class ViewHolder {
        public ImageView profilePicture;
        public TextView userName;
        public TextView commentTime;
        public TextView comment;

    }
}
