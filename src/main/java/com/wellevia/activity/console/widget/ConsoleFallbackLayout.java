/*
 * Builds the console panel in code as a RelativeLayout. A fixed-width module column sits at the
 * left edge, with a tab row to its right. A pager fills the space right of the column and below
 * the tabs. Colors and sizes come from ConsoleResources by ConsoleKeys. The children are only
 * created and placed here: nothing in this class adds modules, sets tabs or binds the indicator to
 * the pager, so the getters hand them to the code that does.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.wellevia.activity.console.utils.ConsoleKeys;
import com.wellevia.activity.console.utils.ConsoleResources;
import com.wellevia.activity.console.widget.viewpager.ViewPager;

/**
 * The console panel built in code, for apps without the console_log_layout resource: module
 * column on the left, level tabs above the log pages on the right.
 */
public class ConsoleFallbackLayout extends RelativeLayout {

    private final ConsoleModuleView moduleView;
    private final ConsoleTabPagerIndicator tabPagerIndicator;
    private final ViewPager viewPager;

    public ConsoleFallbackLayout(Context context) {
        super(context);
        setBackgroundColor(ConsoleResources.getInstance().getColor(context, ConsoleKeys.COLOR_WHITE_KEY));
        moduleView = new ConsoleModuleView(context);
        // An id is needed because the RIGHT_OF and BELOW rules of the other two children point at
        // these views by id.
        moduleView.setId(generateViewId());
        addView(moduleView, new LayoutParams(
                ConsoleResources.getInstance().getDimensionPixelSize(context, ConsoleKeys.MODULE_WIDTH_KEY),
                LayoutParams.MATCH_PARENT));

        tabPagerIndicator = new ConsoleTabPagerIndicator(context);
        tabPagerIndicator.setId(generateViewId());
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabParams.addRule(RIGHT_OF, moduleView.getId());
        addView(tabPagerIndicator, tabParams);

        viewPager = new ViewPager(context);
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pagerParams.addRule(RIGHT_OF, moduleView.getId());
        pagerParams.addRule(BELOW, tabPagerIndicator.getId());
        addView(viewPager, pagerParams);
    }

    public ConsoleModuleView getConsoleModuleView() {
        return moduleView;
    }

    public ConsoleTabPagerIndicator getTabPagerIndicator() {
        return tabPagerIndicator;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
