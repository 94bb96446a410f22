/*
 * Shows a user's profile header (name, location, counts, picture) above a ViewPager of events,
 * likes and photos, whose tabs stay in step with the pager. When the arguments flag another user's
 * profile, onActivityCreated requests it. onWebServiceResponse then fills the header, saves the
 * profile when it belongs to the logged-in user, marks all three pages for refresh and reloads the
 * events page. Selecting a page, by swipe or tab tap, highlights its tab and asks that page's
 * fragment for page 1. The page clears its cached data first if it was marked. The settings menu
 * item opens ProfileSettingsActivity, whose result updates the header.
 */
package com.pelrovex.happysnap.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.ProfileSettingsActivity;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.pageradapters.ProfilePagerAdapter;
import com.pelrovex.happysnap.servicehelpers.ProfileServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.json.JSONObject;

public class ProfileFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener,WebServiceListener

{
    private ImageView profilePicture,abMenu,abSettings;
    private TextView userName,userLocation;
    private ViewPager viewPager;
    private LinearLayout tabLayout,tabMyEvent,tabLikes,tabMyPhotos;
    private TextView myEventsText,likeText,myPhotosText;
    private TextView myEventsCount,likeCount,myPhotosCount;
    /**
     * Pager positions and tab indices share these values, so one number selects both the tab and
     * the page.
     */
    private final int TAG_MY_EVENTS=0,TAG_LIKE = 1,TAG_MY_PHOTOS =2;

    private int EDIT_PROFILE_REQUEST = 100;

    /**
     * Set by each profile response; each is cleared once its page's cached object is reset, so the
     * reset happens once per response.
     */
    private boolean toRefreshEvents,toRefreshPhotos,toRefreshLikes;

    private ProfilePagerAdapter pagerAdapter;

    ProgressDialogHelper progressDialogHelper;
    private ProfileServiceHelper profileServiceHelper;
    /**
     * Stays empty unless another user's profile is shown; it is passed to the page fragments and
     * compared in onCreateOptionsMenu.
     */
    private String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.rm_profile, container, false);

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        initialize(view);
        setTabBackground(TAG_MY_EVENTS);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without the flag, userId stays empty and no profile request is made here.
        if(getArguments()!=null&&getArguments().getBoolean("is_view_other_users_profile",false)){
            userId = getArguments().getString("user_id");
            callProfileService(userId);
        }
    }

    public void callProfileService(String userId) {
        // The dialog is shown only when a request is made. It is closed by onWebServiceResponse or
        // onWebServiceError.
        if(userId != null){
            progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
            profileServiceHelper.makeGetProfileServiceCall(userId);
        }
    }

    private void initialize(View view)
    {

        profileServiceHelper=new ProfileServiceHelper(getActivity());
        profileServiceHelper.setWebServiceListener(this);
        progressDialogHelper=new ProgressDialogHelper(getActivity());


        userName =(TextView)view.findViewById(R.id.text_user_name);
        userLocation =(TextView)view.findViewById(R.id.text_user_location);
        profilePicture =(ImageView)view.findViewById(R.id.profile_picture);
        viewPager =(ViewPager)view.findViewById(R.id.profile_pager);
        pagerAdapter=new ProfilePagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so their fragments stay
        // available.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);

        tabLayout=(LinearLayout)view.findViewById(R.id.tab_layout);
        tabMyEvent=(LinearLayout)view.findViewById(R.id.tab_my_events);
        tabLikes=(LinearLayout)view.findViewById(R.id.tab_like);
        tabMyPhotos=(LinearLayout)view.findViewById(R.id.tab_my_photos);

        tabMyEvent.setOnClickListener(this);
        tabLikes.setOnClickListener(this);
        tabMyPhotos.setOnClickListener(this);

        myEventsText =(TextView)view.findViewById(R.id.text_my_events);
        likeText=(TextView)view.findViewById(R.id.text_like);
        myPhotosText =(TextView)view.findViewById(R.id.text_my_photos);

        myEventsCount=(TextView)view.findViewById(R.id.text_events_count);
        likeCount=(TextView)view.findViewById(R.id.text_like_count);
        myPhotosCount=(TextView)view.findViewById(R.id.text_photos_count);

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setTabBackground(position);
        switch (position){
            case TAG_MY_EVENTS:
                makeGetMyEventsServiceCall();
                break;
            case TAG_LIKE:
                // "like" and "photo" select both the target fragment and the media type requested.
                makeGetMyPhotosServiceCall("like");
                break;
            case TAG_MY_PHOTOS:
                makeGetMyPhotosServiceCall("photo");
                break;
        }


    }

    /**
     * All tabs are reset to semi-white before the selected one is set to white; an unknown
     * position highlights the events tab.
     */
    private void setTabBackground(int position) {

        tabMyEvent.setBackgroundColor(getResources().getColor(R.color.tab_bg_semi_white));
        tabLikes.setBackgroundColor(getResources().getColor(R.color.tab_bg_semi_white));
        tabMyPhotos.setBackgroundColor(getResources().getColor(R.color.tab_bg_semi_white));
        switch (position){
            case TAG_MY_EVENTS:
                tabMyEvent.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            case TAG_LIKE:
                tabLikes.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            case TAG_MY_PHOTOS:
                tabMyPhotos.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            default:
                tabMyEvent.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        if(v==tabMyEvent){
            // Moving the pager animates the change; the tab highlight and loading then happen in
            // onPageSelected.
            viewPager.setCurrentItem(TAG_MY_EVENTS,true);
        }else if(v==tabLikes){
            viewPager.setCurrentItem(TAG_LIKE,true);
        }else if(v==tabMyPhotos){
            viewPager.setCurrentItem(TAG_MY_PHOTOS,true);
        }

    }

    @Override
    public void onWebServiceResponse(JSONObject jsonObject) {
        // The dialog is closed even when the response is null.
        progressDialogHelper.hideProgressDialog();
        if (jsonObject!=null){
            toRefreshEvents=true;
            toRefreshLikes=true;
            toRefreshPhotos=true;

            Gson gson=new Gson();
            UserProfile profile=PreferenceStorage.getUserProfile(getActivity());
            UserProfile userProfileResponse = gson.fromJson(jsonObject.toString(), UserProfile.class);

            // Only the logged-in user's own profile is saved, and it keeps the stored token.
            if (userProfileResponse.getUserId().equals(profile.getUserId())) {
                userProfileResponse.setToken(profile.getToken());
                PreferenceStorage.saveUserProfile(getActivity(), userProfileResponse);
            }

            updateProfileDetails(userProfileResponse);
            // Only the events page reloads now; the other pages reload when they are selected.
            makeGetMyEventsServiceCall();


        }
    }

    @Override
    public void onWebServiceError(String errorResponse) {

        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(getActivity(),errorResponse);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns the updated profile under INTENT_GET_PROFILE; it is only
        // displayed here.
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == Activity.RESULT_OK)
        {
            UserProfile updationResponse = (UserProfile) data
                    .getSerializableExtra(HappySnapConstants.INTENT_GET_PROFILE);
            updateProfileDetails(updationResponse);
        }
    }

    private void updateProfileDetails(UserProfile userProfileResponse) {
        userName.setText(userProfileResponse.getFirstName()+" "+ userProfileResponse.getLastName());

        // The location is shown only when checkNullString accepts it; INVISIBLE keeps its space in
        // the layout.
        if(HappySnapValidator.checkNullString(userProfileResponse.getLocation())){
            userLocation.setVisibility(View.VISIBLE);
            userLocation.setText(userProfileResponse.getLocation());
        }else {
            userLocation.setVisibility(View.INVISIBLE);
        }
        Log.v("count",userProfileResponse.getMyEvents());
        myEventsCount.setText(userProfileResponse.getMyEvents());
        likeCount.setText(userProfileResponse.getMyLikes());
        myPhotosCount.setText(userProfileResponse.getMyPhotos());

        // Rounded corners of 100dp with oval off; the picture is loaded only when a value is
        // present, otherwise the view is left as it is.
        Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(100).oval(false).build();

        if(HappySnapValidator.checkNullString(userProfileResponse.getPicture())){
            Picasso.get().load(userProfileResponse.getPicture()).fit().
                    transform(
                            transformation
                    ).placeholder(R.drawable.user_profile).error(R.drawable.user_profile).
                    into(profilePicture);
        }




    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem settingsMenu = menu.findItem(R.id.action_profile_settings);
        // Settings is hidden only for a non-empty userId that differs from the logged-in id; e.g.
        // "" or one's own id leaves it visible.
        if(!userId.equals(PreferenceStorage.getUserProfile(getActivity()).getUserId())  && !userId.equals("")) {
            settingsMenu.setVisible(false);
        }else {
            settingsMenu.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_profile_settings)
        {
            Intent settingsIntent = new Intent(getActivity(), ProfileSettingsActivity.class);
            startActivityForResult(settingsIntent,EDIT_PROFILE_REQUEST);

            return true;
        }
        else
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page fragment may not be registered yet, in which case nothing is loaded. A pending
     * refresh nulls its cached list before page 1 is requested.
     */
    private void makeGetMyEventsServiceCall() {
        int pageNo=1;
        ProfileMyEventsFragment eventsFragment=(ProfileMyEventsFragment)pagerAdapter.getRegisteredFragment(TAG_MY_EVENTS);
        if(eventsFragment!=null){
            if(toRefreshEvents){
                eventsFragment.profileEventListObj=null;
                toRefreshEvents=false;
            }
            eventsFragment.callProfileMediaService(pageNo, userId);
        }
    }
    private void makeGetMyPhotosServiceCall(String type) {
        int pageNo=1;
        // "like" picks the likes page; any other type picks the photos page, each with its own
        // refresh flag.
        ProfileMyPhotosFragment photosFragment=((ProfileMyPhotosFragment)pagerAdapter.getRegisteredFragment(type.equals("like")?TAG_LIKE:TAG_MY_PHOTOS));
        if(photosFragment!=null){
            if(type.equals("like")){
                if(toRefreshLikes){
                    photosFragment.profileMediaDetailObj=null;
                    toRefreshLikes=false;
                }
            }else {
                if(toRefreshPhotos){
                    photosFragment.profileMediaDetailObj=null;
                    toRefreshPhotos=false;
                }
            }

            photosFragment.callProfileMediaService(type, pageNo, userId);


        }
    }
}
