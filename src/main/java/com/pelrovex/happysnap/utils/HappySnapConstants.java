package com.pelrovex.happysnap.utils;

/**
 * Keys, headers and the server's URLs. The URLs that take arguments are String.format patterns,
 * filled in the order their callers pass them.
 */
public class HappySnapConstants {

	/**
	 * The server address, the one setting: the system property happysnap.server, else this machine.
	 */
	public static final String SERVER_URL = System.getProperty("happysnap.server", "http://localhost:8080");
	public static final String BASE_URL = SERVER_URL + "/api/";
	/**
	 * How long a request waits to connect and then for each part of the answer. One more attempt
	 * follows with twice this time, then the error is reported.
	 */
	public static final int REQUEST_TIMEOUT_MS = 10000;

	// user
	public static final String LOGIN_URL = BASE_URL + "user/login";
	public static final String LOGOUT_URL = BASE_URL + "user/logout";
	public static final String FORGOT_PASSWORD_URL = BASE_URL + "user/forgot_password";
	public static final String GET_PROFILE_URL = BASE_URL + "user/%s/profile";
	public static final String EDIT_PROFILE_URL = BASE_URL + "user/profile";
	public static final String CHANGE_PASSWORD_URL = BASE_URL + "user/password";
	// user, page, limit
	public static final String GET_PROFILE_EVENTS_URL = BASE_URL + "user/%s/events?page=%s&limit=%s";
	// user, type (like or photo), page, limit
	public static final String GET_PROFILE_MEDIA_URL = BASE_URL + "user/%s/media?type=%s&page=%s&limit=%s";

	// events
	public static final String CREATE_EVENT_URL = BASE_URL + "events";
	public static final String JOIN_EVENT_URL = BASE_URL + "events/join";
	// page, limit, user
	public static final String GET_EVENTS_LIST_URL = BASE_URL + "events?page=%s&limit=%s&user_id=%s";
	// event, page, limit, media (empty for none)
	public static final String GET_EVENT_INFO_URL = BASE_URL + "events/%s?page=%s&limit=%s&media_id=%s";
	// event
	public static final String UPDATE_EVENT_URL = BASE_URL + "events/%s";
	public static final String UPDATE_COVER_PHOTO_URL = BASE_URL + "events/%s/cover";
	public static final String UPLOAD_MEDIA_URL = BASE_URL + "events/%s/media";
	public static final String SEARCH_BY_CATEGORY_URL = BASE_URL + "events/%s/search";
	// event, limit, page
	public static final String PARTICIPANT_URL = BASE_URL + "events/%s/participants?limit=%s&page=%s";
	public static final String REMOVE_PARTICIPANTS_URL = BASE_URL + "events/participants/remove";
	// event, limit, page
	public static final String EVENT_CATEGORY_LIST_URL = BASE_URL + "events/%s/categories?limit=%s&page=%s";
	public static final String EVENT_LABEL_LIST_URL = BASE_URL + "events/%s/labels?limit=%s&page=%s";
	// event, category type (category or label)
	public static final String ADD_EVENT_CATEGORY_URL = BASE_URL + "events/%s/%s";

	// media
	// media, event, limit, page
	public static final String MEDIA_CATEGORY_LIST_URL = BASE_URL + "media/%s/categories?event_id=%s&limit=%s&page=%s";
	public static final String LABEL_LIST_URL = BASE_URL + "media/%s/labels?event_id=%s&limit=%s&page=%s";
	// media, category type (category or label)
	public static final String SET_MEDIA_CATEGORY_URL = BASE_URL + "media/%s/%s";
	// media, event, type (like or tag), page, limit
	public static final String GET_MEDIA_LIKES_OR_TAG_URL = BASE_URL + "media/%s/users?event_id=%s&type=%s&page=%s&limit=%s";
	// media, limit, page
	public static final String GET_MEDIA_COMMENTS_URL = BASE_URL + "media/%s/comments?limit=%s&page=%s";
	public static final String POST_MEDIA_COMMENT_URL = BASE_URL + "media/comments";
	// media, status
	public static final String PUT_LIKE_OR_UNLIKE_URL = BASE_URL + "media/%s/like/%s";
	// media, event, filter, limit, page
	public static final String TAG_GUESTS_URL = BASE_URL + "media/%s/participants?event_id=%s&filter=%s&limit=%s&page=%s";
	// media
	public static final String PUT_TAG_URL = BASE_URL + "media/%s/tags";
	// event, media
	public static final String DELETE_MEDIA_URL = BASE_URL + "events/%s/media/%s";
	// media
	public static final String REPORT_MEDIA_URL = BASE_URL + "media/%s/report";
	public static final String PUT_MODERATE_CONTENT_URL = BASE_URL + "media/%s/moderate";

	// notifications: page, limit
	public static final String GET_NOTIFICATIONS_URL = BASE_URL + "notifications?page=%s&limit=%s";

	// headers
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_APPLICATION_JSON = "application/json";
	public static final String HEADER_X_CSRF_TOKEN = "X-CSRF-Token";

	// request and response keys
	public static final String PARAM_MESSAGE = "message";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_FIRST_NAME = "first_name";
	public static final String PARAM_LAST_NAME = "last_name";
	public static final String PARAM_LOCATION = "location";
	public static final String PARAM_PICTURE = "picture";
	public static final String PARAM_EVENT_NAME = "event_name";
	public static final String PARAM_EVENT_DATE = "event_date";
	public static final String PARAM_EVENT_LOCATION = "event_location";
	public static final String PARAM_JOIN_EVENT_CODE = "event_code";
	public static final String PARAM_COVER_PHOTO_ID = "cover_photo_id";
	public static final String PARAM_MEDIA_ID = "media_id";
	public static final String PARAM_COMMENT_TEXT = "comment_text";
	public static final String PARAM_OLD_PASSWORD = "old_password";
	public static final String PARAM_NEW_PASSWORD = "new_password";
	public static final String PARAM_EVENT_ID = "event_id";
	public static final String PARAM_CATEGORY_ID = "category_id";
	public static final String PARAM_CATEGORY_NAME = "category_name";
	public static final String PARAM_STATUS = "status";
	public static final String PARAM_CATEGORY_IDS = "category_ids";
	public static final String PARAM_LABEL_IDS = "label_ids";

	// preferences
	public static final String USER_PROFILE_OBJ = "user_profile_obj";
	public static final String EVENT_CODE_URI = "event_code_uri";
	public static final String EVENT_CODE = "event_code";
	public static final String UPLOAD_DATA_PREF = "upload_data_pref";
	public static final String NOTI_NEW_COUNT = "noti_new_count";
	public static final String NOTI_OLD_COUNT = "noti_old_count";

	// intent extras
	public static final String INTENT_EVENT_OBJ = "intent_event_obj";
	public static final String INTENT_GET_PROFILE = "intent_get_profile";

	// folders under external storage
	public static final String HAPPYSNAP_IMAGE_FOLDER_NAME = "HappySnap";
	public static final String HAPPYSNAP_TEMP_FOLDER_NAME = "HappySnap/.temp";
}
