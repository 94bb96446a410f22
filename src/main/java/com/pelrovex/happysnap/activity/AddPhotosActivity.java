package com.pelrovex.happysnap.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.adapter.PhoneAlbumListAdapter;
import com.pelrovex.happysnap.adapter.PhotoAdapter;
import com.pelrovex.happysnap.bean.addphoto.PhotoItem;
import com.pelrovex.happysnap.bean.customgallery.BucketData;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.MediaServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.CommonUtils;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds photos from the phone to an event (INTENT_EVENT_OBJ): first the phone's albums, then the
 * photos of the album tapped, several of which can be selected and uploaded. Over mobile data it
 * uploads only when the user allowed it. A finished upload returns RESULT_OK.
 */
public class AddPhotosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, WebServiceListener, DialogClickListener {

    private static final int REQUEST_READ_STORAGE = 10;
    private static final int TAG_UPLOAD_DONE = 101;

    private EventDetail eventDetail;
    private ListView albumListView;
    private GridView photoGridView;
    private Button btnUpload;
    private BucketData bucketData;
    private List<PhotoItem> photoList = new ArrayList<PhotoItem>();
    private PhotoAdapter photoAdapter;
    private MediaServiceHelper mediaServiceHelper;
    private ProgressDialogHelper progressDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photos);
        eventDetail = (EventDetail) getIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
        setTitle(eventDetail.getName());

        albumListView = (ListView) findViewById(R.id.listView_albums);
        photoGridView = (GridView) findViewById(R.id.gridView_photos);
        btnUpload = (Button) findViewById(R.id.btn_upload_photos);
        albumListView.setOnItemClickListener(this);
        photoGridView.setOnItemClickListener(this);
        btnUpload.setOnClickListener(this);

        photoAdapter = new PhotoAdapter(this, R.layout.photo_grid_item, photoList, true);
        photoGridView.setAdapter(photoAdapter);

        progressDialogHelper = new ProgressDialogHelper(this);
        mediaServiceHelper = new MediaServiceHelper(this);
        mediaServiceHelper.setWebServiceListener(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    /**
     * One album per MediaStore bucket, newest photo first; that photo is the album's thumbnail.
     */
    private void loadAlbums() {
        ArrayList<String> bucketIds = new ArrayList<String>();
        ArrayList<String> bucketNames = new ArrayList<String>();
        ArrayList<String> thumbnails = new ArrayList<String>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                if (!bucketIds.contains(bucketId)) {
                    bucketIds.add(bucketId);
                    bucketNames.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    thumbnails.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                }
            }
            cursor.close();
        }
        bucketData = new BucketData();
        bucketData.setBucketId(bucketIds);
        bucketData.setBucketName(bucketNames);
        bucketData.setImageThumbnailPath(thumbnails);
        albumListView.setAdapter(new PhoneAlbumListAdapter(this, bucketData));
    }

    private void loadPhotos(String bucketId) {
        photoList.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                PhotoItem photoItem = new PhotoItem();
                photoItem.setThumbnailUri(path);
                photoItem.setFullImageUri(path);
                photoList.add(photoItem);
            }
            cursor.close();
        }
        photoAdapter.notifyDataSetChanged();
        albumListView.setVisibility(View.GONE);
        photoGridView.setVisibility(View.VISIBLE);
        btnUpload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == albumListView) {
            loadPhotos(bucketData.getBucketId().get(position));
        } else {
            PhotoItem photoItem = photoList.get(position);
            photoItem.setSelected(!photoItem.isSelected());
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back from an album's photos returns to the album list.
     */
    @Override
    public void onBackPressed() {
        if (photoGridView.getVisibility() == View.VISIBLE) {
            photoGridView.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        List<PhotoItem> selected = new ArrayList<PhotoItem>();
        for (PhotoItem photoItem : photoList) {
            if (photoItem.isSelected()) {
                selected.add(photoItem);
            }
        }
        if (selected.isEmpty()) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.add_photos_none_selected));
        } else if (!CommonUtils.isNetworkAvailable(this)) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.no_connectivity));
        } else if (isOnMobileData() && !PreferenceStorage.canUploadUsingData(this)) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.add_photos_data_upload_off));
        } else {
            uploadPhotos(selected);
        }
    }

    private boolean isOnMobileData() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Sends the selected photos' bytes, Base64 encoded, under "picture" in one JSON body.
     */
    private void uploadPhotos(List<PhotoItem> selected) {
        JSONArray pictures = new JSONArray();
        for (PhotoItem photoItem : selected) {
            try {
                pictures.put(Base64.encodeToString(readFile(photoItem.getFullImageUri()), Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject params = new JSONObject();
        try {
            params.put(HappySnapConstants.PARAM_PICTURE, pictures);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        mediaServiceHelper.makeUploadMediaServiceCall(eventDetail.getEventId(), params);
    }

    private byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    public void onWebServiceResponse(JSONObject response) {
        progressDialogHelper.hideProgressDialog();
        EventDetail uploaded = new Gson().fromJson(response.toString(), EventDetail.class);
        int count = uploaded.getMedia().size();
        AlertDialogHelper.showSimpleAlertDialog(this,
                getResources().getQuantityString(R.plurals.add_photos_uploaded, count, count, eventDetail.getName()),
                TAG_UPLOAD_DONE);
    }

    @Override
    public void onWebServiceError(String errorDescription) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorDescription);
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {
        if (requestCode == TAG_UPLOAD_DONE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {
    }
}
