/*
 * Pairs each share failure code with a fixed Chinese message for the user. Codes 30001 to 30016
 * name specific failures, and 30100 is the catch-all for unknown errors. 30999 has no fixed
 * message, because the platform SDK's own code and text are passed through instead.
 */
package com.wellevia.share.appcheck;

/**
 * Error codes and messages reported through IOneShareCallback.onShareFailedWithCode.
 */
public class ShareErrorCodes {
    /**
     * Each code is kept next to its message constant, with the same number in both names.
     */
    public static final int ERROR_CODE_30001 = 30001;
    public static final String ERROR_MESSAGE_30001 = "微博SDK初始化失败";

    public static final int ERROR_CODE_30002 = 30002;
    public static final String ERROR_MESSAGE_30002 = "未安装分享平台应用或当前版本不支持分享";

    public static final int ERROR_CODE_30003 = 30003;
    public static final String ERROR_MESSAGE_30003 = "分享图片不存在或无法读取";

    public static final int ERROR_CODE_30004 = 30004;
    public static final String ERROR_MESSAGE_30004 = "不支持的分享平台";

    public static final int ERROR_CODE_30005 = 30005;
    public static final String ERROR_MESSAGE_30005 = "分享链接不能为空";

    public static final int ERROR_CODE_30006 = 30006;
    public static final String ERROR_MESSAGE_30006 = "分享平台的参数未配置";

    public static final int ERROR_CODE_30007 = 30007;
    public static final String ERROR_MESSAGE_30007 = "QQ不支持纯文本分享";

    public static final int ERROR_CODE_30008 = 30008;
    public static final String ERROR_MESSAGE_30008 = "分享标题和分享描述不能都为空";

    public static final int ERROR_CODE_30009 = 30009;
    public static final String ERROR_MESSAGE_30009 = "没有待分享的内容";

    public static final int ERROR_CODE_30010 = 30010;
    public static final String ERROR_MESSAGE_30010 = "分享图片参数校验失败";

    public static final int ERROR_CODE_30011 = 30011;
    public static final String ERROR_MESSAGE_30011 = "QQ不支持应用分享";

    public static final int ERROR_CODE_30012 = 30012;
    public static final String ERROR_MESSAGE_30012 = "分享图片下载失败";

    public static final int ERROR_CODE_30013 = 30013;
    public static final String ERROR_MESSAGE_30013 = "分享图片处理失败";

    public static final int ERROR_CODE_30014 = 30014;
    public static final String ERROR_MESSAGE_30014 = "分享启动异常";

    public static final int ERROR_CODE_30015 = 30015;
    public static final String ERROR_MESSAGE_30015 = "QQ分享本地图片异常";

    public static final int ERROR_CODE_30016 = 30016;
    public static final String ERROR_MESSAGE_30016 = "哔哩哔哩分享失败";

    public static final int ERROR_CODE_30100 = 30100;
    /**
     * The fallback message, meaning "unknown error".
     */
    public static final String ERROR_MESSAGE_30100 = "未知错误";

    /**
     * The platform SDK's own error; the message is "code : message" from the SDK.
     */
    public static final int ERROR_CODE_30999 = 30999;
}
