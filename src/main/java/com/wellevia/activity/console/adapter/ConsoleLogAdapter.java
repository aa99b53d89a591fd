/*
 * List adapter that keeps every log entry in `allLogs` and the rows to display in `filteredLogs`.
 * `setFilter` stores a level and a tag, then rebuilds `filteredLogs` from `allLogs` through
 * `filterLog`. `addLog` runs one new entry through the same filter. `getView` renders each row,
 * choosing its text colour from the current tag filter. The list given to the constructor or
 * `setAllLogs` is held by reference, so adding and clearing change the caller's list too.
 */
package com.wellevia.activity.console.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.utils.ConsoleResources;

import java.util.ArrayList;
import java.util.List;

class ConsoleLogAdapter extends BaseAdapter {

    private Context mContext;
    private String filterTag;
    private String filterLevel;
    private List<LogEntry> allLogs;
    private List<LogEntry> filteredLogs;

    public ConsoleLogAdapter(Context context, List<LogEntry> logEntries) {
        mContext = context;
        this.allLogs = logEntries;
        this.filteredLogs = new ArrayList<>();

    }

    /**
     * Keeps an entry only when its `getTime()` value equals `filterLevel` and the tag filter is
     * empty or matches exactly. Before the first `setFilter`, `filterLevel` is null, so nothing
     * passes.
     */
    private void filterLog(LogEntry logEntry) {
        if (logEntry.getTime().equals(filterLevel)) {
            if (TextUtils.isEmpty(filterTag) || logEntry.getTag().equals(filterTag)) {
                filteredLogs.add(logEntry);
            }
        }
    }

    public void addLog(LogEntry logEntry) {
        // Stored even when filtered out, so a later `setFilter` can still show it.
        allLogs.add(logEntry);
        this.filterLog(logEntry);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filteredLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(android.R.layout.activity_list_item, null, false);
            holder.textView = (TextView) v.findViewById(android.R.id.text1);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // With no tag filter, rows read "tag:message". With a filter, non-matching rows show empty
        // text; `filterLog` lets no such row through, but `setAllLogs` adds entries unfiltered.
        if (TextUtils.isEmpty(filterTag)) {
            holder.textView.setText(filteredLogs.get(position).getTag() + ":" + filteredLogs.get(position).getMessage());
        } else {
            if (filterTag.equals(filteredLogs.get(position).getTag())) {
                holder.textView.setText(filteredLogs.get(position).getMessage());
            } else {
                holder.textView.setText("");
            }
        }
        // Colour follows the active tab's tag filter, not each entry, so all rows on a page share
        // one colour; the "All" tab uses the all-levels colour.
        if ("error".equals(filterTag)) {
            holder.textView.setTextColor(ConsoleResources.getInstance().getColor(mContext, "log_console_level_error"));
        } else if ("warning".equals(filterTag)) {
            holder.textView.setTextColor(ConsoleResources.getInstance().getColor(mContext, "log_console_level_warn"));
        } else if ("debug".equals(filterTag)) {
            holder.textView.setTextColor(ConsoleResources.getInstance().getColor(mContext, "log_console_level_debug"));
        } else if ("info".equals(filterTag)) {
            holder.textView.setTextColor(ConsoleResources.getInstance().getColor(mContext, "log_console_level_info"));
        } else {
            holder.textView.setTextColor(ConsoleResources.getInstance().getColor(mContext, "log_console_level_all"));
        }
        return v;
    }

    /**
     * Adds every entry to the visible list without filtering and without clearing it first; the
     * next `setFilter` rebuilds it from `logs`.
     */
    public void setAllLogs(List<LogEntry> logs) {
        this.allLogs = logs;
        this.filteredLogs.addAll(logs);
        notifyDataSetChanged();
    }

    /**
     * The empty string passed for the "All" tab disables tag matching in `filterLog`, but the
     * level match still applies.
     */
    public void setFilter(String level, String loggroup) {
        this.filterLevel = level;
        this.filterTag = loggroup;
        this.filteredLogs.clear();
        for (LogEntry logEntry : allLogs) {
            filterLog(logEntry);
        }

        notifyDataSetChanged();
    }

    public void clearLogs() {
        this.allLogs.clear();
        this.filteredLogs.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's `TextView` on the recycled view so `getView` skips `findViewById`.
     */
    static class ViewHolder {
        public TextView textView;
    }
}
