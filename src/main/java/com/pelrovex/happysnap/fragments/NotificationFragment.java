/*
 * Shows a paged list of notifications from a web service, ten per page, with more pages loaded
 * when the user pulls from the end of the list. Each response is parsed with Gson into
 * notificationListObj, its items are appended to adapterList, and its count is stored in
 * preferences. The pull handler compares that count with adapterList's size to pick the next page.
 * Tapping an item does one of three things: it asks whether reported media may be removed, does
 * nothing for join or leave notifications, or fetches event info and opens MediaDetailActivity.
 * When that screen reports a deleted media, the list reloads from page 1.
 */
package com.pelrovex.happysnap.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.adapter.NotificationListAdapter;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.notifications.NotificationList;
import com.pelrovex.happysnap.bean.notifications.NotificationListItem;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.EventServiceHelper;
import com.pelrovex.happysnap.servicehelpers.NotificationsServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.EventServiceListener;
import com.pelrovex.happysnap.serviceinterfaces.NotificationServiceListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationFragment extends Fragment implements
        AdapterView.OnItemClickListener, NotificationServiceListener, DialogClickListener,
        NotificationListAdapter.ProfilePictureClickListener,EventServiceListener
{
    private EventServiceHelper eventServiceHelper;
    private PullToRefreshListView notificationsPullView;
    private ProgressDialogHelper progressDialogHelper;

    private NotificationsServiceHelper notificationsServiceHelper;

    /**
     * Shared with the adapter, which draws it directly. Pages are appended here, and it is cleared
     * on a fresh load. Click positions index into it.
     */
    private List<NotificationListItem> adapterList;
    private NotificationListAdapter notificationListAdapter;

    /**
     * Page size sent with every request; it also divides the loaded count to compute the next page
     * number.
     */
    private int limitPerService = 10;

    private ListView actualListView;
    private boolean isServiceFirstTimeCalled = true;

    /**
     * Last parsed page; its count is treated as the total across all pages when deciding whether
     * more remain.
     */
    private NotificationList notificationListObj;

    private TextView emptyListTextView;



    /**
     * Passed with the moderation dialog so onAlertPositiveClicked can tell which dialog was
     * answered.
     */
    private int TAG_MODERATE_ALERT = 101;

    private ProfilePicListener profilePicListener;

    /**
     * The host activity must implement this; onAttach enforces it with a cast.
     */
    public interface ProfilePicListener
    {
        public void onProfilePicClicked(String strProfilePic);
    }

    /**
     * Request code matched in onActivityResult to detect the return from MediaDetailActivity.
     */
    private static final int MEDIA_DETAIL_REQUEST= 2;
    /**
     * Index into adapterList of the item awaiting a moderation answer, set in onItemClick and read
     * in onAlertPositiveClicked.
     */
    private int mediaPosition;
    private EventDetail eventDetail;
    /**
     * Replaced on every upDatePull call, so the runnable reschedules itself on the most recent
     * handler.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_notification, container,
                false);
        initialize(v);
        initializePullToRefreshView(v);
        emptyListTextView =  (TextView) v.findViewById(R.id.emptyTextView);
        eventServiceHelper=new EventServiceHelper(getActivity());
        eventServiceHelper.setEventServiceListener(this);


        // Valid only after initializePullToRefreshView has found notificationsPullView.
        actualListView = notificationsPullView.getRefreshableView();
        actualListView.setOnItemClickListener(this);
        actualListView.addFooterView(new View(getActivity()), null, true);
        registerForContextMenu(actualListView);
        return v;
    }

    /**
     * Creates the backing list and helpers and registers this fragment for notification responses;
     * it must run before any service call.
     */
    private void initialize(View v)
    {
        adapterList = new ArrayList<NotificationListItem>();
        progressDialogHelper = new ProgressDialogHelper(getActivity());
        notificationsServiceHelper = new NotificationsServiceHelper(
                getActivity());
        notificationsServiceHelper.setNotificationServiceListener(this);
    }

     private void initializePullToRefreshView(View v)
    {
        notificationsPullView = (PullToRefreshListView) v
                .findViewById(R.id.notifications_pull_list);
        // Pulling only from the end turns the refresh gesture into "load more".
        notificationsPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        notificationsPullView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // On Pull...
                        int pageNo = 1;
                        // With no response yet, the first page is requested. Otherwise the next
                        // page follows from how many items are loaded, e.g. 20 loaded of 35 gives
                        // pageNo = 1 + 20/10 = 3.
                        if (notificationListObj != null)
                        {
                            int listCount = adapterList.size();
                            // Once every item is loaded, pageNo becomes -1, which means nothing is
                            // left to fetch; e.g. 35 loaded of 35 gives -1.
                            if (listCount < notificationListObj.getCount())
                            {
                                pageNo = 1 + listCount / limitPerService;
                            }
                            else
                                pageNo = -1;
                        }
                        makeGetNotificationServiceCall(pageNo);
                    }
                });

    }

    /**
     * Starts a fresh load from page 1. The list is cleared, and the adapter told, at once. When
     * offline, only an alert is shown and the list is left as it is.
     */
    public void callNotificationService()
    {
        if (CommonUtils.isNetworkAvailable(getActivity()))
        {
            adapterList.clear();
            // The adapter is built only after the first response, so it can still be null here.
            if (notificationListAdapter != null)
            {
                notificationListAdapter.notifyDataSetChanged();
            }
            progressDialogHelper
                    .showProgressDialog(getString(R.string.progress_dialog_loading));
            makeGetNotificationServiceCall(1);

        }
        else
        {
            AlertDialogHelper.showSimpleAlertDialog(getActivity(),
                    getString(R.string.no_connectivity));
        }
    }

    /**
     * A pageNo of -1 sends no request; it only closes the dialog and ends the pull state, as a
     * response would. Other values are formatted into the URL together with limitPerService.
     */
    private void makeGetNotificationServiceCall(int pageNo)
    {
        if(pageNo != -1){
            notificationsServiceHelper.makeGetNotificationsServiceCall(String
                    .format(HappySnapConstants.GET_NOTIFICATIONS_URL, pageNo,
                            limitPerService));
            Log.i("Notifications URL ***",String.format(HappySnapConstants.GET_NOTIFICATIONS_URL,pageNo, limitPerService));
        }else {
            progressDialogHelper.hideProgressDialog();
            upDatePull();
        }
    }

    /**
     * Ends the pull indicator one second later rather than at once.
     */
    private void upDatePull() {
        handler=new Handler();
        handler.postDelayed(runnable,1000);
    }


    /**
     * Needs notificationListObj to be already parsed. It appends that page's items, then either
     * creates the adapter and sets it on the list on the first call, or notifies the existing one.
     */
    private void updateNotificationListAdapter()
    {
        if (notificationListObj.getList() != null
                && notificationListObj.getList().size() > 0)
        {
            adapterList.addAll(notificationListObj.getList());
        }
        if (notificationListAdapter == null)
        {
            notificationListAdapter = new NotificationListAdapter(
                    getActivity(), adapterList);
            notificationListAdapter
                    .setProfilePictureClickListener(NotificationFragment.this);
            actualListView.setAdapter(notificationListAdapter);

        }
        else
        {

            notificationListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Completes the refresh; if the view still reports refreshing, it tries again every second
     * until it stops.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            notificationsPullView.onRefreshComplete();
            if (notificationsPullView.isRefreshing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id)
    {
        // List positions are taken as one ahead of adapterList, so position 1 maps to item 0.
        int position = listPosition - 1;
        // Types are compared ignoring case.
        if (adapterList.get(position).getType()
                .equalsIgnoreCase("Report Abuse"))
        {
            mediaPosition=position;
            AlertDialogHelper
                    .showCompoundAlertDialogForFragment(
                            getActivity(),
                            NotificationFragment.this,
                            "Do you wish to allow this media to be removed from the album?",
                            "Allow", "Reject", TAG_MODERATE_ALERT);

        }
        else if (adapterList.get(position).getType()
                .equalsIgnoreCase("Join Event")
                || adapterList.get(position).getType()
                    .equalsIgnoreCase("Leave Event"))
        {
            // Join and leave notifications open nothing
        }else {
            // Every other type loads that item's event and media; the result arrives in
            // onEventResponse or onEventError.
            progressDialogHelper.showProgressDialog("Loading...");
            NotificationListItem notificationListItem=adapterList.get(position);

            eventServiceHelper.makeGetEventInfoServiceCall(String.format(HappySnapConstants.GET_EVENT_INFO_URL,notificationListItem.getEventId(),1,1,notificationListItem.getMediaId()));

        }

    }

    @Override
    public void onNotificationServiceResponse(JSONObject jsonObject)
    {
        // A null response skips parsing but still closes the dialog and ends the pull state below.
        if (jsonObject != null)
        {
            Log.i("notif response",jsonObject.toString())  ;
            isServiceFirstTimeCalled = false;
            Gson gson = new Gson();
            notificationListObj = gson.fromJson(jsonObject.toString(),
                    NotificationList.class);
            // The same count is saved under both the new and old keys, so after a load they are
            // equal.
            PreferenceStorage.saveNotificationCount(
                    getActivity(),
                    HappySnapConstants.NOTI_NEW_COUNT,
                    notificationListObj.getCount());
            PreferenceStorage.saveNotificationCount(
                    getActivity(),
                    HappySnapConstants.NOTI_OLD_COUNT,
                    notificationListObj.getCount());
            updateNotificationListAdapter();
            // The empty text is attached only when the reported count is zero or less.
            if (notificationListObj.getCount() <= 0)
            {

                actualListView.setEmptyView(emptyListTextView);
            }
        }
        progressDialogHelper.hideProgressDialog();
        upDatePull();
    }

    @Override
    public void onNotificationServiceError(String errorResponse)
    {
        progressDialogHelper.hideProgressDialog();
        upDatePull();
        AlertDialogHelper.showSimpleAlertDialog(getActivity(), errorResponse);
        // Attaching the empty view lets the empty text show if the list has no items after a
        // failed load.
        actualListView.setEmptyView(emptyListTextView);
    }

    /**
     * Answer to the PUT sent from onAlertPositiveClicked; the list is not reloaded.
     */
    @Override
    public void onModerateContentServiceResponse(JSONObject jsonObject)
    {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(getActivity(),
                "This media has been reported abuse successfully");

    }

    @Override
    public void onModerateContentServiceError(String errorResponse)
    {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(getActivity(), errorResponse);

    }

    @Override
    public void onAlertPositiveClicked(int tag)
    {
        // Only the moderation dialog's tag triggers a request.
        if (tag == TAG_MODERATE_ALERT)
        {
            progressDialogHelper.showProgressDialog(getActivity().getString(R.string.progress_dialog_loading));
            // The media id comes from the item saved in mediaPosition when the dialog was opened.
            notificationsServiceHelper
                    .makePutModerateContentServiceCall(String
                            .format(HappySnapConstants.PUT_MODERATE_CONTENT_URL,
                                    adapterList.get(mediaPosition)
                                            .getMediaId()));

        }

    }

    /**
     * Rejecting sends no request.
     */
    @Override
    public void onAlertNegativeClicked(int tag)
    {

    }

    @Override
    public void onProfilePictureClicked(View v)
    {
        // The adapter stores the row position as the view tag; it indexes adapterList directly,
        // without the shift used in onItemClick.
        int position = (Integer) v.getTag();
        String userID =adapterList.get(position).getUserDetails()
                .getId();
        Intent intent = new Intent(getActivity(), ViewUserProfileActivity.class);
        intent.putExtra("user_id", userID);
        startActivity(intent);
    }

    /**
     * The host must implement ProfilePicListener; otherwise the cast fails and is rethrown with a
     * message.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            profilePicListener = (ProfilePicListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement onViewSelected");
        }
    }

    /**
     * Required by EventServiceListener; unused here.
     */
    @Override
    public void onCategorySearchResponse(JSONObject response)
    {

    }

    @Override
    public void onCategorySearchError(String errorResponse)
    {

    }

    /**
     * A null response throws at toString and lands in the catch, after the dialog has already been
     * closed.
     */
    @Override
    public void onEventResponse(JSONObject jsonObject)
    {
        try {
            progressDialogHelper.hideProgressDialog();
            Log.i("event response",jsonObject.toString());
            Gson gson=new Gson();
            eventDetail=gson.fromJson(jsonObject.toString(),EventDetail.class);

            // Opens the detail screen at media 0 only when the event's first media exists;
            // otherwise a "Media not found" alert is shown.
            if(eventDetail.getMedia()!=null&&eventDetail.getMedia().size()!=0&&eventDetail.getMedia().get(0)!=null){
                Intent intent=new Intent(getActivity(),MediaDetailActivity.class);
                intent.putExtra("from_activity",this.getClass().getSimpleName());
                intent.putExtra("media_pos",0);
                intent.putExtra(HappySnapConstants.INTENT_EVENT_OBJ,eventDetail);
                startActivityForResult(intent,MEDIA_DETAIL_REQUEST);
            }else {
                AlertDialogHelper.showSimpleAlertDialog(getActivity(),"Media not found");
            }
        }catch (Exception e){
            e.printStackTrace();
            AlertDialogHelper.showSimpleAlertDialog(getActivity(), getString(R.string.error_occured));
        }

    }

    @Override
    public void onEventError(String errorResponse)
    {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(getActivity(),errorResponse);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen returns OK and reports the media deleted.
        if (requestCode ==MEDIA_DETAIL_REQUEST&&resultCode == Activity.RESULT_OK&&data.getBooleanExtra("Is_Media_Deleted",false))
        {
            if (CommonUtils.isNetworkAvailable(getActivity()))
            {
                progressDialogHelper
                        .showProgressDialog(getString(R.string.progress_dialog_loading));
                adapterList.clear();
                makeGetNotificationServiceCall(1);
            }else {
                AlertDialogHelper.showSimpleAlertDialog(getActivity(),
                        getString(R.string.no_connectivity));
            }

        }
    }



}
