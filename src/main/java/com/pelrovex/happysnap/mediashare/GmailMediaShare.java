package com.pelrovex.happysnap.mediashare;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * Shares the media file with the Gmail app.
 */
public class GmailMediaShare implements IMediaShare {

    @Override
    public void postMedia(MediaShare mediaShare) {
        ShareManager.sendToApp(mediaShare, "com.google.android.gm", "Gmail");
    }
}
