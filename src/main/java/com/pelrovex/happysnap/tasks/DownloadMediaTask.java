/*
 * Copies one media's bytes from its URL into a file under the external HappySnap temp folder on a
 * background thread, while a progress dialog shows on the UI thread. onPreExecute shows the dialog
 * and doInBackground downloads. onPostExecute hides the dialog, then either passes the file to the
 * share listener or shows an error toast. The two file names are fixed, so a download overwrites
 * the last file of the same media type.
 */
package com.pelrovex.happysnap.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.IMediaShareItemClickListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a media into the temp folder (temp_image.jpg or temp_video.mp4, the names
 * MediaDetailActivity looks for) and then hands the file to onShareMediaOptionClicked.
 */
public class DownloadMediaTask extends AsyncTask<MediaDetail, Void, File> {

    private Context context;
    private IMediaShareItemClickListener shareItemClickListener;
    private SimpleProgressDialogHelper progressDialogHelper;

    public DownloadMediaTask(Context context, IMediaShareItemClickListener shareItemClickListener) {
        this.context = context;
        this.shareItemClickListener = shareItemClickListener;
        progressDialogHelper = new SimpleProgressDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialogHelper.showProgressDialog(context.getString(R.string.progress_dialog_loading));
    }

    @Override
    protected File doInBackground(MediaDetail... params) {
        // Only the first MediaDetail is used; any further arguments are ignored.
        MediaDetail media = params[0];
        File tempFolder = new File(Environment.getExternalStorageDirectory(),
                HappySnapConstants.HAPPYSNAP_TEMP_FOLDER_NAME);
        tempFolder.mkdirs();
        // Any media type other than exactly "video" is saved under the image name.
        File mediaFile = new File(tempFolder, media.getMediaType().equals("video") ? "temp_video.mp4" : "temp_image.jpg");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(media.getMediaUrl()).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(mediaFile);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            return mediaFile;
        } catch (IOException e) {
            e.printStackTrace();
            mediaFile.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File mediaFile) {
        // The dialog is hidden whether or not the download succeeded.
        progressDialogHelper.hideProgressDialog();
        if (mediaFile != null) {
            shareItemClickListener.onShareMediaOptionClicked(mediaFile);
        } else {
            Toast.makeText(context, R.string.error_occured, Toast.LENGTH_SHORT).show();
        }
    }
}
