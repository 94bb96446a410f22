package com.pelrovex.happysnap.pageradapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelrovex.happysnap.fragments.ProfileMyEventsFragment;
import com.pelrovex.happysnap.fragments.ProfileMyPhotosFragment;

/**
 * The profile's three pages: the user's events (0), the media they liked (1) and their own photos
 * (2). Pages that exist can be had from getRegisteredFragment.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 3;

    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public ProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ProfileMyEventsFragment();
            default:
                return new ProfileMyPhotosFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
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
     * The page at this position, or null while it is not instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
