/*
 * Shared constants: request codes for activity results and permission flows, the default log tag
 * used by Logger, and fixed SDK identifiers.
 */
package com.wellevia.activity.utils;

public class Const {
    public static final int REQUEST_CODE_RECORD = 2000;
    public static final String LOG_TAG="wp_log_console_wellevia";
    public static final String SDK_ID="1";
    public static final int FILE_CHOOSER_REQUEST_CODE = 9999;
    public static final int CODE_REQUEST_IMG = 10000;
    public static final int CODE_REQUEST_IMG_UPLOAD = 10001;
    public static final int CODE_REQUEST_IMG_ABOVE34 = 10002;
    public static final int REQUEST_CODE_OPEN_ALBUM = 10003;   // 打开相册选择图片
    public static final int REQUEST_CODE_CHOOSE_AVATAR = 10004;
    /**
     * Evaluates to 257 because shift binds tighter than OR: 1 << 8 is 256, and OR 1 adds 1.
     */
    public static final int JUMP_PERMISSION_SETTING = 1 << 8 | 1;   //跳转权限设置页面
    public static final int CAMERA_REQUEST_CODE = 310;
    public static final String APP_WITH_SDK="@";
}
