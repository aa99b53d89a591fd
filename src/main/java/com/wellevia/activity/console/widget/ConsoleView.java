/*
 * Floating debug console: a small button on the right edge expands into a log panel with tabs, a
 * module list, and clear and hide controls. The panel is inflated from a layout resource looked up
 * by name, or built in code by ConsoleFallbackLayout if that fails. Tabs must be set before logs
 * appear, because setTabs creates the pager adapter and addLog and initData do nothing until it
 * exists. Opening, closing and clearing are reported to an optional ConsoleClickListener.
 */
package com.wellevia.activity.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.console.adapter.ConsolePagerAdapter;
import com.wellevia.activity.console.log.ConsoleLog;
import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.utils.ConsoleResources;
import com.wellevia.activity.console.utils.DrawableFactory;
import com.wellevia.activity.console.utils.ResourceUtil;
import com.wellevia.activity.console.widget.viewpager.ViewPager;

import java.util.List;

public class ConsoleView extends RelativeLayout {

    private Context mContext;
    /**
     * 外层布局
     */
    private RelativeLayout mConsoleLayout;
    /**
     * log区域
     */
    private ConsoleModuleView mConsoleModuleView;
    private TextView mConsoleBtn;

    private ViewPager mViewPager;
    /**
     * Created once, by the first setTabs call, and null before that.
     */
    private ConsolePagerAdapter mConsoleAdapter;
    private ConsoleTabPagerIndicator mTabPagerIndicator;

    private TextView mClearBtn;
    private TextView mHideBtn;

    /**
     * Optional. The clear button only acts when it is set.
     */
    private ConsoleClickListener onConsoleClickListener;

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleView(Context context, AttributeSet attrs, int resId) {
        super(context, attrs, resId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        try {
            // 先尝试加载xml,出错就直接new
            int layoutId = ResourceUtil.getLayoutId(context, "console_log_layout");
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied and addView below gives it default params.
            mConsoleLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null, false);
            initUI();
        } catch (Exception e) {
            ConsoleLog.error(e.toString());
            ConsoleFallbackLayout fallbackLayout = new ConsoleFallbackLayout(context);
            mConsoleLayout = fallbackLayout;
            mConsoleModuleView = fallbackLayout.getConsoleModuleView();
            mViewPager = fallbackLayout.getViewPager();
            mTabPagerIndicator = fallbackLayout.getTabPagerIndicator();
        }

        // The panel starts hidden, and only the button is visible until it is tapped.
        mConsoleLayout.setVisibility(GONE);
        addView(mConsoleLayout);

        mConsoleBtn = new TextView(context);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.rightMargin = ConsoleResources.getInstance().getDimensionPixelSize(context, "console_margin_left");
        // Pins the button to this view's right edge, with a right margin read from the dimension
        // resource named "console_margin_left".
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mConsoleBtn.setLayoutParams(btnParams);
        mConsoleBtn.setGravity(Gravity.CENTER);
        mConsoleBtn.setText(ConsoleResources.getInstance().getString(context, "console_name"));
        mConsoleBtn.setTextColor(Color.WHITE);
        mConsoleBtn.setTextSize(ConsoleResources.getInstance().getDimension(context, "log_console_text_size_btn", false));
        int paddingV = ConsoleResources.getInstance().getDimensionPixelSize(context, "console_padding_v");
        int paddingH = ConsoleResources.getInstance().getDimensionPixelSize(context, "console_padding_h");
        mConsoleBtn.setPadding(paddingH, paddingV, paddingH, paddingV);
        mConsoleBtn.setBackground(DrawableFactory.createConsoleBackground(context));
        addView(mConsoleBtn);

        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });
    }


    private void initUI() {
        mConsoleModuleView = mConsoleLayout.findViewById(ResourceUtil.getId(getContext(),
                "log_console_module"));

        mViewPager = mConsoleLayout.findViewById(ResourceUtil.getId(getContext(),
                "console_viewpager"));
        mTabPagerIndicator = mConsoleLayout.findViewById(ResourceUtil.getId(
                getContext(), "console_tab_indicator"));

        mClearBtn = mConsoleLayout.findViewById(ResourceUtil.getId(getContext(),
                "console_clear"));
        mHideBtn = mConsoleLayout.findViewById(ResourceUtil.getId(getContext(),
                "console_hide"));

        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConsoleClickListener != null) {
                    onConsoleClickListener.onConsoleClick();
                    // The listener is notified before the logs are cleared. With no listener set,
                    // tapping clear does nothing at all.
                    ConsolePagerAdapter adapter = (ConsolePagerAdapter) mViewPager.getAdapter();
                    if (adapter != null) {
                        adapter.clearLogs();
                    }
                }
            }
        });
        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(false);
            }
        });
    }


    /**
     * Button and panel are never shown together. Opening hides the button, shows the panel and
     * paints this view gray; closing reverses it and restores a transparent background.
     */
    private void showConsole(boolean isOpen) {
        mConsoleBtn.setVisibility(isOpen?GONE:VISIBLE);
        mConsoleLayout.setVisibility(isOpen?VISIBLE:GONE);
        setBackgroundColor(isOpen? Color.GRAY : Color.TRANSPARENT);

        if (null != onConsoleClickListener) {
            onConsoleClickListener.onMaximizeChanged(isOpen);
        }
    }

    private void switchTab(int pos) {
    }

    /**
     * Entries are dropped silently until setTabs has created the adapter.
     */
    public void addLog(LogEntry entry) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLog(entry);
        }
    }

    public void initData(List<LogEntry> logEntries) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLogs(logEntries);
        }
    }

    /**
     * Module names are added to the module view one at a time, in array order. If the module view
     * was not found, every name is skipped.
     */
    public void setModules(String[] modules) {
        for(String module : modules) {
            if (mConsoleModuleView != null) {
                mConsoleModuleView.addModule(module);
            }
        }
    }


    public void setOnConsoleClickListener(ConsoleClickListener onConsoleClickListener) {
        this.onConsoleClickListener = onConsoleClickListener;
    }

    public interface ConsoleClickListener {
        void onMaximizeChanged(boolean isMaximize);

        void onConsoleClick();
    }

    /**
     * 标签 tags
     */
    public void setTabs(String[] tabs) {
        // The adapter and the pager binding are created only on the first call. Later calls update
        // only the indicator's tabs, while the adapter keeps the tabs it was built with.
        if (mConsoleAdapter == null) {
            mConsoleAdapter = new ConsolePagerAdapter(mContext, tabs);
            mViewPager.setAdapter(mConsoleAdapter);
            mTabPagerIndicator.bindViewPager(mViewPager);
        }

        mTabPagerIndicator.setTabs(tabs);
    }
}
