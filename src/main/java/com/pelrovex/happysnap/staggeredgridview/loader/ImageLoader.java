package com.pelrovex.happysnap.staggeredgridview.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelrovex.happysnap.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of the staggered grids off the main thread. A bitmap is looked up in memory,
 * then in a file cache under the app's cache folder, and only then downloaded (the bytes are
 * copied to the file cache with Utils.CopyStream). Until it arrives the view shows the media
 * placeholder. Rows are recycled, so a finished load is shown only if the view still waits for
 * that same URL.
 */
public class ImageLoader {

    /**
     * Size, in pixels, that both sides of a decoded bitmap are kept at or above while scaling down.
     */
    private static final int REQUIRED_SIZE = 300;

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };
    private final File cacheDir;
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int placeholderId = R.drawable.media_placeholder;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "staggered_images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholderId);
            executorService.submit(new PhotoLoader(url, imageView));
        }
    }

    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            Bitmap cached = decodeFile(file);
            if (cached != null) {
                return cached;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream inputStream = connection.getInputStream();
            OutputStream outputStream = new FileOutputStream(file);
            Utils.CopyStream(inputStream, outputStream);
            outputStream.close();
            inputStream.close();
            connection.disconnect();
            return decodeFile(file);
        } catch (Throwable e) {
            // A failed load leaves the placeholder in place, and no partial file in the cache.
            file.delete();
            return null;
        }
    }

    /**
     * Decodes the file scaled down by a power of two, halving while both sides stay at least
     * REQUIRED_SIZE. For example, a 1200x900 image is decoded at 600x450.
     */
    private Bitmap decodeFile(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            boundsStream.close();

            int width = bounds.outWidth, height = bounds.outHeight;
            int scale = 1;
            while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            FileInputStream stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean imageViewReused(String url, ImageView imageView) {
        String wanted = imageViews.get(imageView);
        return wanted == null || !wanted.equals(url);
    }

    private class PhotoLoader implements Runnable {
        private final String url;
        private final ImageView imageView;

        PhotoLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (imageViewReused(url, imageView)) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            if (bitmap == null) {
                return;
            }
            memoryCache.put(url, bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!imageViewReused(url, imageView)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
