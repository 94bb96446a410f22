package com.pelrovex.happysnap.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompatActivity that the app's pager screens (SearchMediaActivity, MediaDetailActivity)
 * extend.
 */
public class HappySnapBaseActivity extends AppCompatActivity {
}
