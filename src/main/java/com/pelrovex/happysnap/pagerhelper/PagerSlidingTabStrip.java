package com.pelrovex.happysnap.pagerhelper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip over a ViewPager: the library's PagerSlidingTabStrip, under the app's own
 * package so that layouts and screens name it here.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
