/*
 * Sends two authenticated JSON calls about a media item's guest tags through the app's shared
 * Volley queue. One is a paged GET that lists guests, and the other is a PUT that saves a list of
 * tagged users. A successful reply is turned into a TagGuests object by Gson and handed to one
 * TagGuestServiceListener together with a request-type string, while any failure is reduced to a
 * single message string. setTagGuestListener must run before either request, because it stores the
 * listener and loads the stored user profile whose token goes into every request's headers.
 */
package com.pelrovex.happysnap.servicehelpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.events.TagGuests;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TagGuestHelper {

    private static final String TAG = "TAG_GUESTLIST";
    /**
     * Serves both as the queue tag for the list request and as the requestType handed to
     * onSuccessResponse, so a listener compares against it to know which call answered.
     */
    public static final String TAG_LIST_REQ = "tag_req";
    /**
     * Has the same two roles for the PUT that saves tags.
     */
    public static final String PUT_TAG_REQ = "put_tag";
    private TagGuestServiceListener tagGuestListener;
    private Context context;
    /**
     * Loaded only in setTagGuestListener and null until then; both getHeaders overrides read its
     * token when Volley builds the request headers.
     */
    private UserProfile userProfile;

    /**
     * Keeps only the context, which is later used to load the stored profile and to read the
     * generic error string; the listener and profile stay null until setTagGuestListener runs.
     */
    public TagGuestHelper(Context context) {
        this.context = context;

    }

//Set Response Listener

    public void setTagGuestListener(TagGuestServiceListener tagGuestListener) {
        this.tagGuestListener = tagGuestListener;
        // The profile is read here and not per request, so both requests send the token of the
        // profile loaded when the listener was last set.
        userProfile = PreferenceStorage.getUserProfile(context);
    }

//Get Participants of the Events
    public void getListOfParticipants(String eventId, String mediaId, String filter, int limit, int page) {

        Log.d("List Of Tagged Guests", "");
        // The arguments fill the placeholders of TAG_GUESTS_URL in order: mediaId, eventId, filter,
        // limit, page. Reordering them changes the URL.
        String listUrl = String.format(HappySnapConstants.TAG_GUESTS_URL, mediaId, eventId, filter, limit, page);
        Log.v("LIST _URL",listUrl);

        // This is a GET with no body, so the URL built above carries every parameter.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, listUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.v(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        // Gson maps the reply text onto TagGuests; fields absent from the reply
                        // keep their Java defaults.
                        TagGuests tagGuests = gson.fromJson(jsonObject.toString(), TagGuests.class);
                        tagGuestListener.onSuccessResponse(tagGuests, TAG_LIST_REQ);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Only a reply with a body can carry the server's message; a timeout or lost
                // connection has no networkResponse and gets the generic error_occured text.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    String errorStr;
                    try {
                        errorStr = new String(volleyError.networkResponse.data, "utf-8");
                        JSONObject jsonObject = new JSONObject(errorStr);
                        // The body must be JSON with a PARAM_MESSAGE field; a non-JSON body or a
                        // missing field makes the parse or getString throw JSONException, which is
                        // reported with the generic text.
                        tagGuestListener.onErrorResponse(jsonObject.getString(HappySnapConstants.PARAM_MESSAGE));


                    } catch (UnsupportedEncodingException e) {
                        tagGuestListener.onErrorResponse(context.getResources().getString(R.string.error_occured));
                        e.printStackTrace();
                    } catch (JSONException e) {
                        tagGuestListener.onErrorResponse(context.getResources().getString(R.string.error_occured));
                        e.printStackTrace();
                    }

                } else {

                    tagGuestListener.onErrorResponse(context.getResources().getString(R.string.error_occured));

                }

            }

        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headersMap = new HashMap<String, String>();
                headersMap.put(HappySnapConstants.HEADER_ACCEPT, HappySnapConstants.HEADER_APPLICATION_JSON);
                headersMap.put(HappySnapConstants.HEADER_CONTENT_TYPE, HappySnapConstants.HEADER_APPLICATION_JSON);
                // The CSRF header value comes from the profile stored in setTagGuestListener.
                headersMap.put(HappySnapConstants.HEADER_X_CSRF_TOKEN, userProfile.getToken());
                return headersMap;
            }

        };


        // One retry: a request with no answer in time is sent once more, and a backoff
        // multiplier of 1 doubles the timeout for it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                HappySnapConstants.REQUEST_TIMEOUT_MS, 1, 1f));
        // Queued under TAG_LIST_REQ in the queue that AppController holds.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG_LIST_REQ);
    }


//Tag users


    public void tagUsers(ArrayList<UserList> userlist, final String eventId, String mediaId) {
        // The body carries a count equal to the number of users, the event id and the users
        // themselves; an empty list sends count 0 and an empty tag array.
        TagGuests tagGuestsDetails = new TagGuests();
        tagGuestsDetails.setCount(userlist.size());
        tagGuestsDetails.setEvent_id(eventId);
        tagGuestsDetails.setTag(userlist);
        Gson gson = new Gson();
        // Serialized with Gson and then reparsed into a JSONObject, because a JSONObject is the
        // body type that JsonObjectRequest takes.
        String jsonStr = gson.toJson(tagGuestsDetails, TagGuests.class);

        Log.v("Tagged Users",jsonStr);
        JSONObject jsonObject = null;
        try {
            // If parsing fails, jsonObject stays null and is passed on as the request body as it
            // is.
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only mediaId fills PUT_TAG_URL; eventId travels in the body instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, String.format(HappySnapConstants.PUT_TAG_URL, mediaId), jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.v(TAG, jsonObject.toString());
                        Gson gson = new Gson();
                        TagGuests tagGuests = gson.fromJson(jsonObject.toString(), TagGuests.class);
                        // The reply is parsed the same way as the list reply, but it is reported
                        // with PUT_TAG_REQ.
                        tagGuestListener.onSuccessResponse(tagGuests, PUT_TAG_REQ);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Errors are reduced as in the list request: the server's message when the body
                // parses, the generic string otherwise.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    String errorStr;
                    try {
                        errorStr = new String(volleyError.networkResponse.data, "utf-8");
                        JSONObject jsonObject = new JSONObject(errorStr);
                        tagGuestListener.onErrorResponse(jsonObject.getString(HappySnapConstants.PARAM_MESSAGE));


                    } catch (UnsupportedEncodingException e) {
                        tagGuestListener.onErrorResponse(context.getResources().getString(R.string.error_occured));
                        e.printStackTrace();
                    } catch (JSONException e) {
                        tagGuestListener.onErrorResponse(context.getResources().getString(R.string.error_occured));
                        e.printStackTrace();
                    }

                } else {

                    tagGuestListener.onErrorResponse(context.getResources().getString(R.string.error_occured));

                }

            }

        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headersMap = new HashMap<String, String>();
                headersMap.put(HappySnapConstants.HEADER_ACCEPT, HappySnapConstants.HEADER_APPLICATION_JSON);
                headersMap.put(HappySnapConstants.HEADER_CONTENT_TYPE, HappySnapConstants.HEADER_APPLICATION_JSON);
                headersMap.put(HappySnapConstants.HEADER_X_CSRF_TOKEN, userProfile.getToken());
                return headersMap;
            }

        };


        // Uses the same single-retry policy as the list request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                HappySnapConstants.REQUEST_TIMEOUT_MS, 1, 1f));
        // Queued under PUT_TAG_REQ, separately from the list request's tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, PUT_TAG_REQ);
    }




//Interface For the Response Callbacks
    public interface TagGuestServiceListener {
        /**
         * requestType is TAG_LIST_REQ or PUT_TAG_REQ, naming which request produced tagGuests.
         */
        public void onSuccessResponse(TagGuests tagGuests, String requestType);

        /**
         * Gets no request type, so a listener that runs both calls cannot tell which one failed.
         */
        public void onErrorResponse(String errorDescription);
    }
}
