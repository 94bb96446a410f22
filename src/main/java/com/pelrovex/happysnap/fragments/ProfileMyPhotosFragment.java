package com.pelrovex.happysnap.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.adapter.StaggeredEventMediaAdapter;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.interfaces.MediaClickListener;
import com.pelrovex.happysnap.servicehelpers.ProfileServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A profile media tab: the media the user liked ("like") or uploaded ("photo"), loaded page by
 * page; a tap opens the media.
 */
public class ProfileMyPhotosFragment extends Fragment implements WebServiceListener, MediaClickListener,
        AbsListView.OnScrollListener {

    /**
     * The media received so far, as an event whose photo count is the user's total. While it is
     * set, a call for page 1 keeps what is shown; ProfileFragment clears it when the profile is
     * loaded again.
     */
    public EventDetail profileMediaDetailObj;

    private ArrayList<MediaDetail> mediaList = new ArrayList<MediaDetail>();
    private StaggeredEventMediaAdapter mediaAdapter;
    private GridView mediaGridView;
    private TextView emptyTextView;
    private ProfileServiceHelper profileServiceHelper;
    private int limitPerService = 10;
    private int requestedPage;
    private boolean isLoading;
    private String profileUserId;
    private String mediaType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_my_photos, container, false);
        mediaGridView = (GridView) view.findViewById(R.id.grid_profile_media);
        emptyTextView = (TextView) view.findViewById(R.id.txt_empty_profile_media);
        mediaAdapter = new StaggeredEventMediaAdapter(getActivity(), mediaList, this);
        mediaGridView.setAdapter(mediaAdapter);
        mediaGridView.setOnScrollListener(this);
        return view;
    }

    /**
     * Loads a page of the user's media of this type ("like" or "photo"); an empty userId means
     * the signed-in user.
     */
    public void callProfileMediaService(String type, int page, String userId) {
        if (page == 1 && profileMediaDetailObj != null) {
            return;
        }
        mediaType = type;
        profileUserId = HappySnapValidator.checkNullString(userId) ? userId
                : PreferenceStorage.getUserProfile(getActivity()).getUserId();
        if (profileServiceHelper == null) {
            profileServiceHelper = new ProfileServiceHelper(getActivity());
            profileServiceHelper.setWebServiceListener(this);
        }
        isLoading = true;
        requestedPage = page;
        profileServiceHelper.makeGetProfileMediaServiceCall(String.format(
                HappySnapConstants.GET_PROFILE_MEDIA_URL, profileUserId, type, page, limitPerService));
    }

    @Override
    public void onWebServiceResponse(JSONObject jsonObject) {
        isLoading = false;
        if (jsonObject != null) {
            EventDetail detail = new Gson().fromJson(jsonObject.toString(), EventDetail.class);
            if (requestedPage == 1) {
                mediaList.clear();
            }
            mediaList.addAll(detail.getMedia());
            // The event handed to the media detail is this list, so a grid position is its index.
            detail.setMedia(mediaList);
            profileMediaDetailObj = detail;
            if (mediaAdapter != null) {
                mediaGridView.setEmptyView(emptyTextView);
                mediaAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWebServiceError(String errorResponse) {
        isLoading = false;
        AlertDialogHelper.showSimpleAlertDialog(getActivity(), errorResponse);
    }

    @Override
    public void onMediaClicked(View view, int position) {
        Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
        intent.putExtra("from_activity", ProfileMyPhotosFragment.class.getSimpleName());
        intent.putExtra("media_pos", position);
        intent.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, profileMediaDetailObj);
        startActivity(intent);
    }

    /**
     * Asks for the next page once the last loaded media comes into view and more remain.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isLoading && profileMediaDetailObj != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && mediaList.size() < profileMediaDetailObj.getPhotoCount()) {
            callProfileMediaService(mediaType, (mediaList.size() / limitPerService) + 1, profileUserId);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
