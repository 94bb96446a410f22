package com.pelrovex.happysnap.mediashare;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * Shares the media file with the Pinterest app.
 */
public class PinterestMediaShare implements IMediaShare {

    @Override
    public void postMedia(MediaShare mediaShare) {
        ShareManager.sendToApp(mediaShare, "com.pinterest", "Pinterest");
    }
}
