package com.pelrovex.happysnap.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelrovex.happysnap.R;
import com.squareup.picasso.Picasso;

/**
 * The application: holds the one Volley queue and the Universal Image Loader, and sets Picasso's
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
