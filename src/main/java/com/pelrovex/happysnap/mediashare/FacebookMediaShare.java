package com.pelrovex.happysnap.mediashare;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * Shares the media file with the Facebook app.
 */
public class FacebookMediaShare implements IMediaShare {

    @Override
    public void postMedia(MediaShare mediaShare) {
        ShareManager.sendToApp(mediaShare, "com.facebook.katana", "Facebook");
    }
}
