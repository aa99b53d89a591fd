/*
 * A title bar view that inflates its own layout into itself, binds the child views to the
 * annotated fields, and offers setters for the back button, centre title, right-hand button,
 * middle progress indicator and bar height. The setters all work on the bound fields, so init runs
 * from both constructors before anything else can touch the view. Passing null to either listener
 * setter hides the matching control instead of clearing its listener.
 */
package com.evdavan.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewMappingUtil;

public class TitleLayout extends LinearLayout {

    /**
     * Context from construction, used to get the inflater and to resolve the layout resource by
     * name.
     */
    private Context mContext;

    /**
     * Each annotated field is bound in init to the inflated child whose id name is given in
     * str_ID.
     */
    @ViewMapping(str_ID = "goback", type = "id")
    private TextView mTitleReturnTextView;

    @ViewMapping(str_ID = "middle", type = "id")
    private TextView mTitleMiddleTextView;

    @ViewMapping(str_ID = "right_view", type = "id")
    private TextView mTitleRightTextView;

    @ViewMapping(str_ID = "top_layout", type = "id")
    private RelativeLayout mTopLayout;

    @ViewMapping(str_ID = "right_layout", type = "id")
    private ViewGroup mTitleRightLayout;
    
    @ViewMapping(str_ID = "refresh", type = "id")
    private ViewProgress mTitleProgressView;
    
    public TitleLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated tree is added under this layout and the
        // returned view is this layout itself.
        View view = mLayoutInflater.inflate(
                ResourceUtil.getLayoutId(mContext, "pay_top_layout"), this, true);
        // Runs after inflation so the child views exist when the fields are bound.
        ViewMappingUtil.mapViews(this, view);
        
    }

    /**
     * Changes only the inner top_layout height, in pixels, while this outer layout keeps its own
     * params; setting the params again makes the view lay itself out anew.
     */
    public void setHeight(int height) {
        final ViewGroup.LayoutParams params = mTopLayout.getLayoutParams();
        params.height = height;
        mTopLayout.setLayoutParams(params);
    }

    /**
     * 
     * @param listener 为null的时候，不显示返回按钮
     */
    public void setReturnListener(OnClickListener listener) {
        if (null != listener){
            mTitleReturnTextView.setOnClickListener(listener);
        }else{
            // INVISIBLE keeps the button's space so the title does not shift; a later non-null
            // call only sets the listener and leaves visibility as it is.
            mTitleReturnTextView.setVisibility(View.INVISIBLE);
        }
        
    }
    
    public void setTitle(String title) {
        mTitleMiddleTextView.setText(title);
    }

    public void setReturnTextViewText(String text) {
        mTitleReturnTextView.setText(text);
    }
    
    public void setReturnTextViewDrawable(int resId) {
        // resId fills the left slot, and the zeros clear the top, right and bottom drawables.
        mTitleReturnTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
    
    public void showMiddleProgressView() {
    	mTitleProgressView.setVisibility(View.VISIBLE);
    }
    
    public void hiddenMiddleProgressView() {
    	// INVISIBLE keeps the indicator's space, so hiding it does not move the other views.
    	mTitleProgressView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 
     * @param listener 为null的时候，隐藏按钮
     */
    public void setRightListener(OnClickListener listener) {
        if (null == listener) {
            // Hides the whole right-hand group, not just its text; any listener set before stays
            // attached.
            mTitleRightLayout.setVisibility(View.INVISIBLE);
        } else {
            mTitleRightLayout.setVisibility(View.VISIBLE);
            // The listener goes on the group, not on the text view inside it.
            mTitleRightLayout.setOnClickListener(listener);
       }
    }

    public void setRightText(String text) {
        // The background is cleared so a text label does not draw over an image set earlier.
        mTitleRightTextView.setBackgroundDrawable(null);
        mTitleRightTextView.setText(text);
    }
    
    public void setRightTextViewDrawable(int resId) {
        mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

}
