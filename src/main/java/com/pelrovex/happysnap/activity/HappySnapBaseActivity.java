package com.pelrovex.happysnap.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompatActivity that SearchMediaActivity, MediaDetailActivity and CategoryListActivity
 * extend.
 */
public class HappySnapBaseActivity extends AppCompatActivity {
}
