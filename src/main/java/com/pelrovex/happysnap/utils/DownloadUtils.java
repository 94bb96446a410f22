package com.pelrovex.happysnap.utils;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import com.pelrovex.happysnap.bean.media.MediaDetail;

import java.io.File;

/**
 * Downloads through the system DownloadManager.
 */
public class DownloadUtils {

    /**
     * Queues the media for download into the app's folder on external storage, as
     * HS_VID_&lt;time&gt; with the media URL's extension, with a notification when done.
     */
    public static long enqueDownload(DownloadManager downloadManager, MediaDetail mediaDetail) {
        String mediaUrl = mediaDetail.getMediaUrl();
        String fileName = "HS_VID_" + System.currentTimeMillis() + mediaUrl.substring(mediaUrl.lastIndexOf("."));
        File targetFolder = new File(Environment.getExternalStorageDirectory(),
                HappySnapConstants.HAPPYSNAP_IMAGE_FOLDER_NAME);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mediaUrl));
        request.setTitle(fileName);
        request.setDestinationUri(Uri.fromFile(new File(targetFolder, fileName)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return downloadManager.enqueue(request);
    }
}
