package com.pelrovex.happysnap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelrovex.happysnap.activity.LandingActivity;
import com.pelrovex.happysnap.activity.LoginActivity;
import com.pelrovex.happysnap.utils.PreferenceStorage;

/**
 * Start screen: saves an invite link that opened the app, then sends a signed-in user (stored
 * UserProfile) to LandingActivity and anyone else to LoginActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole link is saved; EventFragment takes the code after its last '='.
        Uri inviteUri = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && inviteUri != null) {
            PreferenceStorage.saveEventCodeUri(this, inviteUri.toString());
        }
        Intent next;
        if (PreferenceStorage.getUserProfile(this) != null) {
            next = new Intent(this, LandingActivity.class);
        } else {
            next = new Intent(this, LoginActivity.class);
        }
        startActivity(next);
        finish();
    }
}
