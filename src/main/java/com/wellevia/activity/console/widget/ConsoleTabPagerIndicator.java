/*
 * A horizontal strip of equally weighted text tabs kept in step with a ViewPager. A tap moves the
 * pager, and the pager's change callback recolors the tabs. Both setTabs and bindViewPager end in
 * select, which colors the current tab and passes the position to a ConsolePagerAdapter. Either
 * call may come first, because each reselects from the pager's current item.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.console.adapter.ConsolePagerAdapter;
import com.wellevia.activity.console.utils.ConsoleKeys;
import com.wellevia.activity.console.utils.ConsoleResources;
import com.wellevia.activity.console.widget.viewpager.ViewPager;

/**
 * Row of level tabs above the console pages; a tap shows that page and filters its logs by the
 * tab's level.
 */
public class ConsoleTabPagerIndicator extends LinearLayout {

    /**
     * Null until bindViewPager; while it is, taps do nothing and no adapter is told the position.
     */
    private ViewPager viewPager;

    public ConsoleTabPagerIndicator(Context context) {
        this(context, null);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Syncs to the page already shown, since a page selected before this listener was added
        // produced no callback here.
        select(pager.getCurrentItem());
    }

    public void setTabs(String[] tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(ConsoleResources.getInstance().getDimension(getContext(), ConsoleKeys.TAB_TEXT_SIZE_KEY, false));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0,
                    ConsoleResources.getInstance().getDimensionPixelSize(getContext(), ConsoleKeys.TAB_HEIGHT_KEY), 1f));
        }
        // Before binding, tab 0 is highlighted; a bound pager with no page reports -1, which
        // leaves every tab black and skips the adapter.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ConsoleResources.getInstance().getColor(getContext(),
                    i == position ? ConsoleKeys.COLOR_TAB_SELECT_KEY : ConsoleKeys.COLOR_BLACK_KEY));
        }
        if (viewPager != null && viewPager.getAdapter() instanceof ConsolePagerAdapter && position >= 0) {
            ((ConsolePagerAdapter) viewPager.getAdapter()).setCurrentPosition(position);
        }
    }
}
