/*
 * Plays an event's media as a timed slideshow. onCreate reads the serialized event from the intent
 * and keeps its media list. That list feeds a pager whose adapter builds one image page per media.
 * The pager's page transformer is chosen by name, and the pager opens at the requested position.
 * onResume posts the advance runnable on the main-thread handler and onPause removes it. Each run
 * reposts itself, so pages keep turning only while the screen is in front.
 */
package com.pelrovex.happysnap.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.util.List;

/**
 * Plays the event's media as a slideshow: a pager that starts at "media_pos", turns its pages with
 * the transition named in "transition" (a name of SlideshowSettingsAdapter.TRANSITIONS_ARRAY), and
 * moves to the next media every SLIDE_INTERVAL_MS, going back to the first after the last.
 */
public class SlideshowActivity extends AppCompatActivity {

    /**
     * Used both for the first post in onResume and for every repost, so each slide stays on screen
     * for about three seconds.
     */
    private static final long SLIDE_INTERVAL_MS = 3000;

    private ViewPager slideshowPager;
    private List<MediaDetail> mediaList;
    /**
     * Created with no Looper argument, the handler binds to the thread that builds the activity
     * (the main thread), so the runnable may touch the pager directly.
     */
    private final Handler handler = new Handler();
    private ImageLoader imageLoader = AppController.getInstance().getUniversalImageLoader();

    /**
     * Moves forward one page and reposts itself; the chain ends only when onPause removes it from
     * the handler.
     */
    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page back to the first: with 5 media at position 4, (4 +
            // 1) % 5 = 0.
            int next = (slideshowPager.getCurrentItem() + 1) % mediaList.size();
            // Passing true animates the move, so the chosen transformer also runs on automatic
            // changes.
            slideshowPager.setCurrentItem(next, true);
            handler.postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        // The event arrives serialized in the intent; the adapter and the runnable both read its
        // media list.
        EventDetail eventDetail = (EventDetail) getIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
        mediaList = eventDetail.getMedia();
        setTitle(eventDetail.getName());

        slideshowPager = (ViewPager) findViewById(R.id.slideshow_pager);
        // The adapter must be set before setCurrentItem, because ViewPager ignores setCurrentItem
        // while it has no adapter.
        slideshowPager.setAdapter(new SlidePagerAdapter());
        // Passing true draws pages from last to first. A missing extra gives null, which
        // getTransformer turns into the accordion transition.
        slideshowPager.setPageTransformer(true, getTransformer(getIntent().getStringExtra("transition")));
        // Jumps without animation. A missing "media_pos" starts at the first media, and the pager
        // clamps a position past the end to the last page.
        slideshowPager.setCurrentItem(getIntent().getIntExtra("media_pos", 0), false);
    }

    /**
     * Maps a transition name to its transformer; an unknown name gives the first transition.
     */
    private ViewPager.PageTransformer getTransformer(String transition) {
        // Calling equals on the literal lets a null name fall through to the default instead of
        // throwing.
        if ("Background2Foreground".equals(transition)) {
            return new BackgroundToForegroundTransformer();
        } else if ("CubeIn".equals(transition)) {
            return new CubeInTransformer();
        } else if ("RotateDown".equals(transition)) {
            return new RotateDownTransformer();
        } else if ("RotateUp".equals(transition)) {
            return new RotateUpTransformer();
        } else if ("Tablet".equals(transition)) {
            return new TabletTransformer();
        } else if ("ZoomOutSlide".equals(transition)) {
            return new ZoomOutSlideTransformer();
        }
        return new AccordionTransformer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting here rather than in onCreate restarts the timer each time the screen returns;
        // the first move comes one interval after resume.
        handler.postDelayed(nextSlide, SLIDE_INTERVAL_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, pages would keep turning while the screen is hidden, and the next onResume
        // would start a second chain, halving the effective interval.
        handler.removeCallbacks(nextSlide);
    }

    /**
     * One full-screen image per media; videos show their thumbnail.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaDetail mediaDetail = mediaList.get(position);
            // Each page gets a fresh ImageView. The pager keeps only pages near the current one
            // and calls destroyItem on the rest.
            ImageView imageView = new ImageView(SlideshowActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(getResources().getColor(R.color.black));
            imageView.setImageResource(R.drawable.media_placeholder);
            // Only a type of exactly "video" loads the thumbnail URL; any other type loads the
            // media URL itself.
            String url = mediaDetail.getMediaType().equals("video") ? mediaDetail.getMediaThumbnailUrl()
                    : mediaDetail.getMediaUrl();
            imageLoader.displayImage(url, imageView);
            // The page must be in the container before it is returned, or the pager has nothing to
            // show.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
