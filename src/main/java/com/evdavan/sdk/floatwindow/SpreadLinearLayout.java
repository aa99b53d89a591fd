/*
 * Builds the expanded menu row from its XML attributes. The custom res-auto attribute "flag" sets
 * the order: 0 puts the service item before the community group, 1 puts the community group first,
 * and any other value leaves the row empty. The community group is a horizontal LinearLayout
 * holding a CommunityEntry and a CommunityMenuItem, tagged "community_item_tag" so other code can
 * find it by tag.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.floatwindow.menu.CommunityEntry;
import com.evdavan.sdk.floatwindow.menu.CommunityMenuItem;
import com.evdavan.sdk.floatwindow.menu.ServiceMenuItem;
import com.evdavan.sdk.util.DimensionUtils;

/**
 * 悬浮窗展开布局
 */
public class SpreadLinearLayout extends LinearLayout implements Proguard {

    /**
     * Works only through XML inflation, because initView reads the flag from attrs.
     */
    @SuppressWarnings("unused")
    public SpreadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Each menu item is 50 dp plus one pixel wide and fills the row's height; this same params
        // object is passed for every fixed-width item.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DimensionUtils.dpToPx(context, 50) + 1,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // A missing or non-numeric flag makes parseInt throw NumberFormatException, which fails
        // inflation.
        String flag = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "flag");
        int f = Integer.parseInt(flag);

        switch (f) {
            case 0: {
                addView(new ServiceMenuItem(context), lp);

                //社区
                LinearLayout mCommunityNewLayout = new LinearLayout(getContext());
                mCommunityNewLayout.setOrientation(LinearLayout.HORIZONTAL);

                CommunityEntry communityEntry = new CommunityEntry(context);
                CommunityMenuItem communityMenuItem = new CommunityMenuItem(context);
                // The entry takes default params; only the menu item gets the fixed width.
                mCommunityNewLayout.addView(communityEntry);
                mCommunityNewLayout.addView(communityMenuItem, lp);
                mCommunityNewLayout.setTag("community_item_tag");
                addView(mCommunityNewLayout);
            }
            break;
            case 1: {
                //社区
                LinearLayout mCommunityNewLayout = new LinearLayout(getContext());
                mCommunityNewLayout.setOrientation(LinearLayout.HORIZONTAL);

                CommunityEntry communityEntryNew = new CommunityEntry(context);
                CommunityMenuItem communityMenuItemNew = new CommunityMenuItem(context);
                mCommunityNewLayout.addView(communityEntryNew);
                mCommunityNewLayout.addView(communityMenuItemNew, lp);
                mCommunityNewLayout.setTag("community_item_tag");
                addView(mCommunityNewLayout);
                addView(new ServiceMenuItem(context), lp);
            }
            break;
        }
    }

    public void setPaddingRight(int paddingRight) {
        this.setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
    }

    public void setPaddingLeft(int paddingLeft) {
        this.setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
