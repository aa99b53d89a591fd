/*
 * Overlay panel with a right-aligned list offering either playback rates or play addresses.
 * Callers set both lists and the current item, then call show with 0 for rates or any other value
 * for addresses. show refills the adapter with the chosen list and tags the current item with that
 * same type. Both lists are copied when set, so later edits to the caller's lists are not seen
 * until they are set again.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerChooseControllerView extends FrameLayout {

    PlayerListAdapter mPlayerChooseAdapter;

    private PlayItem mCurrentBean;
    private List<PlayItem> mAddressList = new ArrayList<>();
    private List<PlayItem> mRateList = new ArrayList<>();


    public PlayerChooseControllerView(Context context) {
        super(context);
        init();
    }


    public PlayerChooseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public PlayerChooseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {

        // Layout and view ids are looked up by name through ResourceUtil; the inflated layout must
        // contain both wp_lv_setting and wp_fl_float_container, because the code below uses both
        // views directly.
        inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "wp_vod_player_setting"), this);
        ListView lvChoose = (ListView) findViewById(ResourceUtil.getViewId(getContext(), "wp_lv_setting"));
        View flLayout = findViewById(ResourceUtil.getViewId(getContext(), "wp_fl_float_container"));

        setBackgroundColor(Color.parseColor("#00000000"));

        // The cast requires the container's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (LayoutParams) flLayout.getLayoutParams();
        lp.gravity = Gravity.RIGHT;
        flLayout.setLayoutParams(lp);

        mPlayerChooseAdapter = new PlayerListAdapter(getContext());
        // At this point the rate list is empty and the current item is null, so the list starts
        // blank until show is called.
        mPlayerChooseAdapter.updateData(mRateList,mCurrentBean);

        lvChoose.setAdapter(mPlayerChooseAdapter);
    }

    public void hide() {
        setVisibility( GONE);
    }

    public void setCurrentPlayVideoInfo(PlayItem playItem) {
        mCurrentBean = playItem;
    }

    public void setItemCheckListener(PlayerListAdapter.ItemClickListener itemClickListener) {
        if (mPlayerChooseAdapter != null) {
            mPlayerChooseAdapter.setItemClickListener(itemClickListener);
        }
    }

    /**
     * Copies the argument, so it must not be null.
     */
    public void setPlayAddress(List<PlayItem> playAddressList) {
        mAddressList = new ArrayList<>(playAddressList);
    }
    public void setRateList(List<PlayItem> rateList) {
        mRateList = new ArrayList<>(rateList);
    }

    /**
     * type 0 shows the rates and any other value shows the addresses. The current item's type is
     * overwritten with the same value, which changes the PlayItem object the caller passed in.
     */
    public void show(int type) {

        if (mPlayerChooseAdapter != null) {
            mPlayerChooseAdapter.updateData(type == 0 ? mRateList : mAddressList, mCurrentBean);
        }
        if (null != mCurrentBean) {
            mCurrentBean.setType(type);
        }
        Logger.d("show mCurrent = " + mCurrentBean);
        setVisibility( VISIBLE);
    }


}
