/*
 * Lets the user pick categories and labels across two pager tabs and returns the picks to its
 * caller. Each selection from a CategoryListFragment toggles the item in one of two lists, and the
 * first pick starts a contextual action mode. Its save action puts both lists in the result and
 * finishes. When the action mode ends, each tab is handed its picks to reset, and then both lists
 * are emptied.
 */
package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.SingleCategory;
import com.pelrovex.happysnap.fragments.CategoryListFragment;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.pageradapters.SearchMediaPagerAdapter;
import com.pelrovex.happysnap.pagerhelper.PagerSlidingTabStrip;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import java.util.ArrayList;

public class SearchMediaActivity extends HappySnapBaseActivity implements DialogClickListener, CategoryListFragment.OnItemSelectedListener {

    /**
     * Contextual action bar instance
     */
    private ActionMode mActionMode;

    /**
     * Pager sliding tab strip
     */
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    /**
     * View pager
     */
    private ViewPager viewPager;

    /**
     * Pager adapter
     */
    private SearchMediaPagerAdapter pagerAdapter;


    /**
     * Picks from the category tab; labelList holds those from the label tab. Both are toggled in
     * onItemSelected and cleared when the action mode ends.
     */
    ArrayList<SingleCategory> categoryList = new ArrayList<SingleCategory>();
    ArrayList<SingleCategory> labelList = new ArrayList<SingleCategory>();

    /**
     * Instance of event detail model class
     */
    private EventDetail eventDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_media);

        eventDetail = (EventDetail) getIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip);
        viewPager = (ViewPager) findViewById(R.id.search_pager);

        mPagerSlidingTabStrip.setShouldExpand(true);

        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.app_theme_color_primary));
        mPagerSlidingTabStrip.setTabBackground(R.drawable.background_add_event_pager_tab);

        pagerAdapter = new SearchMediaPagerAdapter(getSupportFragmentManager(), eventDetail);
        viewPager.setAdapter(pagerAdapter);

        mPagerSlidingTabStrip.setViewPager(viewPager);

    }

    /**
     * invoked when the list item selected
     *
     * @param category
     * @param isCategory
     */
    @Override
    public void onItemSelected(SingleCategory category, boolean isCategory) {

        // isCategory chooses which list is toggled. An item already present is removed, otherwise
        // it is added, so a second tap undoes the first.
        if (isCategory) {

            if (categoryList.contains(category)) {
                categoryList.remove(category);
            } else {
                categoryList.add(category);
            }
        } else {
            if (labelList.contains(category)) {
                labelList.remove(category);
            } else {
                labelList.add(category);
            }
        }

        // Once both lists are empty the action mode is closed. While any pick is left, the mode is
        // started only if none is showing, so repeated picks reuse one action mode.
        if ((categoryList.size() <= 0) && (labelList.size() <= 0)) {
            mActionMode.finish();
        } else {
            if (mActionMode == null) {
                mActionMode = startActionMode(new ActionCallback());
            }
        }
    }

    @Override
    public void onAlertPositiveClicked(int tag) {

    }

    @Override
    public void onAlertNegativeClicked(int tag) {

    }

    class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_search, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after it was created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Save returns both lists to the caller under "categoryList" and "labelList" with
            // RESULT_OK; any other item only consumes the click.
            if (item.getItemId() == R.id.action_save) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("categoryList", categoryList);
                returnIntent.putExtra("labelList", labelList);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Cleared first so that the next pick starts a new action mode.
            mActionMode = null;

            // Page 0 is reset with the category picks and page 1 with the label picks, both before
            // the lists are emptied below. A page not yet registered is skipped.
            CategoryListFragment categoryListFragment = (CategoryListFragment) pagerAdapter.getRegisteredFragment(0);

            if (categoryListFragment != null) {
                categoryListFragment.resetItems(categoryList);
            }

            CategoryListFragment labelListFragment = (CategoryListFragment) pagerAdapter.getRegisteredFragment(1);
            if (labelListFragment != null) {
                labelListFragment.resetItems(labelList);
            }

            categoryList.clear();
            labelList.clear();
        }
    }
}
