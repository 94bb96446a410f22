/*
 * Shows one media item of an event full screen in a swipeable pager, with a sliding-up panel of
 * four tabs (comments, guests, likes, tags) and a toolbar menu of actions on the item shown. The
 * event and the index of the starting item come from the launching intent or the saved state.
 * Swiping the media pager replaces mediaDetailObj, which every later action, menu check and tab
 * load reads. Server work (like, cover photo, delete, report) goes through a MediaServiceHelper,
 * whose callbacks land here and hide the progress dialog the request opened. Delete and report end
 * through a second alert whose code sets a result and finishes. Leaving in any other way clears
 * the temp folder and may hand the event back to the caller.
 */
package com.pelrovex.happysnap.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.category.CategoryIntent;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.socialshare.MediaShare;
import com.pelrovex.happysnap.customviews.ExtendedViewPager;
import com.pelrovex.happysnap.fragments.MediaCommentFragment;
import com.pelrovex.happysnap.fragments.MediaLikesAndTagFragment;
import com.pelrovex.happysnap.fragments.ViewGuestsFragment;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.interfaces.IMediaShareItemClickListener;
import com.pelrovex.happysnap.mediashare.FacebookMediaShare;
import com.pelrovex.happysnap.mediashare.GmailMediaShare;
import com.pelrovex.happysnap.mediashare.InstagramMediaShare;
import com.pelrovex.happysnap.mediashare.PinterestMediaShare;
import com.pelrovex.happysnap.mediashare.ShareManager;
import com.pelrovex.happysnap.mediashare.TumblrMediaShare;
import com.pelrovex.happysnap.mediashare.TwitterMediaShare;
import com.pelrovex.happysnap.pageradapters.MediaPagerAdapter;
import com.pelrovex.happysnap.pageradapters.MediaViewPagerAdapter;
import com.pelrovex.happysnap.pagerhelper.PagerSlidingTabStrip;
import com.pelrovex.happysnap.servicehelpers.MediaServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.CoverUpdateServiceListener;
import com.pelrovex.happysnap.serviceinterfaces.MediaLikeListener;
import com.pelrovex.happysnap.tasks.DownloadMediaTask;
import com.pelrovex.happysnap.utils.DownloadUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance serves as listener for every interface it implements, so it is what gets
 * passed to the media adapter, the service helper, the tab strip, the sliding panel and
 * DownloadMediaTask.
 */
public class MediaDetailActivity extends HappySnapBaseActivity implements DialogClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, CoverUpdateServiceListener,
        SlidingUpPanelLayout.PanelSlideListener, MediaLikeListener, MediaServiceHelper.DeleteMediaListener,
        MediaServiceHelper.ReportMediaListener, MediaViewPagerAdapter.onMediaClickListener,
        IMediaShareItemClickListener {

    /**
     * Request codes handed to AlertDialogHelper and given back in onAlertPositiveClicked. The 1xx
     * pair is the delete flow and the 2xx pair the report flow; in each pair the first asks for
     * confirmation and the second tells the outcome.
     */
    private static final int DELETE_CONFIRM_DIALOG_CODE = 100;
    private static final int DELETE_DIALOG_CODE = 101;
    private static final int REPORT_CONFIRM_DIALOG_CODE = 200;
    private static final int REPORT_DIALOG_CODE = 201;

    private ImageView imgLike, imgComment;
    private EventDetail eventDetailObj;
    private MediaServiceHelper mediaServiceHelper;
    private SimpleProgressDialogHelper progressDialogHelper;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private MediaPagerAdapter mediaDetailPagerAdapter;
    /**
     * Index into eventDetailObj.getMedia() of the item shown, kept in step by the media pager's
     * page listener and passed on to the slideshow.
     */
    private int mediaPosition;
    /**
     * Item currently shown. After a swipe it is the list element itself, so setting its like
     * status changes the entry inside eventDetailObj too.
     */
    private MediaDetail mediaDetailObj;
    /**
     * Menu kept from onCreateOptionsMenu so onPrepareOptionsMenu can reach the cover-photo item;
     * it stays null until the menu has been created.
     */
    private Menu optionsMenu;
    private FrameLayout mainLayout, slidePanelLayout;
    private ExtendedViewPager mediaViewPager;
    private MediaViewPagerAdapter mediaViewPagerAdapter;
    private View viewBottomLine;
    private Toolbar toolbar;
    /**
     * Set when a cover update succeeds and never cleared here; backClicked uses it to pick the
     * result code.
     */
    private boolean isCoverPhotoUpdated;
    /**
     * Simple class name of the launching activity, compared in backClicked to decide whether a
     * result is set.
     */
    private String fromActivity;
    private ViewPager detailViewPager;
    /**
     * Positions of the tabs in the detail pager. The fragment at each position is cast to a fixed
     * type, so these must match the order the pager adapter gives its fragments.
     */
    private final int TAG_COMMENTS = 0;
    private final int TAG_GUESTS = 1, TAG_LIKES = 2, TAG_TAGS = 3;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ImageView profilePicture;
    /**
     * Records whether onMediaClicked last slid the toolbar and panel away, so the next tap
     * reverses it.
     */
    private boolean isActionBarHidden = false;
    /**
     * Appended to the temp folder name to build the path checked before sharing: the video name
     * when the media type is "video", the image name otherwise.
     */
    private static String TEMP_IMAGE_FILENAME = "/temp_image.jpg";
    private static String TEMP_VIDEO_FILENAME = "/temp_video.mp4";
    ImageLoader uImageLoader;
    private boolean isAdDisplayed = false;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Item id of the chosen share target, taken from the bottom sheet's which argument.
     * onShareMediaOptionClicked takes only the file, so it reads the target from here.
     */
    private int shareMediaOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);

        // fromActivity is read from the launching intent, which a restore keeps; mediaPosition is read
        // from it only on a first start. On restore, the event and the current media are read back.
        fromActivity = getIntent().getStringExtra("from_activity");
        if (savedInstanceState != null) {
            eventDetailObj = (EventDetail) savedInstanceState.getSerializable("event_obj_saved_inst");
            mediaDetailObj = (MediaDetail) savedInstanceState.getSerializable("media_obj_saved_inst");
        } else {
            // On a first start the intent must carry the event. media_pos defaults to 0, the first
            // item, and an index outside the list makes get throw.
            eventDetailObj = (EventDetail) getIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
            mediaPosition = getIntent().getIntExtra("media_pos", 0);
            mediaDetailObj = eventDetailObj.getMedia().get(mediaPosition);
        }

        uImageLoader = AppController.getInstance().getUniversalImageLoader();
        // initialize needs eventDetailObj already set, because the media adapter is built from its
        // list. setCurrentItem and populateDetails then rely on the views that initialize has
        // found.
        initialize();
        initializeFacebook();
        setTitle(eventDetailObj.getName());
        // Moves the media pager to the chosen item before its details are shown.
        mediaViewPager.setCurrentItem(mediaPosition);
        populateDetails();
    }

    private void initializeFacebook() {
        // The SDK is initialised with the application context before the CallbackManager and
        // ShareDialog are created.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
    }

    /**
     * Finds the views and wires every listener. It runs once from onCreate, and the fields it sets
     * are used by all the later callbacks.
     */
    private void initialize() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainLayout = (FrameLayout) findViewById(R.id.frame_main_layout);
        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setPanelSlideListener(this);
        slidePanelLayout = (FrameLayout) findViewById(R.id.slide_panel);
        // Only the slide panel frame is set as the drag view, so drags on the media pager are not
        // taken as panel drags.
        slidingUpPanelLayout.setDragView(slidePanelLayout);

        mediaViewPager = (ExtendedViewPager) findViewById(R.id.media_pager);
        mediaViewPagerAdapter = new MediaViewPagerAdapter(MediaDetailActivity.this, eventDetailObj.getMedia(),
                this);
        mediaViewPager.setAdapter(mediaViewPagerAdapter);
        // This anonymous listener follows the media pager. The activity's own onPageSelected
        // belongs to the detail tabs and is reached through the tab strip.
        mediaViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mediaPosition = position;
                mediaDetailObj = eventDetailObj.getMedia().get(position);
                populateDetails();
                // Clears the temp folder on every swipe. The share path only checks whether the
                // temp file exists, so without this a file fetched for the previous item would be
                // shared for the new one.
                HappySnapHelper.deleteFolder(new File(Environment.getExternalStorageDirectory(),
                        HappySnapConstants.HAPPYSNAP_TEMP_FOLDER_NAME));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgLike = (ImageView) findViewById(R.id.img_like);
        imgLike.setOnClickListener(this);

        imgComment = (ImageView) findViewById(R.id.img_comment);
        imgComment.setOnClickListener(this);

        // The helper reports back through the four listeners set next, and all of them are this
        // activity.
        mediaServiceHelper = new MediaServiceHelper(this);
        mediaServiceHelper.setMediaLikeListener(this);
        mediaServiceHelper.setCoverUpdateServiceListener(this);
        mediaServiceHelper.setDeleteMediaListener(this);
        mediaServiceHelper.setReportMediaListener(this);
        progressDialogHelper = new SimpleProgressDialogHelper(this);

        detailViewPager = (ViewPager) findViewById(R.id.media_detail_pager);
        // With a limit of 3 and four tabs, every tab page stays within reach of any selected tab,
        // so none is destroyed when another is selected.
        detailViewPager.setOffscreenPageLimit(3);

        profilePicture = (ImageView) findViewById(R.id.header_profile_picture);
        profilePicture.setOnClickListener(this);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.app_theme_color_primary));
        mPagerSlidingTabStrip.setShouldExpand(true);
        mediaDetailPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        detailViewPager.setAdapter(mediaDetailPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(detailViewPager);
        // Page changes of the detail pager come in through the tab strip, which passes them to
        // onPageSelected below.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);

        viewBottomLine = findViewById(R.id.view_bottom_border);
    }

    /**
     * Refreshes the avatar and like icon for mediaDetailObj, then rebuilds the menu so
     * onPrepareOptionsMenu checks the cover-photo item again for this item.
     */
    private void populateDetails() {

        Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(100).oval(false).build();

        // A load is started only when checkNullString accepts the picture URL; otherwise no load
        // starts. The placeholder and error image are both the default profile drawable.
        if (HappySnapValidator.checkNullString(mediaDetailObj.getUserDetails().getPicture())) {
            Picasso.get().load(mediaDetailObj.getUserDetails().getPicture()).fit().transform(transformation)
                    .placeholder(R.drawable.user_profile).error(R.drawable.user_profile).into(profilePicture);
        }

        // Like status is kept as a string. Only "true" shows the liked icon; "false" or any other
        // value shows the unlike icon, and getLikeStatus must not return null.
        if (mediaDetailObj.getLikeStatus().equals("true")) {
            imgLike.setImageResource(R.drawable.like);
        } else {
            imgLike.setImageResource(R.drawable.unlike);
        }
        invalidateOptionsMenu();
    }

    /**
     * Sends the current media id as the cover id to the URL formatted with the event id. The reply
     * arrives in onCoverPhotoUpdateResponse or onCoverPhotoUpdateError, and both hide the dialog.
     */
    private void makeSetCoverPhotoServiceCall() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(HappySnapConstants.PARAM_COVER_PHOTO_ID, mediaDetailObj.getMediaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        mediaServiceHelper.makeSetCoverPhotoServiceCall(
                String.format(HappySnapConstants.UPDATE_COVER_PHOTO_URL, mediaDetailObj.getEventId()), jObj);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_detail, menu);
        // Keeps the menu so later preparation can find items by id.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch acts on mediaDetailObj as it is when the menu item is tapped.
        int id = item.getItemId();
        if (id == R.id.action_coverPhoto) {
            progressDialogHelper.showProgressDialog("Loading");
            makeSetCoverPhotoServiceCall();
            return true;
        } else if (id == R.id.action_shareMedia) {
            // Opens a grid bottom sheet built from the share menu resource; its listener gets the
            // tapped item's id as which.
            new BottomSheet.Builder(this).sheet(R.menu.menu_share_media_list).title(R.string.share_media_sheet_title)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareMediaOption = which;
                            // Reuse the already downloaded temp file if present, otherwise download it first
                            File mediaFile = new File(Environment.getExternalStorageDirectory(),
                                    HappySnapConstants.HAPPYSNAP_TEMP_FOLDER_NAME
                                            + (mediaDetailObj.getMediaType().equals("video") ? TEMP_VIDEO_FILENAME : TEMP_IMAGE_FILENAME));
                            // For example, for a video the path is the temp folder plus
                            // /temp_video.mp4. If an earlier share of this same item left that
                            // file, it is shared at once without downloading again.
                            if (mediaFile.exists()) {
                                onShareMediaOptionClicked(mediaFile);
                            } else {
                                // Otherwise DownloadMediaTask fetches the item, with this activity
                                // passed both as context and as listener.
                                new DownloadMediaTask(MediaDetailActivity.this, MediaDetailActivity.this).execute(mediaDetailObj);
                            }
                        }
                    }).grid().build().show();
        } else if (id == R.id.action_tag_guests) {
            Intent tagGuestsIntent = new Intent(MediaDetailActivity.this, TagGuestsActivity.class);
            // TagGuestsActivity receives the media item under the key media_obj.
            tagGuestsIntent.putExtra("media_obj", mediaDetailObj);
            startActivity(tagGuestsIntent);
            return true;
        } else if (id == R.id.action_category) {
            Intent categoryListIntent = new Intent(MediaDetailActivity.this, CategoryListActivity.class);
            // Category and label both open CategoryListActivity with the same kind of
            // CategoryIntent. Only isCategory differs: true here and false in the label branch.
            CategoryIntent categoryIntent = new CategoryIntent();
            categoryIntent.setMediaDetail(mediaDetailObj);
            categoryIntent.setEventDetail(eventDetailObj);
            categoryIntent.setIsCategory(true);
            categoryIntent.setIsFromMediaDetail(true);
            categoryListIntent.putExtra("intent_category_obj", categoryIntent);
            startActivity(categoryListIntent);
            return true;
        } else if (id == R.id.action_label) {
            Intent categoryListIntent = new Intent(MediaDetailActivity.this, CategoryListActivity.class);
            CategoryIntent categoryIntent = new CategoryIntent();
            categoryIntent.setMediaDetail(mediaDetailObj);
            categoryIntent.setEventDetail(eventDetailObj);
            categoryIntent.setIsCategory(false);
            categoryIntent.setIsFromMediaDetail(true);
            categoryListIntent.putExtra("intent_category_obj", categoryIntent);
            startActivity(categoryListIntent);
            return true;
        } else if (id == R.id.action_delete_media) {
            // Deletion waits for confirmation. OK hands DELETE_CONFIRM_DIALOG_CODE to
            // onAlertPositiveClicked, which starts the request; Cancel does nothing.
            AlertDialogHelper.showCompoundAlertDialog(MediaDetailActivity.this,
                    getString(R.string.alert_dialog_validation_title), getString(R.string.delete_media_confirm_alert),
                    getString(R.string.alert_button_ok), getString(R.string.alert_button_cancel),
                    DELETE_CONFIRM_DIALOG_CODE);
            return true;
        } else if (id == R.id.action_report_media) {
            AlertDialogHelper.showCompoundAlertDialog(MediaDetailActivity.this,
                    getString(R.string.alert_dialog_validation_title), getString(R.string.report_media_confirm_alert),
                    getString(R.string.alert_button_ok), getString(R.string.alert_button_cancel),
                    REPORT_CONFIRM_DIALOG_CODE);
            return true;
        } else if (id == R.id.action_play) {
            // The slideshow receives the whole event and the position of the item shown, using the
            // same extra keys this activity reads on start.
            Intent slideshowIntent = new Intent(this, SlideshowSettingsActivity.class);
            slideshowIntent.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, eventDetailObj);
            slideshowIntent.putExtra("media_pos", mediaPosition);
            startActivity(slideshowIntent);
            return true;
        } else if (id == R.id.action_download_media) {
            // For example, a URL ending in /photo.jpg gives ".jpg", so the saved file is named
            // HS_IMG_, then the current milliseconds, then .jpg.
            int fileNameEndIndex = mediaDetailObj.getMediaUrl().lastIndexOf(".");
            String fileExtension = mediaDetailObj.getMediaUrl().substring(fileNameEndIndex);
            // Videos are queued with the system DownloadManager through DownloadUtils; the
            // extension worked out above is used only for images.
            if (mediaDetailObj.getMediaType().equals("video")) {
                DownloadManager downloadManager = (DownloadManager) MediaDetailActivity.this
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadUtils.enqueDownload(downloadManager, mediaDetailObj);
            } else {
                // Images are moved out of the image loader's disk cache into the app's image folder
                String fileName = "HS_IMG_" + System.currentTimeMillis() + fileExtension;
                // For an image the disk cache does not hold, its file is missing and nothing is
                // moved. renameTo moves rather than copies, so the cache loses that entry. Success
                // is told only when the file was moved.
                File sourceImageFile = uImageLoader.getDiskCache().get(mediaDetailObj.getMediaUrl());
                File targetFolder = new File(Environment.getExternalStorageDirectory(),
                        HappySnapConstants.HAPPYSNAP_IMAGE_FOLDER_NAME);
                if (!targetFolder.exists()) {
                    // mkdirs creates the image folder and any missing parent folders under the
                    // external storage root.
                    targetFolder.mkdirs();
                }
                File targetImageFile = new File(targetFolder, fileName);
                if (sourceImageFile != null && sourceImageFile.renameTo(targetImageFile)) {
                    Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == android.R.id.home) {
            // Up goes through the same steps as Back with the panel collapsed: the temp folder is
            // cleared and the result is set before finishing.
            backClicked();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disables the cover-photo item for videos and when the participant type is "Participant".
        // invalidateOptionsMenu inflates the menu anew, enabled, before each call, so the item
        // follows the media now shown.
        if (mediaDetailObj.getMediaType().equals("video")) {
            optionsMenu.findItem(R.id.action_coverPhoto).setEnabled(false);
        }
        // Both checks only ever disable the item. equals is called on the stored strings, so the
        // media type and the participant type must not be null.
        if (eventDetailObj.getParticipantType().equals("Participant")) {
            optionsMenu.findItem(R.id.action_coverPhoto).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {
        if (requestCode == DELETE_CONFIRM_DIALOG_CODE) {
            progressDialogHelper.showProgressDialog("Loading...");
            mediaServiceHelper.deleteMedia(mediaDetailObj.getEventId(), mediaDetailObj.getMediaId());
        } else if (requestCode == DELETE_DIALOG_CODE || requestCode == REPORT_DIALOG_CODE) {
            // Both outcome alerts finish with Is_Media_Deleted set to true and RESULT_OK, so the
            // caller is told about a report in the same way as a delete.
            Intent i = new Intent();
            i.putExtra("Is_Media_Deleted", true);
            setResult(RESULT_OK, i);
            finish();
        } else if (requestCode == REPORT_CONFIRM_DIALOG_CODE) {
            progressDialogHelper.showProgressDialog("Loading...");
            mediaServiceHelper.reportMedia(mediaDetailObj.getMediaId());
        }

    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reached for the detail tabs through the tab strip. Selecting a tab asks its fragment to
        // load data: for the current media, or for the event in the guests tab.
        switch (position) {
            case TAG_COMMENTS:
                makeGetCommentListServiceCall();
                break;
            case TAG_GUESTS:
                makeGetGuestLikeServiceCall();
                break;
            case TAG_LIKES:
                makeGetLikeListServiceCall();
                break;
            case TAG_TAGS:
                makeGetTagListServiceCall();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The comment icon switches to the comments tab and expands the panel; onPanelExpanded
        // then loads the list for whichever tab is showing.
        if (v == imgComment) {
            detailViewPager.setCurrentItem(TAG_COMMENTS);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else if (v == imgLike) {
            // Sends the opposite of the stored state: "true" sends "unlike", and anything else
            // sends "like". The stored state itself changes only in onPutLikeResponse.
            String likeStatus = mediaDetailObj.getLikeStatus().equals("true") ? "unlike" : "like";
            makePutLikeServiceCall(likeStatus);
        } else if (v == profilePicture) {
            // Opens the profile of the uploader of the current item, passed by its id under
            // user_id.
            String userId = mediaDetailObj.getUserDetails().getId();
            Intent viewProfileIntent = new Intent(MediaDetailActivity.this, ViewUserProfileActivity.class);
            viewProfileIntent.putExtra("user_id", userId);
            startActivity(viewProfileIntent);
        }

    }

    private void makeGetCommentListServiceCall() {
        // Each of these four loaders does nothing when getRegisteredFragment returns null for its
        // index, so a tab without a live fragment is skipped quietly.
        MediaCommentFragment mediaCommentFragment = (MediaCommentFragment) mediaDetailPagerAdapter
                .getRegisteredFragment(TAG_COMMENTS);
        if (mediaCommentFragment != null) {
            mediaCommentFragment.callCommentService(mediaDetailObj);
        }
    }

    private void makeGetGuestLikeServiceCall() {
        ViewGuestsFragment viewGuestsFragment = (ViewGuestsFragment) mediaDetailPagerAdapter
                .getRegisteredFragment(TAG_GUESTS);
        if (viewGuestsFragment != null) {
            viewGuestsFragment.callViewGuestService(mediaDetailObj.getEventId());
        }
    }

    private void makeGetLikeListServiceCall() {
        MediaLikesAndTagFragment mediaLikesAndTagFragment = (MediaLikesAndTagFragment) mediaDetailPagerAdapter
                .getRegisteredFragment(TAG_LIKES);
        if (mediaLikesAndTagFragment != null) {
            // Likes and tags share MediaLikesAndTagFragment; this one passes "like", and the tags
            // loader passes "tag".
            mediaLikesAndTagFragment.callLikeService(mediaDetailObj, "like");
        }
    }

    private void makeGetTagListServiceCall() {
        MediaLikesAndTagFragment mediaLikesAndTagFragment = (MediaLikesAndTagFragment) mediaDetailPagerAdapter
                .getRegisteredFragment(TAG_TAGS);
        if (mediaLikesAndTagFragment != null) {
            mediaLikesAndTagFragment.callLikeService(mediaDetailObj, "tag");
        }
    }

    @Override
    public void onCoverPhotoUpdateResponse(JSONObject jObject) {
        progressDialogHelper.hideProgressDialog();
        // A null response leaves the flag and the event unchanged and shows no alert. Otherwise
        // the body is parsed as an EventDetail only to copy its cover photo onto the event that
        // backClicked hands back.
        if (jObject != null) {
            isCoverPhotoUpdated = true;
            Gson gson = new Gson();
            EventDetail detail = gson.fromJson(jObject.toString(), EventDetail.class);
            AlertDialogHelper.showSimpleAlertDialog(MediaDetailActivity.this,
                    "Cover photo has been set successfully.");

            eventDetailObj.setCoverPhoto(detail.getCoverPhoto());
        }
    }

    @Override
    public void onCoverPhotoUpdateError(String errorMessage) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(MediaDetailActivity.this, errorMessage);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
        // The status bar colour is set only on API 21 and up, where setStatusBarColor exists, and
        // the flag lets the window draw it. Collapsed shows black; expanded shows the secondary
        // theme colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(android.R.color.black));
        }
        viewBottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.app_theme_color_secondary));
        }

        // Each expand reloads the tab that is showing, so the list belongs to the media shown now
        // even if it was last loaded for an earlier item.
        switch (detailViewPager.getCurrentItem()) {
            case TAG_COMMENTS:
                makeGetCommentListServiceCall();
                break;
            case TAG_GUESTS:
                makeGetGuestLikeServiceCall();
                break;
            case TAG_LIKES:
                makeGetLikeListServiceCall();
                break;
            case TAG_TAGS:
                makeGetTagListServiceCall();
                break;

            default:
                break;
        }
        // The bottom border is hidden while expanded and shown again in onPanelCollapsed.
        viewBottomLine.setVisibility(View.GONE);
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }

    private void makePutLikeServiceCall(String likeStatus) {
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        // The URL is formatted with the media id and the "like" or "unlike" chosen in onClick. The
        // reply goes to onPutLikeResponse or onPutLikeError.
        mediaServiceHelper.makePutLikeServiceCall(
                String.format(HappySnapConstants.PUT_LIKE_OR_UNLIKE_URL, mediaDetailObj.getMediaId(), likeStatus));
    }

    @Override
    public void onPutLikeResponse(JSONObject jObject) {
        progressDialogHelper.hideProgressDialog();
        // The icon and stored status are flipped from the local value and the response body is not
        // read, so the state follows the request that was sent. On error nothing is flipped.
        if (mediaDetailObj.getLikeStatus().equals("true")) {
            imgLike.setImageResource(R.drawable.unlike);
            mediaDetailObj.setLikeStatus("false");
        } else {
            imgLike.setImageResource(R.drawable.like);
            mediaDetailObj.setLikeStatus("true");
        }

        // The likes list is reloaded only when it is on screen, meaning the likes tab is selected
        // and the panel is expanded.
        if (detailViewPager.getCurrentItem() == TAG_LIKES
                && slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            makeGetLikeListServiceCall();
        }
    }

    @Override
    public void onPutLikeError(String errorMessage) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorMessage);
    }

    @Override
    public void onGetLikeListResponse(JSONObject jObject) {

    }

    @Override
    public void onGetLikeListError(String errorMessage) {

    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; only a press while it is not expanded leaves the
        // activity.
        if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            backClicked();
            finish();
        }
    }

    private void backClicked() {
        HappySnapHelper.deleteFolder(
                new File(Environment.getExternalStorageDirectory(), HappySnapConstants.HAPPYSNAP_TEMP_FOLDER_NAME));
        // fromActivity must be set, because equals is called on it. The event is returned only to
        // EventDetailActivity, with RESULT_OK if the cover changed and 1000 otherwise.
        if (fromActivity.equals(EventDetailActivity.class.getSimpleName())) {
            Intent i = new Intent();
            i.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, eventDetailObj);
            setResult(isCoverPhotoUpdated ? RESULT_OK : 1000, i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects are saved so onCreate can restore them without the intent; the saved event
        // carries any cover photo set during this visit.
        outState.putSerializable("media_obj_saved_inst", mediaDetailObj);
        outState.putSerializable("event_obj_saved_inst", eventDetailObj);
    }

    @Override
    public void onDeleteSuccess() {
        progressDialogHelper.hideProgressDialog();
        // The success alert carries DELETE_DIALOG_CODE, so pressing OK on it finishes with a
        // result in onAlertPositiveClicked.
        AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.media_deleted_success), DELETE_DIALOG_CODE);
    }

    @Override
    public void onDeleteError(String errorMessage) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorMessage);
    }

    @Override
    public void onReportSuccess() {
        progressDialogHelper.hideProgressDialog();
        // Like the delete flow, the success alert's REPORT_DIALOG_CODE leads
        // onAlertPositiveClicked to set the result and finish.
        AlertDialogHelper.showSimpleAlertDialog(this, "Media has been reported successfully", REPORT_DIALOG_CODE);
    }

    @Override
    public void onReportError(String errorMessage) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorMessage);
    }

    @Override
    public void onMediaClicked() {
        // Each tap on the media toggles full screen. The toolbar slides up by its own height and
        // the panel slides down off screen; the next tap moves both back to zero.
        if (!isActionBarHidden) {
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
            // The cast needs the panel to carry LinearLayout params. The margin is added so the
            // panel clears its resting place: for example, a height of 120 px with a 16 px margin
            // moves it 136 px.
            int bottomMargin = ((LinearLayout.LayoutParams) slidePanelLayout.getLayoutParams()).bottomMargin;
            slidePanelLayout.animate().translationY(slidePanelLayout.getHeight() + bottomMargin)
                    .setInterpolator(new AccelerateInterpolator(2.0f)).start();
            viewBottomLine.setVisibility(View.GONE);
            isActionBarHidden = true;
        } else {
            toolbar.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
            slidePanelLayout.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
            viewBottomLine.setVisibility(View.VISIBLE);
            isActionBarHidden = false;
        }
    }

    @Override
    public void onShareMediaOptionClicked(File mediaFile) {
        // Wraps the file with this context and whether it is an image, then hands it to a new
        // ShareManager with the target named by shareMediaOption. An id outside the six cases
        // shares nothing.
        MediaShare mediaShare = new MediaShare();
        mediaShare.setmContext(this);
        mediaShare.setMediaFile(mediaFile);
        mediaShare.setIsMediaImage(!mediaDetailObj.getMediaType().equals("video"));
        switch (shareMediaOption) {
            case R.id.share_facebook:
                FacebookMediaShare facebookShare = new FacebookMediaShare();
                ShareManager facebookShareManager = new ShareManager();
                facebookShareManager.postMedia(facebookShare, mediaShare);
                break;
            case R.id.share_gmail:
                GmailMediaShare gmailShare = new GmailMediaShare();
                ShareManager gmailShareManager = new ShareManager();
                gmailShareManager.postMedia(gmailShare, mediaShare);
                break;
            case R.id.share_instagram:
                InstagramMediaShare instagramShare = new InstagramMediaShare();
                ShareManager instagramShareManager = new ShareManager();
                instagramShareManager.postMedia(instagramShare, mediaShare);
                break;
            case R.id.share_pinterest:
                PinterestMediaShare pinterestShare = new PinterestMediaShare();
                ShareManager pinterestShareManager = new ShareManager();
                pinterestShareManager.postMedia(pinterestShare, mediaShare);
                break;
            case R.id.share_tumblr:
                TumblrMediaShare tumblrShare = new TumblrMediaShare();
                ShareManager tumblrShareManager = new ShareManager();
                tumblrShareManager.postMedia(tumblrShare, mediaShare);
                break;
            case R.id.share_twitter:
                TwitterMediaShare twitterShare = new TwitterMediaShare();
                ShareManager twitterShareManager = new ShareManager();
                twitterShareManager.postMedia(twitterShare, mediaShare);
                break;
        }
    }
}
