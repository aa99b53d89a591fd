/*
 * Adapter contract for the console ViewPager, which keeps one page at a time: it instantiates the
 * selected position and later destroys it with the object instantiateItem returned.
 */
package com.wellevia.activity.console.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a console ViewPager.
 */
public abstract class CustomPagerAdapter {

    public abstract int getCount();

    /**
     * Adds the page at position to the container; returns the object that stands for it.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
