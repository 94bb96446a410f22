/*
 * Hosts ProfileFragment to show another user's profile, identified by the "user_id" extra. On
 * first creation only, onCreate adds the fragment to the frame, with arguments that mark it as
 * viewing someone else's profile and carry the id. The home action closes the screen.
 */
package com.pelrovex.happysnap.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.fragments.ProfileFragment;
import com.pelrovex.happysnap.interfaces.DialogClickListener;

public class ViewUserProfileActivity extends AppCompatActivity implements DialogClickListener {
    private FrameLayout profileFrameLayout;
    private String userId;
    /**
     * Tag under which the fragment is added, so it can be found again through the fragment
     * manager.
     */
    private String TAG_VIEW_PROFILE_FRAGMENT = "tag_view_profile_fragmnet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_userprofile);
        setTitle("User Profile");

        profileFrameLayout = (FrameLayout) findViewById(R.id.profile_fragment_layout);

        userId = getIntent().getStringExtra("user_id");

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            initialiseProfileFragment();
        }
    }

    private void initialiseProfileFragment() {

        ProfileFragment profileFragment = new ProfileFragment();
        // Arguments go in a Bundle rather than a constructor so the fragment manager restores them
        // with the fragment after recreation.
        Bundle args = new Bundle();
        args.putBoolean("is_view_other_users_profile", true);
        args.putString("user_id", userId);

        profileFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().add(R.id.profile_fragment_layout,
                profileFragment, TAG_VIEW_PROFILE_FRAGMENT).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {

    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {

    }
}
