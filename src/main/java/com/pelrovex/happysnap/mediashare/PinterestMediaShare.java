package com.pelrovex.happysnap.mediashare;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * One of the six share targets: sends the media file to its app's package, see ShareManager.sendToApp.
 */
public class PinterestMediaShare implements IMediaShare {

    @Override
    public void postMedia(MediaShare mediaShare) {
        ShareManager.sendToApp(mediaShare, "com.pinterest", "Pinterest");
    }
}
