/*
 * Feeds a ViewPager with inflated views rather than fragments. instantiateItem builds each page,
 * adds it to the container and returns the view as its key, and destroyItem takes it out again.
 * The media list is kept by reference, not copied, so a caller that changes it must notify the
 * adapter.
 */
package com.pelrovex.happysnap.pageradapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.media.MediaDetail;

import java.util.List;

/**
 * One page per media of the event: the image itself, or a video's thumbnail with a play sign that
 * opens the video. Images go through the universal image loader with its disk cache, from which
 * MediaDetailActivity takes them for download. A tap on the media calls onMediaClicked.
 */
public class MediaViewPagerAdapter extends PagerAdapter {

    /**
     * Carries no position: a tap only reports that the current page's media was touched.
     */
    public interface onMediaClickListener {
        void onMediaClicked();
    }

    private Context context;
    private List<MediaDetail> mediaList;
    private onMediaClickListener mediaClickListener;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public MediaViewPagerAdapter(Context context, List<MediaDetail> mediaList, onMediaClickListener mediaClickListener) {
        this.context = context;
        this.mediaList = mediaList;
        this.mediaClickListener = mediaClickListener;
        inflater = LayoutInflater.from(context);
        // This is the app-wide loader from AppController, so its memory and disk caches are shared
        // with every other user of that instance.
        imageLoader = AppController.getInstance().getUniversalImageLoader();
        // One placeholder covers loading, a null or empty URL, and a failed load, so every page
        // shows something.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.media_placeholder).showImageForEmptyUri(R.drawable.media_placeholder)
                .showImageOnFail(R.drawable.media_placeholder).build();
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MediaDetail media = mediaList.get(position);
        View page = inflater.inflate(R.layout.media_view_pager_item, container, false);
        ImageView imgMedia = (ImageView) page.findViewById(R.id.img_media);
        ImageView imgPlay = (ImageView) page.findViewById(R.id.img_play);

        // A video loads its thumbnail URL into the image and shows the play button. Any other type
        // is treated as an image and loads its full URL with the play button gone.
        if (media.getMediaType().equals("video")) {
            imageLoader.displayImage(media.getMediaThumbnailUrl(), imgMedia, displayOptions);
            imgPlay.setVisibility(View.VISIBLE);
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW);
                    playIntent.setDataAndType(Uri.parse(media.getMediaUrl()), "video/*");
                    context.startActivity(playIntent);
                }
            });
        } else {
            imageLoader.displayImage(media.getMediaUrl(), imgMedia, displayOptions);
            imgPlay.setVisibility(View.GONE);
        }
        // Set for both kinds, so on a video a tap on the image still reports to the listener while
        // the play button opens the video.
        imgMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaClickListener.onMediaClicked();
            }
        });

        // PagerAdapter expects instantiateItem to add the page to the container itself.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
