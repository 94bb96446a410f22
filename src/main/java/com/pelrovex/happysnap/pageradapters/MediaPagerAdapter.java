/*
 * Backs a ViewPager with one fragment per tab. FragmentPagerAdapter creates each one on demand
 * through getItem, and the adapter tracks which of them are currently instantiated so callers can
 * reach a live tab without asking the FragmentManager.
 */
package com.pelrovex.happysnap.pageradapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelrovex.happysnap.fragments.MediaCommentFragment;
import com.pelrovex.happysnap.fragments.MediaLikesAndTagFragment;
import com.pelrovex.happysnap.fragments.ViewGuestsFragment;

/**
 * The four tabs of the media detail panel, in the order MediaDetailActivity's tab indexes expect:
 * comments, guests, likes, tags. Live fragments are kept by position for getRegisteredFragment.
 */
public class MediaPagerAdapter extends FragmentPagerAdapter {

    /**
     * TITLES sets both the tab count and the tab labels, so adding a tab means adding a title here
     * and a case in getItem.
     */
    private static final String[] TITLES = {"Comments", "Guests", "Likes", "Tags"};
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public MediaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 2 and 3 both fall to the default, and each gets its own new
        // MediaLikesAndTagFragment.
        switch (position) {
            case 0:
                return new MediaCommentFragment();
            case 1:
                return new ViewGuestsFragment();
            default:
                return new MediaLikesAndTagFragment();
        }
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
        // super may return a fragment the FragmentManager already holds, for example after the
        // activity is recreated, instead of calling getItem; registering here covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super so that getRegisteredFragment stops returning a fragment that is
        // being torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }
}
