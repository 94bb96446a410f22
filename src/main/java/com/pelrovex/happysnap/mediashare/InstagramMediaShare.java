package com.pelrovex.happysnap.mediashare;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * Shares the media file with the Instagram app.
 */
public class InstagramMediaShare implements IMediaShare {

    @Override
    public void postMedia(MediaShare mediaShare) {
        ShareManager.sendToApp(mediaShare, "com.instagram.android", "Instagram");
    }
}
