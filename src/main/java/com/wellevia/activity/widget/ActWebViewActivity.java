/*
 * Hosts an ActivityDialog that shows a web URL in its own activity. start reports the URL and
 * launches the activity with the URL in its extras; onCreate reads parameters parsed from that URL
 * to set orientation, immersive and cutout handling and the dialog's options, then shows the
 * dialog. When the dialog is dismissed, or the URL is missing, the activity finishes, and a back
 * press finishes it directly.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.biz.BizUtils;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.Map;

/**
 *  承载网页弹窗的activity
 */
public class ActWebViewActivity extends Activity {

    /**
     * webFragment对象
     */
    private ActivityDialog webFragment;

    /**
     * 活动参数
     *
     * @param activity 来自的activity
     * @param url      网页链接
     */
    public static void start(Activity activity, String url) {
        // 单独上报新开activity的url
        DfgaManager.getInstance().reportActWebShowUrl(url, "sdkweb");
        // The Bundle serves both as the intent extras read in onCreate and as the options argument
        // of startActivity.
        Intent intent = new Intent(activity, ActWebViewActivity.class);
        Bundle args = new Bundle();
        args.putString("url", url);
        intent.putExtras(args);
        activity.startActivity(intent, args);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(ResourceUtils.getLayoutId(this, "wp_act_webview_layout"));
        Bundle args = getIntent().getExtras();
        Logger.d("ActWebViewActivity onCreate bundle = " + args);
        if (args != null) {
            //竖屏支持
            String url = args.getString("url");
            Logger.d("ActWebViewActivity onCreate url = " + url);
            if (!TextUtils.isEmpty(url)) {
                // All later settings come from the URL's own parameters, so one link decides
                // orientation, cutout handling, off-screen loading, navigation-bar hiding, closing
                // notice and web view id.
                Map<String, String> params = NetUtils.getParams(url);
                String orientation = BizUtils.getOrientation(params);
                // Only portrait, sensorLandScape and sensor are recognised, case-sensitively; any
                // other value leaves the default orientation.
                if (!TextUtils.isEmpty(orientation)) {
                    if (TextUtils.equals("portrait", orientation)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (TextUtils.equals("sensorLandScape", orientation)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (TextUtils.equals("sensor", orientation)) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }

                //沉浸式，刘海屏
                boolean cutOutAdapter = BizUtils.isCutOutAdapt(params);
                setImmersiveUi(cutOutAdapter);

                /**
                 * 创建网页弹窗
                 */
                webFragment = ActivityDialog.newInstance(args.getString("url"));
                webFragment.setConfig(ActivitySDK.getInstance().getActivityConfig());
                // 离屏加载
                webFragment.setOffScreenLoad(BizUtils.getOffScreenLoad(params), BizUtils.getOffScreenTimeout(params));
                // 刘海屏适配
                webFragment.setCutOutAdapt(cutOutAdapter);
                // 隐藏导航条
                webFragment.setNavigationBarHidden(BizUtils.isHideNavigationBar(params));
                // Marks the dialog as living in its own activity; the dismiss listener below ties
                // this activity's lifetime to the dialog.
                webFragment.setNewActivity(true);

                webFragment.setClosingNotice(BizUtils.isClosingNotice(params));
                // Passes null when the URL has no webViewId parameter.
                webFragment.setWebViewId(params.get("webViewId"));

                webFragment.setDismissListener(new ActivityDialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                        ActWebViewActivity.this.finish();
                    }
                });

                /**
                 * activity显示出来
                 */
                webFragment.show(getFragmentManager(), "activityDialog");
                // Returning here skips the error log and finish below, which run only when extras
                // or URL are missing or empty.
                return;
            }
        }
        Logger.e("[ActWebViewActivity] onCreate: bundle or url is null");
        finish();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * activity沉浸式及适配刘海屏
     *
     * @param isAdapt 是否适配
     */
    private void setImmersiveUi(boolean isAdapt) {
        //沉浸式，这里需要注意单纯点 隐藏 是不够的，系统会在你触摸屏幕的时候出来。
        final View decorView = getWindow().getDecorView();
        // The flags hide the navigation bar and lay content out behind the system bars; with
        // IMMERSIVE rather than IMMERSIVE_STICKY the bars come back on a swipe, hence the listener
        // below.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE //沉浸式设置
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION); //布局位于状态栏下方
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 设置透亮导航栏

        if (getWindow() != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE //沉浸式设置
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION); //布局位于状态栏下方

            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // 没有全屏标志时重新设置沉浸式
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE //沉浸式设置
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION); //布局位于状态栏下方
                            }
                        }
                    });
        }

        final int version = Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        // A transparent status bar colour only takes effect when the window draws system bar
        // backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        Logger.d("ActWebViewActivity Build.VERSION.SDK_INT = " + version + ", cutOutAdapter = " + isAdapt);
        // Below Android 9 the method ends here, as layoutInDisplayCutoutMode exists only from API
        // 28.
        if (version < Build.VERSION_CODES.P) {
            return;
        }

        // 9.0的刘海屏适配
        if (isAdapt) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets content extend into the cutout area along the short screen edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }
}
