/*
 * Shows a welcome message with the app name and offers three actions: create an album, skip to the
 * landing screen, or set the upload-using-data preference. initialize wires the listeners and sets
 * the checkbox from PreferenceStorage. Every change to the checkbox is written straight back to
 * storage. Create album opens CreateEventActivity and keeps this screen, while skip opens
 * LandingActivity and finishes this one.
 */
package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.utils.PreferenceStorage;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button btnCreateAlbum;
    private CheckBox uploadCheck;
    private TextView skip;
    private TextView welcomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initialize();
    }

    private void initialize() {
        btnCreateAlbum = (Button) findViewById(R.id.btnCreateAlbum);
        btnCreateAlbum.setOnClickListener(this);
        uploadCheck = (CheckBox) findViewById(R.id.upload_chk);
        uploadCheck.setOnCheckedChangeListener(this);
        skip = (TextView) findViewById(R.id.textSkip);
        skip.setOnClickListener(this);
        // The listener is set first, so restoring a stored true fires onCheckedChanged and saves
        // the same value again. setChecked fires only when the state actually changes.
        uploadCheck.setChecked(PreferenceStorage.canUploadUsingData(this));
        welcomeText = (TextView) findViewById(R.id.textView_Welcome_Content);
        // welcome_content is a format string, and the app name fills its placeholder.
        welcomeText.setText(String.format(getString(R.string.welcome_content), getString(R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        if (v == btnCreateAlbum) {
            Intent createAlbum = new Intent(WelcomeActivity.this, CreateEventActivity.class);
            startActivity(createAlbum);
        } else if (v == skip) {
            Intent home = new Intent(WelcomeActivity.this, LandingActivity.class);
            startActivity(home);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceStorage.saveUploadDataPref(this, isChecked);
    }
}
