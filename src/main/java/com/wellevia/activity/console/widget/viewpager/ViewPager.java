/*
 * A FrameLayout that keeps at most one adapter page alive. Switching destroys the current page
 * through the adapter, using its old index, before instantiating the next. It then notifies every
 * listener in the order they were added.
 */
package com.wellevia.activity.console.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time; the current page is chosen with setCurrentItem.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private CustomPagerAdapter adapter;
    /**
     * -1 means no page is shown; getCurrentItem returns it too.
     */
    private int currentItem = -1;
    private Object currentPage;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CustomPagerAdapter adapter) {
        removePage();
        this.adapter = adapter;
        // Reset so setCurrentItem(0) below is not skipped when the old adapter was also showing
        // page 0.
        currentItem = -1;
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(0);
        }
    }

    public CustomPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // A missing adapter, an out-of-range index or the page already shown is ignored, so
        // listeners fire only on a real change.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        removePage();
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void removePage() {
        if (adapter != null && currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
        }
        currentPage = null;
    }
}
