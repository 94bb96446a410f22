package com.pelrovex.happysnap.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.fragments.AddEventByCreateFragment;
import com.pelrovex.happysnap.fragments.AddEventByJoinFragment;
import com.pelrovex.happysnap.pagerhelper.PagerSlidingTabStrip;

/**
 * Two tabs: join an event by its code, or create a new one. Joining returns result code 100 to
 * the caller.
 */
public class AddNewEventActivity extends AppCompatActivity {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_event);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.add_event_title);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.add_event_tabs);
        viewPager = (ViewPager) findViewById(R.id.add_event_pager);

        mPagerSlidingTabStrip.setShouldExpand(true);
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.app_theme_color_primary));
        mPagerSlidingTabStrip.setTabBackground(R.drawable.background_add_event_pager_tab);

        viewPager.setAdapter(new AddEventPagerAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Page 0 joins, page 1 creates.
     */
    private class AddEventPagerAdapter extends FragmentPagerAdapter {

        AddEventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new AddEventByJoinFragment();
            }
            return new AddEventByCreateFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.add_event_tab_join : R.string.add_event_tab_create);
        }
    }
}
