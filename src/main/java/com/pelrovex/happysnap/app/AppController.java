package com.pelrovex.happysnap.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: holds the one Volley queue, with the JSON requests and error text of the service helpers, and the Universal Image Loader, and sets Picasso's
 * singleton.
 */
public class AppController extends Application {

	private static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;

	private RequestQueue mRequestQueue;
	private DisplayImageOptions profilePicDisplayOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		try {
			Picasso.setSingletonInstance(new Picasso.Builder(this).build());
		} catch (IllegalStateException e) {
			// Already set by an earlier instance in this process.
		}
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Queues a JSON request with the JSON headers and the given token, sent again once when no
	 * answer comes in time.
	 */
	public void addJsonRequest(int method, String url, JSONObject body, final String token,
			Response.Listener<JSONObject> onResponse, Response.ErrorListener onError, String tag) {
		JsonObjectRequest request = new JsonObjectRequest(method, url, body, onResponse, onError) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> requestHeaders = new HashMap<String, String>();
				requestHeaders.put(HappySnapConstants.HEADER_ACCEPT,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				requestHeaders.put(
						HappySnapConstants.HEADER_CONTENT_TYPE,
						HappySnapConstants.HEADER_APPLICATION_JSON);
				requestHeaders.put(HappySnapConstants.HEADER_X_CSRF_TOKEN, token);
				return requestHeaders;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(HappySnapConstants.REQUEST_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(request, tag);
	}

	/**
	 * The message in an error reply's body, or the general error text when there is no body or it
	 * can't be read.
	 */
	public String errorMessage(VolleyError error) {
		if (error.networkResponse != null && error.networkResponse.data != null) {
			try {
				return new JSONObject(new String(error.networkResponse.data, "utf-8"))
						.getString(HappySnapConstants.PARAM_MESSAGE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return getString(R.string.error_occured);
	}

	/**
	 * The image loader, initialised on first use with memory and disk caching on by default, so a
	 * shown image can be read back from getDiskCache().
	 */
	public ImageLoader getUniversalImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(getApplicationContext())))
					.defaultDisplayImageOptions(defaultOptions)
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	public DisplayImageOptions getProfilePicDisplayOptions() {
		if (profilePicDisplayOptions == null) {
			profilePicDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_profile)
					.showImageForEmptyUri(R.drawable.user_profile)
					.showImageOnFail(R.drawable.user_profile)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return profilePicDisplayOptions;
	}
}
