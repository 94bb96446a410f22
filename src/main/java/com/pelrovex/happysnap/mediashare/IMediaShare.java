package com.pelrovex.happysnap.mediashare;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * A share target: posts the media file of a MediaShare to one app.
 */
public interface IMediaShare {

    void postMedia(MediaShare mediaShare);
}
