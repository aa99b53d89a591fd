package com.evdavan.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.pay.PayInfo;
import com.evdavan.pay.alipay.OrderPoller;
import com.evdavan.pay.bean.PayResult;
import com.evdavan.pay.bean.ResponseResult;
import com.evdavan.pay.common.CommonParams;
import com.evdavan.pay.common.PayStringUtil;
import com.evdavan.pay.task.OrderQueryTask;
import com.evdavan.pay.task.PayResultParser;
import com.evdavan.pay.task.TaskExecutor;
import com.evdavan.pay.task.TaskRequest;
import com.evdavan.pay.ui.view.TitleLayout;
import com.evdavan.pay.util.Analytics;
import com.evdavan.pay.util.CharTypeUtil;
import com.evdavan.sdk.util.CryptoUtil;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills the BasePayFragment hooks loadArguments, createView, setupTitleLayout and closePayPage.
 * closePayPage is overridden so every exit path, including JS callGoBack and the result page, goes
 * through the prepay prompt.
 */
public class PaymentFragment extends BasePayFragment {

    private static final String TAG = "PaymentFragment";
    /**
     * Passed to CryptoUtil.decrypt for every parameter string the page hands to the bridge. If
     * decryption fails, the result is an empty string, which then fails the owner check.
     */
    private final String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXTAkqUPzu0iaMsL24ILRw3DMAPTT7sE68SVxRPcnpR4evM362BQU2oVUrSosME+rjNM0FGoM8Kcd5yOYPiWKp4qgkc5peE3kHLD/fC6GmvQTYp/6ALdUzplbtMn2xxndBWAOfV0w9CvBFaNtYUUTE66A630FEEnvTSw19Qw8VywIDAQAB";

    private String payUrl;
    private String payTitle;
    /**
     * Read from the "payType" argument. Case 2 uses the charge title and enables auto login, and
     * case 1 uses the pay title. Only 1 makes onDestroy report payResult.
     */
    private int payType = 1;
    private long orderId;
    /**
     * Makes callAlipayPlugin reject repeat calls until message 1000 clears it. The WeChat path
     * does not check it.
     */
    private boolean payInProgress;
    /**
     * Recomputed by urlIntercept for every URL it lets through, so it reflects the last page
     * loaded.
     */
    private boolean wxChargePage = false;           //是否为微信充值页面

    private WebView webView;
    private ProgressDialog loadingDialog;
    private IWXAPI wxApi;
    /**
     * Created fresh for each native WeChat launch, and it unregisters itself when the result
     * arrives.
     */
    private BroadcastReceiver wxPayReceiver;

    // 0 未知，2 成功，3 失败
    private int payResult = 0;
    /**
     * Receives the order URL, mainHandler and the message code 1000, and its outcome comes back
     * through handleMessage.
     */
    private OrderPoller orderPoller = new OrderPoller();
    /**
     * Bound to the main looper because bridge methods are called on a WebView background thread,
     * so WebView and dialog work is posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // msg.obj carries the raw result string for PayResultParser. If it parses to null,
            // nothing is shown, but loading is already dismissed and payInProgress is already
            // cleared, so a new payment can start.
            if (msg.what == 1000) {// 支付宝支付结果
                dismissLoading();
                payInProgress = false;
                LogUtil.d(TAG, msg.obj.toString());
                PayResult result = PayResultParser.parse(msg.obj.toString());
                if (result != null) {
                    if (result.isSuccess()) {
                        reportEvent("alipay", "thirdPaySuccess");
                        ToastUtil.show(context, "" + getResString("lib_pay_success"));
                        // For payType 2, the page closes without touching payResult. On a WeChat
                        // charge page that has history, success clears the cache and steps back
                        // instead of closing.
                        if (payType == 2) {
                            closePayPage();
                        } else { // 游戏内支付
                            if (webView.canGoBack() && wxChargePage) {
                                webView.clearCache(true);
                                webView.goBack();
                            } else {
                                // 2 is the success value that onBackPressed checks and onDestroy
                                // reports.
                                payResult = 2;
                                closePayPage();
                            }
                        }
                    } else if (result.isCancel()) {
                        reportEvent("alipay", "thirdPayCancel");
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            ToastUtil.show(context, "" + result.getMessage());
                        }
                    } else {
                        // The failure branch attaches the parser's code and message to the
                        // thirdPayFailed event.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("code", String.valueOf(result.getCode()));
                        params.put("msg", result.getMessage());
                        reportPayEvent("alipay", "thirdPayFailed", params);
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            ToastUtil.show(context, "" + result.getMessage());
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            payType = args.getInt("payType");
            payUrl = args.getString("url");
            orderId = args.getLong("evdavanOrderId");
            EvdavanPayManager.getInstance(context).setDebugMode(true);
            switch (payType) {
                case 2: {
                    EvdavanPayManager.getInstance(context).setAutoLogin(true);
                    payTitle = getResString("lib_pay_charge");
                }
                break;
                case 1: {
                    payTitle = getResString("lib_pay_pay");
                }
                break;
            }
        }

        // 微信 API
        String appId = EvdavanPayManager.getInstance(context).getToken();
        // Uses the manager's token as the app id. Registering here lets isWxPaySupported and
        // sendReq work later from the bridge.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    @Override
    protected View createView(View view) {
        // The dialog is built here, so showLoading and dismissLoading are no-ops until createView
        // runs, since both check for null.
        View v = getActivity().getLayoutInflater().inflate(getResId("pay_webview", "layout"), null);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getResString("lib_pay_loading"));
        loadingDialog.setCanceledOnTouchOutside(false);
        webView = (WebView) v.findViewById(getResId("lib_pay_webview", "id"));
        // Set before loadUrl so that the first page start shows loading and urlIntercept sees
        // every navigation.
        webView.setWebViewClient(new PayWebViewClient());

        // 设置拦截alert,confirm
        webView.setWebChromeClient(new JsDialogChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "pay" must match window.pay in the script injected by onPageFinished.
        webView.addJavascriptInterface(new ObjectForJS(), "pay");
        webView.loadUrl(payUrl);

        // 支付页面打开事件
        HashMap<String, String> params = CommonParams.getCommonParams(context);
        // Adds the manager's current price to the common analytics parameters.
        params.put("money", String.valueOf(EvdavanPayManager.getInstance(context).getPrice()));
        Analytics.getInstance().report(context, "openPayView", params);
        return v;
    }

    @Override
    protected void setupTitleLayout(TitleLayout layout) {
        super.setupTitleLayout(layout);
        // The title bar's return button calls onBackPressed, so it follows the same back rules as
        // the hardware key.
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(payTitle);
        titleLayout.setReturnTextViewText(getResString("lib_pay_return_game"));
        titleLayout.setReturnTextViewDrawable(0);
        titleLayout.setReturnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner when another app, such as WeChat, takes the foreground. The receiver's
        // later dismissLoading then does nothing.
        dismissLoading();
    }


    @Override
    public void onBackPressed() {
        // 充值成功后需求跳转回游戏
        if (payResult != 2) {
            // 微信充值时面处理
            if (wxChargePage && webView.canGoBack()) {
                webView.goBack();
            } else {
                confirmExit();
            }
        } else {
            closePayPage();
        }
    }

    private void confirmExit() {
        // The page is left only through the confirm button, which also reports clickCancelPayView.
        // Dismissing the dialog keeps the user on the page.
        showDialog(payTitle + getResString("lib_pay_return_game_warn"), new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().report(context, "clickCancelPayView",
                        CommonParams.getCommonParams(context));
                closePayPage();
            }
        });
    }

    @Override
    protected void closePayPage() {
        // 提示补录信息
        if (EvdavanPayManager.getInstance(context).isNeedPrepay()) {
            showDialog(getResString("lib_pay_warn_tips"), getResString("lib_pay_complete_account"), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentFragment.super.closePayPage();
                    EvdavanPayManager.getInstance(context).notifyCancel();
                }
            }, getResString("lib_pay_next_complete"), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentFragment.super.closePayPage();
                }
            });
        } else {
            super.closePayPage();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is nulled after dismissing, so any later showLoading or dismissLoading call
        // does nothing.
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        webView.destroy();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // 上报结果
        if (payType == 1) {
            // Sends 0, 2 or 3. Leaving with no outcome reports 0.
            EvdavanPayManager.getInstance(context).reportError(payResult);
        }
    }

    private void queryOrderStatus() {
        // A blocking task calls OrderQueryTask.query(orderId). On success, payResult becomes 2 for
        // any payType. With an activity it sets RESULT_OK and closes, and without one it reports
        // the result directly.
        TaskRequest request = new TaskRequest.Builder()
                .setTask(new TaskExecutor.Task() {
                    @Override
                    public ResponseResult<Void> execute() {
                        return new OrderQueryTask(context).query(orderId);
                    }
                })
                .setCallback(new TaskExecutor.Callback<Void>() {
                    @Override
                    public void onSuccess(ResponseResult<Void> result) {
                        super.onSuccess(result);
                        payResult = 2;
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            closePayPage();
                        } else {
                            EvdavanPayManager.getInstance(context).reportError(payResult);
                        }
                    }

                    @Override
                    public void onFailure(ResponseResult<Void> result) {
                        super.onFailure(result);
                        if (getActivity() != null) {
                            String msg = result.getMessage();
                            if (!CharTypeUtil.isEmpty(msg)) {
                                showMessage(msg, null);
                            }
                        }
                    }

                    @Override
                    public boolean isToastEnabled() {
                        return false;
                    }
                }).setBlocking(true)
                .build();
        TaskExecutor.getInstance().execute(context, request);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The last '&'-separated piece must start with LH_UID, and its text after the first '=' is
     * compared case-insensitively with the user id. For example, "a=1&b=2&LH_UID=42" with user 42
     * gives the piece "LH_UID=42" and the uid "42", so the result is true. A trailing '&' gives
     * false.
     */
    private boolean isOwnOrder(String param) {
        if (param.contains("LH_UID")) {
            // getActivity() is dereferenced here, so the fragment must still be attached.
            PayInfo payInfo = EvdavanPayManager.getInstance(getActivity().getApplicationContext()).getPayInfo();
            if (payInfo != null) {
                int pos = param.lastIndexOf("&");
                if (pos < param.length() - 1) {
                    String key = param.substring(pos + 1);
                    if (key.startsWith("LH_UID")) {
                        String uid = key.substring(key.indexOf("=") + 1);
                        return uid.equalsIgnoreCase("" + payInfo.getUserId());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drops the final piece, meaning the LH_UID one, so that only payment data goes on. For
     * example, "a=1&LH_UID=42" becomes "a=1". With no '&', or with '&' at index 0, it returns "",
     * which callers reject.
     */
    private String stripLastParam(String param) {
        int pos = param.lastIndexOf("&");
        if (pos > 0 && pos < param.length()) {
            return param.substring(0, pos);
        }
        return "";
    }

    /**
     * Any exception gives "". That string contains no LH_UID, so the caller shows the problem
     * toast.
     */
    private String decryptPayParams(String params) {
        try {
            return CryptoUtil.decrypt(params, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void reportEvent(String payMethod, String event) {
        reportPayEvent(payMethod, event, null);
    }

    /**
     * Starts from the common parameters, then adds money and type. The extra params are merged
     * last, so they overwrite any key with the same name.
     */
    private void reportPayEvent(String payMethod, String event, HashMap<String, String> params) {
        HashMap<String, String> p = CommonParams.getCommonParams(context);
        p.put("money", String.valueOf(EvdavanPayManager.getInstance(context).getPrice()));
        p.put("type", payMethod);
        if (params != null) {
            p.putAll(params);
        }
        Analytics.getInstance().report(context, event, p);
    }

    private boolean isWxPaySupported() {
        // Compares the installed client's reported API level with a fixed minimum. Below it,
        // checkWXPayPluginStatus tells the page to cancel.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Exceptions from parsing or sending are swallowed. The receiver and spinner set up by the
     * caller then wait for a broadcast or for onPause.
     */
    public void launchWxPay(String params) {
        try {
            PayReq req = buildPayReq(params);
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on '&' and then on the first '=' only. For example, "appid=x&package=Sign=WXPay"
     * gives appId "x" and packageValue "Sign=WXPay". Keys match case-insensitively, pieces without
     * '=' and unknown keys are ignored, a later duplicate wins, and values are not URL-decoded.
     */
    private PayReq buildPayReq(String params) {
        PayReq req = new PayReq();
        for (String s : params.split("&")) {
            int pos = s.indexOf("=");
            if (pos >= 0) {
                String key = s.substring(0, pos);
                String value = pos + 1 < s.length() ? s.substring(pos + 1, s.length()) : "";

                if ("appid".equalsIgnoreCase(key)) {
                    req.appId = value;
                } else if ("partnerId".equalsIgnoreCase(key)) {
                    req.partnerId = value;
                } else if ("prepayId".equalsIgnoreCase(key)) {
                    req.prepayId = value;
                } else if ("nonceStr".equalsIgnoreCase(key)) {
                    req.nonceStr = value;
                } else if ("timeStamp".equalsIgnoreCase(key)) {
                    req.timeStamp = value;
                } else if ("sign".equalsIgnoreCase(key)) {
                    req.sign = value;
                } else if("package".equalsIgnoreCase(key)){
                    req.packageValue = value;
                }
            }
        }
        // Every request carries this same fixed extData.
        req.extData	= "app data";
        return req;
    }

    /**
     * JS 方法接口
     */
    private class ObjectForJS {
        @JavascriptInterface
        public void callAlipayPlugin(String params) {
            if (payInProgress) {
                return;
            }
            String decryptedParams = decryptPayParams(params);
            Log.e(TAG, "callAlipayPlugin: " + decryptedParams);
            // The url is the decrypted string with the owner parameter removed, and the owner
            // check runs on the full string.
            final String url = stripLastParam(decryptedParams);
            if (!isOwnOrder(decryptedParams) || CharTypeUtil.isEmpty(url)) {
                ToastUtil.show(getActivity(), getResString("lib_pay_meet_problem"));
                Log.e(TAG, "It is not current user's order!");
                return;
            }

            // Set before posting, so a second call that arrives before the Runnable runs is
            // already rejected.
            payInProgress = true;
            mainHandler.post(new Runnable() {
                public void run() {
                    showLoading();
                    orderPoller.poll(url, mainHandler, 1000, getActivity());
                }
            });
        }

        @JavascriptInterface
        public void readEvdavanPayState(String state) {
            LogUtil.i(TAG, "readEvdavanPayState : " + state);
            if ("notice success".equals(state)) {
                payResult = 2;
                reportEvent("evdavan", "thirdPaySuccess");
            }
        }

        @JavascriptInterface
        public void callbackOnTokenInvalid() {
            LogUtil.i(TAG, "callbackOnTokenInvalid");
            // token 无效
            mainHandler.post(new Runnable() {
                public void run() {
                    EvdavanPayManager.getInstance(context).clearState();
                }
            });
        }

        @JavascriptInterface
        public void callFastPaySettings(String url) {
            LogUtil.i(TAG, "callFastPaySettings");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void callGoBack() {
            // Leaves through the same closePayPage path, including the prepay prompt.
            LogUtil.i(TAG, "callGoBack");
            closePayPage();
        }

        @JavascriptInterface
        public void checkWXPayPluginStatus() {
            LogUtil.i(TAG, "checkWXPayPluginStatus");
            if (!isWxPaySupported()) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.show(context, PayStringUtil.getString(context,
                                "lib_pay_please_install_new_version_weixin"));
                        webView.loadUrl("javascript:cancelWxPay()");
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:continuePay()");
                    }
                });
            }
        }

        @JavascriptInterface
        public void callWeiXinPayPlugin(String params) {
            // Applies the same decrypt and owner checks as callAlipayPlugin, but with no
            // payInProgress guard.
            String decryptedParams = decryptPayParams(params);
            Log.e(TAG, "callWeiXinPayPlugin: " + decryptedParams);
            final String url = stripLastParam(decryptedParams);
            if (!isOwnOrder(decryptedParams) || CharTypeUtil.isEmpty(url)) {
                ToastUtil.show(getActivity(), getResString("lib_pay_meet_problem"));
                Log.e(TAG, "It is not current user's order!");
                return;
            }

            // An http or https result is loaded inside the WebView with a Referer header. Any
            // other result is treated as key=value pay parameters for the SDK.
            if (url.startsWith("https://") || url.startsWith("http://")) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "https://user.paysite.example");
                        webView.loadUrl(url, extraHeaders);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    public void run() {
                        try {
                            showLoading();
                            // A missing result extra defaults to -1, which falls into the failure
                            // branch. The receiver unregisters itself before doing anything else,
                            // so each launch handles one broadcast.
                            wxPayReceiver = new BroadcastReceiver() {
                                public void onReceive(Context paramContext, Intent paramIntent) {
                                    int result = paramIntent.getIntExtra("pay_result_param", -1);
                                    context.unregisterReceiver(this);

                                    dismissLoading();
                                    // 0 支付成功，1 取消支付，其余为支付失败
                                    if (result == 0) {
                                        reportEvent("wechat", "thirdPaySuccess");
                                        if (webView.canGoBack() && wxChargePage) {
                                            webView.clearCache(true);
                                            webView.goBack();
                                        } else {
                                            // payResult is only set for payType 1, matching what
                                            // onDestroy reports.
                                            if (payType == 1) payResult = 2;
                                            closePayPage();
                                        }
                                    } else if (result == 1) {
                                        reportEvent("wechat", "thirdPayCancel");
                                    } else {
                                        int code = paramIntent.getIntExtra("pay_result_code", -1);
                                        String message = paramIntent.getStringExtra("pay_result_msg");

                                        HashMap<String, String> params1 = new HashMap<String, String>();
                                        params1.put("code", String.valueOf(code));
                                        params1.put("msg", message);
                                        reportPayEvent("wechat", "thirdPayFailed", params1);
                                    }
                                }
                            };
                            // Registered before launchWxPay so that the result broadcast is not
                            // missed. The action string comes from
                            // PayStringUtil.getPayResultAction.
                            context.registerReceiver(wxPayReceiver, new IntentFilter(PayStringUtil.getPayResultAction(context)));
                            launchWxPay(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private class JsDialogChromeClient extends WebChromeClient {
        /**
         * Confirms the alert at once so that the page script continues. Returning true suppresses
         * the WebView's own dialog.
         */
        public boolean onJsAlert(WebView webView, String urlString,
                                 String message, JsResult result) {
            showMessage(message, null);
            result.confirm();
            return true;
        }

        public boolean onJsConfirm(WebView webView, String urlString,
                                   String message, final JsResult result) {
            showDialog(message, getResString("pay_alert_dialog_positive_text_blank"), new OnClickListener() {
                public void onClick(View v) {
                    result.confirm();
                }
            }, getResString("pay_alert_dialog_negative_text_blank"), new OnClickListener() {
                public void onClick(View v) {
                    result.cancel();
                }
            });
            return true;
        }
    }

    private class PayWebViewClient extends BaseWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If the page has no section element, the injected script throws inside the page and
            // readEvdavanPayState is not called.
            view.loadUrl("javascript:window.pay.readEvdavanPayState(document.getElementsByTagName('section')[0].getAttribute('class'));");
            dismissLoading();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap facIcon) {
            super.onPageStarted(webView, url, facIcon);
            LogUtil.d(TAG, "onPageStarted：" + url);
            // A spinner is shown on every page start and hidden in onPageFinished.
            showLoading();
        }

        // 处理充值结果页和微信跳转
        @Override
        public boolean urlIntercept(WebView view, String url) {
            // The code comes from the first decoded query piece that contains "code=". For
            // example, ".../m/charge/ret?order=9&code=0" gives 0 and payResult 2. A missing or
            // non-numeric code stays -1 and gives 3.
            if (url.contains("/m/charge/ret")) {
                int code = -1;
                try {
                    String decodedUrl = URLDecoder.decode(url);
                    String params = decodedUrl.substring(decodedUrl.indexOf("?") + 1);
                    String[] paramsArray = params.split("\\&");
                    if (paramsArray != null && paramsArray.length > 0) {
                        for (String p : paramsArray) {
                            if (p.contains("code=")) {
                                code = Integer.parseInt(p.substring(p.indexOf("=") + 1));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (payType == 1) {
                    payResult = code == 0 ? 2 : 3;
                }
                view.stopLoading();
                // This assumes the fragment is still attached, and it sets RESULT_OK whatever the
                // code was.
                getActivity().setResult(Activity.RESULT_OK);
                closePayPage();
                return true;
            } else if (url.startsWith("weixin://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                Dialog dialog = createDialog(
                        getResString("lib_pay_wechat_web_completed_tips"),
                        getResString("lib_pay_confirm_dialog_positive"),
                        new OnClickListener() {
                            public void onClick(View view) {
                                // 微信充值时面回退
                                if (webView.canGoBack() && wxChargePage) {
                                    webView.clearCache(true);
                                    webView.goBack();
                                } else {
                                    queryOrderStatus();
                                }
                            }
                        },
                        getResString("lib_pay_confirm_dialog_negative"),
                        new OnClickListener() {
                            public void onClick(View view) {
                                // 微信充值时面回退
                                if (webView.canGoBack() && wxChargePage) {
                                    webView.clearCache(true);
                                    webView.goBack();
                                } else {
                                    queryOrderStatus();
                                }
                            }
                        });
                dialog.setCancelable(false);
                dialog.show();
                return true;
            } else {
                // Every other URL updates wxChargePage and is loaded normally.
                wxChargePage = url.contains("/m/newCharge/wx/evdavan");
            }
            return false;
        }
    }
}
