package com.pelrovex.happysnap.mediashare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.pelrovex.happysnap.bean.socialshare.MediaShare;

/**
 * Hands a media to the chosen share target. The targets send the file with an ACTION_SEND intent
 * to their app's package, through sendToApp.
 */
public class ShareManager {

    public void postMedia(IMediaShare mediaShareTarget, MediaShare mediaShare) {
        mediaShareTarget.postMedia(mediaShare);
    }

    /**
     * Sends the media file (through the app's FileProvider) to the app with the given package; if
     * that app is not installed, says so.
     */
    static void sendToApp(MediaShare mediaShare, String appPackage, String appName) {
        Context context = mediaShare.getmContext();
        Uri mediaUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                mediaShare.getMediaFile());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mediaShare.isMediaImage() ? "image/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setPackage(appPackage);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
