package com.pelrovex.happysnap.pageradapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelrovex.happysnap.bean.category.CategoryIntent;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.fragments.CategoryListFragment;

/**
 * The two tabs of the media search: page 0 lists the event's categories, page 1 its labels, both
 * in event scope (no media).
 */
public class SearchMediaPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Categories", "Labels"};

    private final EventDetail eventDetail;

    /**
     * The fragments currently attached, by page, for getRegisteredFragment.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SearchMediaPagerAdapter(FragmentManager fm, EventDetail eventDetail) {
        super(fm);
        this.eventDetail = eventDetail;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryIntent categoryIntent = new CategoryIntent();
        categoryIntent.setEventDetail(eventDetail);
        categoryIntent.setIsCategory(position == 0);
        categoryIntent.setIsFromMediaDetail(false);
        return CategoryListFragment.newInstance(categoryIntent);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the fragment of that page, or null while it is not attached
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
