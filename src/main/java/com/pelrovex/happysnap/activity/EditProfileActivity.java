package com.pelrovex.happysnap.activity;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.dialogfragments.PopUpDialogFragment;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.imagehelper.ImageHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.interfaces.PopUpMenuClickListener;
import com.pelrovex.happysnap.servicehelpers.ProfileServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: EditProfileActivity.
 * @ClassDescription: This activity helps to edit the user details. ;
 *
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener, DialogClickListener, PopUpMenuClickListener {

    /**
     * The request codes must differ from each other and from Crop.REQUEST_PICK and
     * Crop.REQUEST_CROP, because onActivityResult tells results apart by code alone.
     */
    private final static int PICK_FROM_CAMERA = 1;

    private final static int REQUEST_LOCATION = 1001;

    /**
     * This is passed as the alert's request code in onWebServiceResponse. Only a positive click
     * carrying this code returns a result and finishes.
     */
    private int EDIT_PROFILE_SUCCESS = 100;

    // Uri for image consisting captured image
    private Uri mImageCaptureUri;

    // Text for editing profile picture
    private TextView editProfilePic;

    // Buttons for save profile details
    private Button btnSave;

    // Component for showing and editing user details
    private EditText editTextEmail, editTextFirstName, editTextLastName, editTextLocation;
    private String location = "";

    private ProgressDialogHelper progressDialogHelper;

    // image view component for showing profile picture
    private ImageView imgProfilePicture;

    //Bitmap for profile image
    private Bitmap profilePhotoBitmap;

    // Instance of edit profile service helper to update profile info
    private ProfileServiceHelper profileServiceHelper;
    /**
     * This holds the last parsed server response and stays null until a response arrives.
     */
    private UserProfile updatedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Views must be looked up before populateDetails writes to them.
        initialize();

        populateDetails();
    }

    /**
     * @Method: populateDetails()
     * @Description: To populate the user details from saved shared preference;
     *
     */
    private void populateDetails() {
        // Get the user profile from shared preference
        UserProfile userProfile = PreferenceStorage.getUserProfile(EditProfileActivity.this);

        // Without a stored profile the fields stay empty and the placeholder-free image view is
        // left as laid out.
        if (userProfile != null) {
            // set the user prfile info to components
            editTextEmail.setText(userProfile.getEmail());
            editTextFirstName.setText(userProfile.getFirstName());
            editTextLastName.setText(userProfile.getLastName());
            editTextLocation.setText(userProfile.getLocation());

            // Make it round for loading image into profile picture
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(100).oval(false)
                    .build();
            // Load profile image if exists
            if (HappySnapValidator.checkNullString(userProfile.getPicture())) {
                // The remote picture loads only when its URL is non-empty; the grey placeholder
                // covers both loading and failure.
                Picasso.get()
                        .load(userProfile.getPicture())
                        .fit()
                        .placeholder(R.drawable.user_profile_grey)// set placeholder
                        .error(R.drawable.user_profile_grey)// set error image placeholder if any error
                        .transform(transformation).into(imgProfilePicture);
            }
        }
    }

    /**
     * @Method: initialize()
     * @Description: Method for registering the services and initializing the components;
     *
     */
    private void initialize() {

        profileServiceHelper = new ProfileServiceHelper(EditProfileActivity.this);
        profileServiceHelper.setWebServiceListener(this);
        progressDialogHelper = new ProgressDialogHelper(EditProfileActivity.this);

        // intialize edit profile pic text
        editProfilePic = (TextView) findViewById(R.id.text_edit_profile_pic);
        editProfilePic.setOnClickListener(this);

        // Edit texts for editing user details

        editTextEmail = (EditText) findViewById(R.id.editText_Email_Id);

        editTextFirstName = (EditText) findViewById(R.id.editText_first_name);

        editTextLastName = (EditText) findViewById(R.id.editText_last_name);

        editTextLocation = (EditText) findViewById(R.id.editText_location);
        editTextLocation.setOnClickListener(this);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        // Initialize image view for loading profile picture
        imgProfilePicture = (ImageView) findViewById(R.id.profile_picture);


    }

    /**
     * The bitmap is compressed as JPEG at full quality and then Base64-encoded, which grows the
     * data by about a third (a 300 KB JPEG becomes about 400 KB of text). Base64.DEFAULT also
     * inserts line breaks.
     */
    private String getEncodedImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();

        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

    }

    @Override
    public void onClick(View view) {

        if (view == editProfilePic) {

            // The item order sets the positions reported back to onPopUpMenuItemClicked.
            DialogFragment dialogFragment = PopUpDialogFragment.newInstance("", new String[]{"Take using camera", "Select from gallery"});
            FragmentManager fragmentManager = getFragmentManager();
            try {
                // show can throw, for example after the activity state is saved. The exception is
                // logged and the click has no effect.
                dialogFragment.show(fragmentManager, "popup_dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == btnSave) {

            // Validate fields for empty
            if (validateFields()) {
                // hide keyboard if open
                HappySnapHelper.hideKeyboard(EditProfileActivity.this);
                saveProfileDetails();
            }
        } else if (view == editTextLocation) {
            Intent intent = new Intent(EditProfileActivity.this, LocationSearchActivity.class);
            startActivityForResult(intent, REQUEST_LOCATION);
        }
    }

    /**
     * @Method: saveProfileDetails()
     * @Description: Method for saving the profile details.
     *
     */
    private void saveProfileDetails() {
        // Payload for server
        JSONObject jsonObjectRequest = new JSONObject();
        try {
            jsonObjectRequest.put(HappySnapConstants.PARAM_FIRST_NAME, editTextFirstName.getText().toString());
            jsonObjectRequest.put(HappySnapConstants.PARAM_LAST_NAME, editTextLastName.getText().toString());
            jsonObjectRequest.put(HappySnapConstants.PARAM_LOCATION, editTextLocation.getText().toString());

            // The picture is sent only after a crop has produced a bitmap on this screen.
            // Otherwise the key is left out of the payload.
            if (profilePhotoBitmap != null)
                jsonObjectRequest.put(HappySnapConstants.PARAM_PICTURE, getEncodedImage(profilePhotoBitmap));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both onWebServiceResponse and onWebServiceError hide this dialog.
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        profileServiceHelper.makeEditProfileServiceCall(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A failed crop comes back with Crop.RESULT_ERROR, which handleCrop reports.
        if (resultCode != RESULT_OK && resultCode != Crop.RESULT_ERROR) return;

        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else if (requestCode == PICK_FROM_CAMERA) {
            // The camera writes to the URI given in EXTRA_OUTPUT, so the saved field is cropped
            // here instead of the intent data.
            beginCrop(mImageCaptureUri);
        } else if (requestCode == REQUEST_LOCATION) {
            // The key "location" must match the extra set by LocationSearchActivity.
            location = data.getStringExtra("location");
            editTextLocation.setText(location);
        }

    }

    /**
     * @Method: beginCrop()
     * @param source
     * @Description: Method to start crop and load select image in the crop source destination;
     *
     */
    private void beginCrop(Uri source) {
        // The same cache file is reused, so each crop overwrites the previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop to a 1:1 aspect ratio, which suits the rounded profile image.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * @Method: handleCrop()
     * @param resultCode
     * @param result
     * @Description: This method is helps to handle the cropped image and load the image to bitmap;
     *
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            // Load bitmap from cropped image
            try {
                // Crop.getOutput reads back the destination URI. If loading fails, the previous
                // bitmap and image are kept.
                profilePhotoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
                imgProfilePicture.setImageDrawable(ImageHelper.getRoundedDrawable(this, profilePhotoBitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean validateFields() {

        // Checks run in order and stop at the first failure, so only one alert shows. Values are
        // trimmed, so whitespace-only input counts as empty. Location is not checked.
        if (!HappySnapValidator.checkNullString(editTextEmail.getText().toString().trim())) {
            AlertDialogHelper.showSimpleAlertDialog(EditProfileActivity.this, getResources().getString(R.string.enter_email));
            return false;
        } else if (!HappySnapValidator.isEmailValid(editTextEmail.getText().toString().trim())) {
            AlertDialogHelper.showSimpleAlertDialog(EditProfileActivity.this, getResources().getString(R.string.enter_valid_email));
            return false;
        } else if (!HappySnapValidator.checkNullString(editTextFirstName.getText().toString().trim())) {
            AlertDialogHelper.showSimpleAlertDialog(EditProfileActivity.this, getResources().getString(R.string.enter_first_name));
            return false;
        } else if (!HappySnapValidator.checkNullString(editTextLastName.getText().toString().trim())) {
            AlertDialogHelper.showSimpleAlertDialog(EditProfileActivity.this, getResources().getString(R.string.enter_last_name));
            return false;
        }

        return true;
    }

    @Override
    public void onWebServiceResponse(JSONObject response) {
        progressDialogHelper.hideProgressDialog();
        // With a null response the progress dialog is closed, but nothing is saved and no alert is
        // shown.
        if (response != null) {
            Gson gson = new Gson();
            updatedProfile = gson.fromJson(response.toString(), UserProfile.class);
            // Update the stored user profile with the response of the service call

            UserProfile userProfile = PreferenceStorage.getUserProfile(EditProfileActivity.this);
            userProfile.setFirstName(updatedProfile.getFirstName());
            userProfile.setLastName(updatedProfile.getLastName());
            userProfile.setLocation(updatedProfile.getLocation());
            userProfile.setPicture(updatedProfile.getPicture());

            // Save the updated profile details
            PreferenceStorage.saveUserProfile(EditProfileActivity.this, userProfile);
            // Passing EDIT_PROFILE_SUCCESS makes the positive click in onAlertPositiveClicked
            // close this screen with a result.
            AlertDialogHelper.showSimpleAlertDialog(EditProfileActivity.this, getString(R.string.profile_updated_success), EDIT_PROFILE_SUCCESS);
        }
    }

    @Override
    public void onWebServiceError(String message) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(EditProfileActivity.this, message);
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {
        if (requestCode == EDIT_PROFILE_SUCCESS) {
            Intent returnIntent = new Intent();
            // This returns the parsed server response, not the merged stored profile. The caller
            // reads it under INTENT_GET_PROFILE.
            returnIntent.putExtra(HappySnapConstants.INTENT_GET_PROFILE, updatedProfile);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {

    }

    @Override
    public void onPopUpMenuItemClicked(int position, int dialogId) {

        // Position 0 starts camera capture and 1 opens the gallery picker through Crop; any
        // other value does nothing.
        if (position == 0) {
            // Take photo using camera
            // Create intent to open camera and capture photo
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Set image capture uri
            String cameraPhotoName = "happysnap_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            // The camera app writes through the app's FileProvider, which a file:// URI would not allow.
            mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                    new File(getCacheDir(), cameraPhotoName));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

            try {
                cameraIntent.putExtra("return-data", true);
                startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else if (position == 1) {
            // Select photo from gallery
            Crop.pickImage(this);
        }


    }
}
