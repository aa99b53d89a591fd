/*
 * Supplies UI text, colors, drawables and resource ids to the activity screens, trying the host
 * app's resources by name first and falling back to built-in values. The public constants are
 * resource names: getMessage looks each one up as a string through ResourceUtils and, if that
 * yields nothing, reads the English text from the static MESSAGES map. The two color getters treat
 * a 0 result or a failed lookup as missing and substitute a parsed hex default, and
 * createRoundedBackground paints with the progress color. The drawable-id getters pass a private
 * name straight to ResourceUtils, and only getErrorRetryId turns a failure into -1.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.activity.utils.ResourceUtils;

import java.util.HashMap;

/**
 * All members are static and the class holds no per-instance state, so callers use it without
 * creating an instance.
 */
public class ActivityResources {

    /**
     * Each name here is both a host string-resource name and a MESSAGES key; TIP_MICROPHONE,
     * TIP_MIC_PERMISSION, TIP_BLUE_CONNECT and TIP_BLUE_CONNECT_PERMISSION have no MESSAGES entry,
     * so getMessage returns null for them when the host has no such string.
     */
    public static String TIP_READ_EXTERNAL_STORAGE = "wp_act_tip_read_external_storage";
    public static String TIP_WRITE_EXTERNAL_STORAGE = "wp_act_tip_write_external_storage";
    public static String TIP_ANDROID_13_PHOTOS = "wp_act_tip_android_13_photos";
    public static String TIP_ANDROID_13_VIDEOS = "wp_act_tip_android_13_videos";
    public static final String TIP_READ_WRITE_STORAGE = "wp_act_tip_read_write_storage";
    public static String TIP_OPEN_CAMERA = "wp_act_tip_open_camera";
    public static final String TIP_OPEN_CAMERA_PERMISSION = "wp_act_tip_open_camera_permission";
    public static final String TIP_OPEN_CAMERA_AND_STORAGE_PERMISSION = "wp_act_tip_open_camera_and_storage_permission";
    public static String TIP_MICROPHONE = "wp_act_tip_microphone";
    public static final String TIP_MIC_PERMISSION = "wp_act_tip_mic_permission";
    public static final String TIP_RETRY_PERMISSION = "wp_act_tip_retry_permission";

    /**
     * These four keys take the same string-then-map path in getMessage, and each has an English
     * entry in MESSAGES.
     */
    public static final String IMG_JS_SUCCESS = "wp_act_img_js_success";
    public static final String IMG_JS_FAILED = "wp_act_img_js_failed";
    public static final String IMG_SELECT = "wp_act_img_select";
    public static final String LOG_START_SUCCESS = "wp_log_start_success";

    public static final String TIP_OPEN_FILES = "wp_act_tip_open_files";
    public static final String TIP_OPEN_TYPE_CAMERA = "wp_act_tip_open_type_camera";

    public static final String TIP_BLUE_CONNECT = "wp_act_tip_blue_connect";
    public static final String TIP_BLUE_CONNECT_PERMISSION = "wp_act_tip_blue_connect_permission";

    /**
     * Drawable names resolved by the id getters further down; they are private, so callers reach
     * them only through those getters.
     */
    private static final String NAV_BACK_RES = "wp_act_nav_back";
    private static final String NAV_CLOSE_RES = "wp_act_nav_close";
    private static final String NAV_FRONT_RES = "wp_act_nav_front";
    private static final String NAV_OPEN_RES = "wp_act_nav_open";
    private static final String NAV_REFRESH_RES = "wp_act_nav_refresh";

    /**
     * Same text as the public NET_ERROR key: getNetErrorId resolves it as a drawable, while
     * getMessage resolves NET_ERROR as a string.
     */
    private static final String NET_ERROR_RES = "wp_act_net_error";

    /**
     * Same text as NET_ERROR_TIP, but getErrorTipColor looks it up as a color, whereas getMessage
     * reads the public key as text.
     */
    private static final String NET_ERROR_TIP_RES = "wp_act_net_error_tip";

    /**
     * Parsed with Color.parseColor by getErrorTipColor whenever the host color comes back as 0.
     */
    private static final String DEFAULT_ERROR_COLOR = "#767676";

    /**
     * Color name read by getProgressBarColor; createRoundedBackground depends on it through that
     * method.
     */
    private static final String PROGRESS_BAR_RES = "wp_act_net_progress_bar";

    private static final String DEFAULT_PROGRESS_COLOR = "#5a90d4";

    /**
     * Resolved as a drawable by getErrorRetryId; the NET_ERROR_RETRY text key below has the same
     * value.
     */
    private static final String NET_ERROR_RETRY_RES = "wp_act_net_error_retry";
    /**
     * 网络异常提示文案
     */
    public static final String NET_ERROR = "wp_act_net_error";
    /**
     * 客户端模版加载失败展示文案
     */
    public static final String NET_ERROR_TIP = "wp_act_net_error_tip";
    /**
     * 客户端模版加载失败按钮文案
     */
    public static final String NET_ERROR_RETRY = "wp_act_net_error_retry";
    /**
     * 客户端模版加载失败按钮文案 关闭
     */
    public static final String NET_ERROR_CLOSE = "wp_act_net_error_close";
    /**
     * 安全域名提示
     */
    public static final String SECURITY_DOMAIN_TIP = "wp_act_security_domain_tip";
    /**
     * 域名失效
     */
    public static final String DOMAIN_INVALID = "wp_act_domain_invalid";

    /**
     * 当前已经是第一页
     */
    public static final String WEB_FIRST_PAGE = "wp_act_web_first_page";
    /**
     * 当前已经是最后一页
     */
    public static final String WEB_LAST_PAGE = "wp_act_web_last_page";

    /**
     * 没有此功能
     */
    public static final String ERROR_FUNCTION_NOT_EXIST = "wp_act_error_function_not_exist";

    /**
     * 参数错误
     */
    public static final String ERROR_PARAM = "wp_act_error_param";

    /**
     * 网络错误
     */
    public static final String ERROR_NET = "wp_act_error_net";

    /**
     * 游戏未实现该方法
     */
    public static final String ERROR_APP_NOT_IMPLEMENT = "wp_act_error_app_not_implement";
    /**
     * 用户取消操作
     */
    public static final String ERROR_CANCEL = "wp_act_error_cancel";
    /**
     * 权限未允许
     */
    public static final String ERROR_NO_PERMISSION = "wp_act_error_no_permission";
    /**
     * 扩展名错误
     */
    public static final String ERROR_WRONG_EXTENSION = "wp_act_error_wrong_extension";

    /**
     * Fallback English text keyed by resource name, filled once in the static block and read only
     * by getMessage; HashMap.get returns null for a key that was never put.
     */
    private static HashMap<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(NET_ERROR, "Network exception, click retry");
        MESSAGES.put(NET_ERROR_TIP, "Load failed, page exception");
        MESSAGES.put(NET_ERROR_RETRY, "Click retry");
        MESSAGES.put(NET_ERROR_CLOSE, "Close the page");
        MESSAGES.put(SECURITY_DOMAIN_TIP, "Linked address is not a secure address, access is prohibited");
        MESSAGES.put(DOMAIN_INVALID, "Link is not valid");
        MESSAGES.put(WEB_FIRST_PAGE, "It\\'s already the first page.");
        MESSAGES.put(WEB_LAST_PAGE, "It\\'s the last page.");
        MESSAGES.put(ERROR_FUNCTION_NOT_EXIST, "This function is not implemented");
        MESSAGES.put(ERROR_PARAM, "The parameters are incorrect");
        MESSAGES.put(ERROR_NET, "Network exception, request failed.");
        MESSAGES.put(ERROR_APP_NOT_IMPLEMENT, "Function forwarding failed, the game was not implemented this function.");
        MESSAGES.put(ERROR_CANCEL, "The user canceled the operation");
        MESSAGES.put(ERROR_NO_PERMISSION, "App camera permissions is not enabled, please enable it in settings");
        MESSAGES.put(ERROR_WRONG_EXTENSION, "Wrong extension");

        MESSAGES.put(TIP_READ_EXTERNAL_STORAGE, "Read external storage");

        MESSAGES.put(TIP_WRITE_EXTERNAL_STORAGE, "Write to external storage");
        MESSAGES.put(TIP_OPEN_CAMERA, "Camera");
        MESSAGES.put(TIP_OPEN_CAMERA_PERMISSION, "The operation requires camera permissions");
        MESSAGES.put(TIP_READ_WRITE_STORAGE, "The operation requires storage permissions");
        MESSAGES.put(TIP_OPEN_CAMERA_AND_STORAGE_PERMISSION, "The operation requires storage and camera permissions");
        MESSAGES.put(TIP_RETRY_PERMISSION, "Do you want to apply for this permission again");

        MESSAGES.put(IMG_JS_SUCCESS, "Success");
        MESSAGES.put(IMG_JS_FAILED, "Failed");
        MESSAGES.put(IMG_SELECT, "Select image");


        MESSAGES.put(LOG_START_SUCCESS, "Open Log Successfully");

        // 文件
        MESSAGES.put(TIP_OPEN_FILES, "Files");
        // TIP_OPEN_CAMERA and TIP_OPEN_TYPE_CAMERA both fall back to the same text "Camera".
        MESSAGES.put(TIP_OPEN_TYPE_CAMERA, "Camera");

        // android13图片和视频
        MESSAGES.put(TIP_ANDROID_13_PHOTOS, "photos");
        MESSAGES.put(TIP_ANDROID_13_VIDEOS, "videos");
    }


    /**
     * Starts at 0 so that a thrown lookup and a lookup that yields 0 take the same default branch;
     * createRoundedBackground also paints with this result, so both change together.
     */
    public static int getProgressBarColor(Context context) {
        int progressBarColor = 0;
        try {
            progressBarColor = ResourceUtils.getColor(context, PROGRESS_BAR_RES);
        } catch (Exception e) {
        }
        // A zero result is replaced, including the 0 left when the lookup throws.
        if (progressBarColor == 0) {
            progressBarColor = Color.parseColor(DEFAULT_PROGRESS_COLOR);
        }
        return progressBarColor;
    }

    /**
     * Unlike the other drawable getters, any lookup exception is swallowed and -1 returned, so
     * callers must test for -1 before using the id; a successful lookup returns whatever
     * ResourceUtils reports.
     */
    public static int getErrorRetryId(Context context) {
        try {
            int id = ResourceUtils.getDrawableId(context, NET_ERROR_RETRY_RES);
            return id;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Builds a filled rounded rectangle in the progress color; a new ShapeDrawable is made on
     * every call, so each caller gets its own instance.
     */
    public static Drawable createRoundedBackground(Context context) {

        float radius = ScreenManager.getInstance().dip2px(context, 2.0F); // 获取圆角大小，单位为像素
        // 创建形状drawable
        float[] outerRadii = new float[8];
        // RoundRectShape reads the eight values as x/y radius pairs for the four corners, so
        // setting all eight to one value gives the same circular corner everywhere.
        outerRadii[0] = radius;
        outerRadii[1] = radius;
        outerRadii[2] = radius;
        outerRadii[3] = radius;
        outerRadii[4] = radius;
        outerRadii[5] = radius;
        outerRadii[6] = radius;
        outerRadii[7] = radius;
        // Null inner rectangle and inner radii mean no cut-out, so the whole shape is filled with
        // the paint color.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable background = new ShapeDrawable(roundRectShape);
        background.getPaint().setColor(getProgressBarColor(context)); // 设置背景颜色

        return background;
    }

    /**
     * No try block here or in the other nav getters: any exception from ResourceUtils reaches the
     * caller, with no -1 fallback as in getErrorRetryId.
     */
    public static int getNavBackId(Context context) {
        return ResourceUtils.getDrawableId(context, NAV_BACK_RES);
    }

    public static int getNavCloseId(Context context) {
        return ResourceUtils.getDrawableId(context, NAV_CLOSE_RES);
    }

    public static int getNetErrorId(Context context) {
        return ResourceUtils.getDrawableId(context, NET_ERROR_RES);
    }

    public static int getNavFrontId(Context context) {
        return ResourceUtils.getDrawableId(context, NAV_FRONT_RES);
    }

    public static int getNavOpenId(Context context) {
        return ResourceUtils.getDrawableId(context, NAV_OPEN_RES);
    }

    public static int getNavRefreshId(Context context) {
        return ResourceUtils.getDrawableId(context, NAV_REFRESH_RES);
    }

    /**
     * The host string wins; TextUtils.isEmpty treats both null and "" as absent, and a thrown
     * lookup leaves tipMsg as "", so each of these falls through to MESSAGES. Example: with no
     * host string for NET_ERROR the result is "Network exception, click retry"; a key absent from
     * both places returns null.
     */
    public static String getMessage(Context context, String key) {
        String tipMsg = "";
        try {
            tipMsg = ResourceUtils.getString(context, key);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(tipMsg)) {
            tipMsg = MESSAGES.get(key);
        }
        return tipMsg;
    }

    /**
     * The lookup uses the same name as the NET_ERROR_TIP text key, but reads it as a color.
     */
    public static int getErrorTipColor(Context context) {
        int tipMsgColor = 0;
        try {
            tipMsgColor = ResourceUtils.getColor(context, NET_ERROR_TIP_RES);
        } catch (Exception e) {
        }
        // Same rule as the progress color: a zero result, including the 0 from a failed
        // lookup, becomes #767676.
        if (tipMsgColor == 0) {
            tipMsgColor = Color.parseColor(DEFAULT_ERROR_COLOR);
        }
        return tipMsgColor;
    }
}
