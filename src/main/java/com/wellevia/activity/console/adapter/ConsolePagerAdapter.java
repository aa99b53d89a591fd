/*
 * Pager adapter with one `ListView` per tab name, all backed by a single shared
 * `ConsoleLogAdapter`. Changing the page or level re-filters that shared adapter, so every page
 * shows the same filtered rows. The tab name decides the tag filter: "Error", "Debug" and "Info"
 * map to their lowercase names, "Warn" maps to "warning", and any other tab maps to "" (no tag
 * filter). The level starts as "sdk", the same string `ConsoleWindow.logSdk` uses.
 */
package com.wellevia.activity.console.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.widget.viewpager.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsolePagerAdapter extends CustomPagerAdapter {
    private List<ListView> pageViews;
    private int currentPosition = 0;

    private String[] tabs;
    private ConsoleLogAdapter logAdapter;
    private String currentLevel = "sdk";

    public ConsolePagerAdapter(Context context, String[] tabs) {
        this.tabs = tabs;
        this.pageViews = new ArrayList<ListView>();
        // The one adapter shared by every page, so filtering or clearing affects all tabs at once.
        logAdapter = new ConsoleLogAdapter(context, new ArrayList<LogEntry>());

        for (String item : tabs) {

            ListView listView = new ListView(context);
            listView.setAdapter(logAdapter);
            this.pageViews.add(listView);
        }
    }

    private void updateFilter() {
        // `currentPosition` must be a valid index into `tabs`, or this throws.
        String tab = tabs[currentPosition];
        if ("Error".equals(tab)||"Debug".equals(tab)||"Info".equals(tab)) {
            logAdapter.setFilter(currentLevel, tab.toLowerCase());
        } else if ("Warn".equals(tab)) {
            logAdapter.setFilter(currentLevel, "warning");
        } else {
            logAdapter.setFilter(currentLevel, "");
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        updateFilter();
    }

    public void clearLogs() {
        logAdapter.clearLogs();
    }


    public void addLog(LogEntry item) {
        logAdapter.addLog(item);
    }

    public void addLogs(List<LogEntry> items) {
        logAdapter.setAllLogs(items);
    }

    public void setLevel(String level) {
        currentLevel = level;
        updateFilter();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built once in the constructor and re-added here; `destroyItem` only detaches
        // them, so their state survives paging.
        ListView listView = pageViews.get(position);
        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }


}
