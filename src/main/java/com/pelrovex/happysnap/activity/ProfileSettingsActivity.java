/*
 * Shows two entries, one opening the profile editor and one opening the password screen, and
 * passes an edited profile back to its own caller. The editor is started for a result. When it
 * returns RESULT_OK, its profile is kept. On leaving by Back or Up, that profile is set as this
 * activity's result under the same intent key.
 */
package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.utils.HappySnapConstants;

public class ProfileSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until the editor returns RESULT_OK; a later successful edit replaces the earlier one.
     */
    private UserProfile editedProfile;

    /**
     * Request code that onActivityResult matches to know the result came from the profile editor.
     */
    private int EDIT_PROFILE_REQ = 100;
    TextView editProfile;
    TextView changePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        editProfile = (TextView) findViewById(R.id.text_edit_profile);
        changePassword = (TextView) findViewById(R.id.text_change_password);
        editProfile.setOnClickListener(this);
        changePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == editProfile) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivityForResult(intent, EDIT_PROFILE_REQ);
        } else if (v == changePassword) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            // Started without a result, so a password change never sets this activity's result.
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_PROFILE_REQ && resultCode == RESULT_OK) {
            editedProfile = (UserProfile) data.getSerializableExtra(HappySnapConstants.INTENT_GET_PROFILE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Respond to the action bar's Up/Home button
        if (menuItem.getItemId() == android.R.id.home) {
            // Without an edited profile no result is set, so the caller gets Android's default
            // canceled result.
            if (editedProfile != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(HappySnapConstants.INTENT_GET_PROFILE, editedProfile);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onBackPressed() {

        // Same result handling as the Up button, so both exits report an edit the same way.
        if (editedProfile != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(HappySnapConstants.INTENT_GET_PROFILE, editedProfile);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            finish();
        }
    }


}
