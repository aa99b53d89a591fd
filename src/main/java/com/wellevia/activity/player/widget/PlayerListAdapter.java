/*
 * Backs a list of PlayItem rows that each show an item's label. The selected row is colored red
 * and the rest white, and row clicks go to an ItemClickListener. updateData swaps in a new list
 * and selection and redraws, and getView reuses recycled rows through a ViewHolder kept in the
 * view's tag.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends BaseAdapter {

    private List<PlayItem> beans = new ArrayList<>();
    private final Context context;
    private PlayItem selectedBean;
    /**
     * Red used for the row that matches selectedBean.
     */
    private final int selectedColor = Color.parseColor("#C50000");

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(PlayItem bean);
    }

    public PlayerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever updateData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout and text view are found by resource name at runtime, through
            // ResourceUtil.
            view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "wp_vod_item_player_controller"), parent, false);
            holder.textView = view.findViewById(ResourceUtil.getViewId(context, "wp_tv_content"));
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        PlayItem bean = beans.get(position);
        // Type 0 rows match the selection by rate: a selected rate of 1.5 colors the row whose
        // rate is 1.5. Other types match by url, where two null urls count as equal.
        if (bean.getType() == 0) {
            if ((selectedBean != null) && (selectedBean.rate == bean.rate)) {
                holder.textView.setTextColor(selectedColor);
            } else {
                holder.textView.setTextColor(Color.WHITE);
            }
        } else {
            if ((selectedBean != null) && (TextUtils.equals(bean.url, selectedBean.url))) {
                holder.textView.setTextColor(selectedColor);
            } else {
                holder.textView.setTextColor(Color.WHITE);
            }
        }
        Logger.d("getView bean.getType() = " + bean.getType());
        holder.textView.setText(bean.label);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched again at click time, so after updateData it is whatever now
                // sits at this position; an out-of-range position is caught and only logged.
                try {
                    Logger.d("getView listBeans.get(position) = " + beans.get(position).getType());
                    if (itemClickListener != null) itemClickListener.onItemClick(beans.get(position));
                } catch (Exception e) {
                    Logger.d("getView listBeans exception = " + e.getMessage());
                }
            }
        });
        return view;
    }

    public void updateData(List<PlayItem> beans, PlayItem selectedBean) {
        this.selectedBean = selectedBean;
        // Keeps the given list itself rather than a copy, and it must not be null because getCount
        // calls size() on it.
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class ViewHolder {
        private TextView textView;
    }
}
