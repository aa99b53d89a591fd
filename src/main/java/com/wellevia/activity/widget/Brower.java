/*
 * Wraps a WebView with a configurable navigation bar, a file chooser and load-failure handling.
 * loadUrl reads the bar style from the url and, for surveys, appends game user ids. It then swaps
 * in an unpacked offline copy when one exists, and either loads the url or shows the error view
 * when there is no network. The WebViewClient installed by initFinish reapplies the bar style on
 * each page start and routes network and HTTP failures to loadUrlException. onPageFinished then
 * reports success after a 200 ms delay unless that flag was set. File picks go out through the
 * listener and come back via onActivityResult or onActivityResultInternal.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.models.BarStyle;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpEngine;
import com.wellevia.activity.offline.DownloadZipManager;
import com.wellevia.activity.offline.NewOfflineManager;
import com.wellevia.activity.utils.Base64Utils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来处理一个webview 视图
 */
public class Brower extends AbstractBrower {
	/**
	 * Encoded bar style presets. configBarStyle URL-decodes and then Base64-decodes whichever one
	 * is chosen, and builds a BarStyle from the result. BAR_HIDE is also the fallback when no
	 * style is given.
	 */
	private final static String BAR_HIDE = "eyJiYXJTdGF0ZSI6IjAifQ==";
	private final static String BAR_NAV_CLOSE = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjEiLCJmb3J3YXJkU3RhdGUiOiIxIn0=";
	private final static String BAR_CLOSE = "eyJiYXJTdGF0ZSI6IjEiLCJyZWZyZXNoU3RhdGUiOiIwIiwiYnJvd3NlclN0YXRlIjoiMCIsImJhY2tTdGF0ZSI6IjAiLCJmb3J3YXJkU3RhdGUiOiIwIn0=";

	/**
	 * Numeric preset ids. configBarStyle compares their string forms with a url's barStyle value,
	 * and getBarStyleFromConfig maps the barStyle field through them.
	 */
	private final static int NO_STYLE = 0;
	private final static int DEFAULT_STYLE = 1;
	private final static int ONLY_CLOSE_STYLE = 2;

	/**
	 * Query parameter names read with NetUtils.getUrlParam.
	 */
	private final static String BAR_STYLE = "barStyle";
	private final static String EXTERNAL_BAR_STYLE = "externalBarStyle";

	/**
	 * 用来判断是否是访问调查问卷
	 */
	private boolean isSurvey;
	/**
	 * 用来判断该url是否加载失败
	 */
	private boolean isLoadException = false;
	private boolean isOfflineEnable;

	private OnBrowerListener mOnBrowerListener;

	/**
	 * Pending file chooser callbacks. uploadMessage comes from openFileChooser and is answered in
	 * onActivityResult. uploadMessageAboveL comes from onShowFileChooser and is answered in
	 * onActivityResultInternal. Each one is cleared after it is answered.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;

	/**
	 * 用来记录该次加载的url
	 */
	private String mUrl;
	/**
	 * url中的 externalBarStyle 配置
	 */
	private String mExternalBarStyle;
	/**
	 * Style chosen by parseBarStyle for the last loaded url: the url parameter, the preset from
	 * the barStyle field, or null. refreshNavBar reapplies it on each page start unless the
	 * external style takes over.
	 */
	private String mBarStyle;
	/**
	 * 导航栏风格id
	 */
	private int barStyle = 0;
	/**
	 * 主要用来 加载时的一些判断
	 */
	private ActWebViewClient mActWebViewClient;

	/**
	 * Host callbacks for background colour changes, opening the current url outside, closing, and
	 * launching the file chooser intent.
	 */
	public interface OnBrowerListener {
		/**
		 * 用来设置webView的背景颜色
		 */
		void onWebBackground(String color);

		/**
		 * 打开url
		 */
		void onOutBrowerUrl(String url);

		/**
		 *关闭sdk，
		 */
		void onClose();

		/**
		 * 用来启动弹窗
		 */
		void launchChooser(Intent intent, int requestCode);
	}

	public Brower(Context context) {
		this(context, null);
	}

	public Brower(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * The two shorter constructors delegate here with null attrs and -1 as the style attribute.
	 */
	public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Opens the chooser only when the view's context is an Activity.
	 */
	private void Version5_OpenFile(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
		if (getContext() instanceof Activity) {
			realOnShowFileChooser(webView, uploadMsg, null, fileChooserParams);
		}
	}

	/**
	 * 检测url中是否包含了uid,roleid,serverid 如没有则从sdk中获取
	 * @param url  注意：该函数的入参是一个url
	 *
	 * @return 填充数据后的url
	 */
	private String checkGameUserInfo(String url) {
		// Separator used when the url already has a query string.
		String console_code = "&";

		String paramUid = NetUtils.getUrlParam(url, "uid");
		String paramRole = NetUtils.getUrlParam(url, "roleid");
		String paramServer = NetUtils.getUrlParam(url, "serverid");

		Logger.d("checkGameUserInfo uid=" + paramUid + ", roleId=" + paramRole
				+ ", serverId=" + paramServer + ", url = " + url);

		// SDK中获取当前用户
		JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(getContext());

		if (gameUserInfo == null) {
			Logger.e( "checkGameUserInfo Not Set GameUserInfo.");
			return url;
		}

		//如果该url中包含了 uid,roleid,serverid 则不用填充进入url中
		if (!TextUtils.isEmpty(paramUid) || !TextUtils.isEmpty(paramRole)
				|| !TextUtils.isEmpty(paramServer)) {
			// Reached when any one of the three ids is present. The url is then returned
			// untouched, so ids are never partly filled.
			Logger.e("checkGameUserInfo url has params. url=" + url);
		} else {
			Logger.d( "checkGameUserInfo url don't have gameUserInfo");
			// The SDK object uses the keys roleId and serviceId, while the url parameters are
			// named roleid and serverid.
			if (gameUserInfo.has("uid") && gameUserInfo.has("roleId")
					&& gameUserInfo.has("serviceId")) {
				try {
					NetUtils.getUrlParam(url, BAR_STYLE);
					if (!url.endsWith("?") && !url.endsWith("&")) {
						url += url.contains("?") ? console_code : "?";
					}
					url += ("uid=" + gameUserInfo
							.getString("uid") + "&"
							+ "roleid=" + gameUserInfo
							.getString("roleId") + "&"
							+ "serverid=" + gameUserInfo
							.getString("serviceId"));
					Logger.d("checkGameUserInfo urlWithInfo=" + url);
				} catch (JSONException e) {
					Logger.e("checkGameUserInfo JSONException: " + e.getMessage());
				}
			} else {
				Logger.e("checkGameUserInfo Not Set uid OR roleId OR serviceId.");
			}
		}
		return url;
	}

	/**
	 * 配置导航栏 背景，字体颜色等
	 * @param barStyle 导航栏id
	 */
	private void configBarStyle(String barStyle) {

		Logger.d("configBarStyle barStyle = " + barStyle);
		// Starts from BAR_HIDE, so an empty or null argument hides the bar.
		String barStyleStr = BAR_HIDE;
		if (!TextUtils.isEmpty(barStyle)) {
			// The short ids 0, 1 and 2 are swapped for the encoded presets; any other value is
			// treated as an already encoded style. For example, "2" becomes BAR_CLOSE.
			if (String.valueOf(NO_STYLE).equals(barStyle)) {
				barStyle = BAR_HIDE;
			} else if (String.valueOf(DEFAULT_STYLE).equals(barStyle)) {
				barStyle = BAR_NAV_CLOSE;
			} else if (String.valueOf(ONLY_CLOSE_STYLE).equals(barStyle)) {
				barStyle = BAR_CLOSE;
			}
		}
		if (TextUtils.isEmpty(barStyle)) {
			Logger.d("configBarStyle null.");
		} else {
			barStyleStr = barStyle;
		}
		String styleStr;
		// A value taken from a query string may still be URL-encoded, so it is URL-decoded before
		// Base64 decoding. A failure in either step shows the error toast and resets the bar to
		// its defaults.
		try {
			//对 barStyle 做解码
			styleStr = Base64Utils.decode(URLDecoder.decode(barStyleStr, "UTF-8"));
		} catch (Exception e) {
			Logger.e(e.getMessage());
			showErrorParams();
			setNavDefault();
			return;
		}

		Logger.d("styleJson = " + styleStr);

		//构建 BarStyle 用来获取导航栏 颜色 文字等
		BarStyle style = new BarStyle(styleStr);
		// A style that does not parse as JSON only triggers the toast; the method still goes on to
		// apply the style.
		if (style.getJsonObject() == null) {
			showErrorParams();
		}
		Logger.d("style = " + style.toString());

		//处理导航栏位置信息，（top,bottom,left,right）
		String pos = parseDirection(style.getPos());
		setNavPos(pos);
		Logger.d("pos = " + pos);

		//设置 webview bg颜色
		setWebBackground(style.getWebBgColor());

		// When barState is not "1", only position and background are applied, and the whole bar
		// (index -1) is hidden.
		if (!"1".equals(style.getBarState())) {
			Logger.d( "Navigation hide.");
			setNavVisibility(false, -1);
			return;
		}

		// 颜色处理
		setNavBackground(style.getBgColor());
		// Indexes are -1 bar background, 0 back, 1 forward, 2 refresh, 3 browser and 4 close.
		// Images download asynchronously and arrive later through BitmapCallback.
		setNavImage(-1, style.getBgImg());
		setNavImage(0, style.getBackImg());
		setNavImage(1, style.getForwardImg());
		setNavImage(2, style.getRefreshImg());
		setNavImage(3, style.getBrowserImg());
		setNavImage(4, style.getCloseImg());
		setNavVisibility("1".equals(style.getBarState()), -1);
		setNavVisibility("1".equals(style.getRefreshState()), 2);
		setNavVisibility("1".equals(style.getBrowserState()), 3);
		setNavVisibility("1".equals(style.getBackState()), 0);
		setNavVisibility("1".equals(style.getForwardState()), 1);
		setNavVisibility("1".equals(style.getCloseState()), 4);
		setNavProgressColor(style.getProgressColor());
	}

	/**
	 * 根据barstyle 获取 对应的配置信息
	 */
	private String getBarStyleFromConfig() {
		// NO_STYLE and unknown ids yield null. parseBarStyle stores that null, and configBarStyle
		// treats it as hide.
		switch (barStyle) {
			case DEFAULT_STYLE:
				return BAR_NAV_CLOSE;
			case ONLY_CLOSE_STYLE:
				return BAR_CLOSE;
			case NO_STYLE:
			default:
				return null;
		}
	}

	/**
	 * 处理导航栏位置
	 */
	private String parseDirection(String dir) {
		// Matching ignores case, and anything else, including null, becomes top. For example,
		// "Bottom" gives "bottom" and "middle" gives "top".
		String top = "top";
		String bottom = "bottom";
		String left = "left";
		String right = "right";
		if (top.equalsIgnoreCase(dir)) {
			return top;
		}
		if (bottom.equalsIgnoreCase(dir)) {
			return bottom;
		}
		if (left.equalsIgnoreCase(dir)) {
			return left;
		}
		if (right.equalsIgnoreCase(dir)) {
			return right;
		}
		return top;
	}

	private void realOnShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, ValueCallback<Uri> uploadMsg2, WebChromeClient.FileChooserParams fileChooserParams) {
		// Builds a request to open any file and asks the host to show it with request code 9999.
		// The caller has already stored the pending callback, so the result path only needs the
		// result intent.
		Intent intentAccept = new Intent(Intent.ACTION_GET_CONTENT);
		intentAccept.addCategory(Intent.CATEGORY_OPENABLE);
		intentAccept.setType("*/*");
		if (mOnBrowerListener != null) {
			mOnBrowerListener.launchChooser(Intent.createChooser(intentAccept, "File Chooser"), 9999);
		}
	}

	/**
	 * 当前url没有 barStyle 和 externalBarStyle 时，优先使用外部的 barStyle
	 */
	private void refreshNavBar(String url) {
		// Survey pages keep the style set in loadUrl and are not restyled on page starts.
		if (isSurvey) {
			Logger.d( "refreshNavBar isSurvey.");
			return;
		}

		Logger.d("refreshNavBar url = " + url);

		String barStyle = NetUtils.getUrlParam(url, BAR_STYLE);
		String externalBarStyle = NetUtils.getUrlParam(url, EXTERNAL_BAR_STYLE);

		// The external style wins only when loadUrl set it and the newly started url carries
		// neither style parameter. For example, a redirect to a url without style parameters keeps
		// the external look.
		if (!TextUtils.isEmpty(mExternalBarStyle) && (TextUtils.isEmpty(barStyle) && TextUtils.isEmpty(externalBarStyle))) {
			configBarStyle(mExternalBarStyle);
		} else {
			configBarStyle(mBarStyle);
		}
	}

	/**
	 * 重新加载url
	 */
	private void reload() {
		// Posted so the reload runs on the UI thread. isLoadException is cleared first so that
		// onPageFinished can report success again.
		if (!TextUtils.isEmpty(mUrl)) {
			post(new Runnable() {
				@Override
				public void run() {
					isLoadException = false;
					Logger.d( "currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
					// Without network the error view is shown instead of loading.
					if (!NetUtils.isNetworkAvailable(getContext())) {
						showErrorImage(-1);
						return;
					}
					// webview 页面加载事件
					if (!TextUtils.isEmpty(getCurrentUrl())) {
						// If the WebView already has a page, that page is reloaded; otherwise mUrl
						// is loaded afresh.
						Brower.super.goReload();
					} else if (!TextUtils.isEmpty(mUrl)) {
						loadUrl(mUrl);
					}
				}
			});
		}
	}

	private void setNavImage(int pos, String url) {
		Logger.d( "tag = " + pos + ", url = " + url);
		// Downloads only for supported urls and only while online; otherwise the slot keeps its
		// current image.
		if (NetUtils.isSupportedUrl(url) && NetUtils.isNetworkAvailable(getContext())) {
			HttpEngine.downloadBitmapAsync(url, new BitmapCallback(this, pos, url));
		}
	}

	private void setWebChromeClient() {
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Sends page console output to the log with its level, source and line.
				String errorMessage = "[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")]" + consoleMessage.message();
				Logger.d(errorMessage);
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
				Logger.d("onJsAlert url: " + url + ", message: " + message);
				// Returning true with a non-cancelable dialog makes the page wait until the button
				// confirms the JsResult.
				new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								result.confirm();
							}
						}).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
				Logger.d("onJsConfirm url: " + url + ", message: " + message);
				new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false).setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								result.confirm();
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						result.cancel();
					}
				}).show();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
				Logger.d("onJsPrompt url: " + url + ", message: " + message);
				Logger.d("onJsPrompt defaultValue: " + defaultValue + ", result: " + result);

				// The entered text is returned to the page; missing text gives an empty string.
				final EditText mEditText = new EditText(getContext());
				mEditText.setSingleLine();
				new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false).setView(mEditText).setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Editable ed = mEditText.getText();
								String msg = (ed != null) ? ed.toString() : "";
								dialog.dismiss();
								result.confirm(msg);
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						result.cancel();
					}
				}).show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Logger.d("onProgressChanged progress: " + newProgress);
				setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
				// The callback is kept so that onActivityResultInternal can answer it when the
				// chooser returns.
				uploadMessageAboveL = uploadMsg;
				Version5_OpenFile(mWebView, uploadMsg, fileChooserParams);
				return true;
			}

			// Entry point used by older WebView versions. Its single-Uri callback is answered in
			// onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				uploadMessage = uploadMsg;
				realOnShowFileChooser(mWebView, null, null, null);
			}
		});
	}

	private void setWebViewClient() {
		mActWebViewClient = new ActWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hands off to the outer onPageFinished, which checks isLoadException after a
				// delay.
				Brower.this.onPageFinished();
			}

			@Override
			public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {

				Logger.d("Brower onRenderProcessGone handler = "+ handler.toString()  + ", error = " + error.toString());
				/**
				 * 证书验证失败
				 */

				super.onReceivedSslError(webView, handler, error);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				Logger.d("refreshNavBar onPageStarted url = " + url + ", view = " + webView);
				// Each page start reapplies the bar style for that url.
				refreshNavBar(url);
			}

			@Override
			public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(webView, request, error);
				int code = error.getErrorCode();
				String url = request.getUrl().toString();
				// Failures on urls that NetUtils does not class as HTML are ignored, so a failed
				// image or script does not replace the page with the error view.
				if (!NetUtils.isHtmlUrl(url)) {
					return;
				}
				// Only lookup, connect, timeout and proxy-auth failures count. A lookup failure
				// for the bridge probe url is excluded.
				if ((code == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(url))
						|| code == WebViewClient.ERROR_CONNECT
						|| code == WebViewClient.ERROR_TIMEOUT
						|| code == WebViewClient.ERROR_PROXY_AUTHENTICATION) {

					loadUrlException();

				}
			}

			@Override
			public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(webView, request, errorResponse);
				int code = errorResponse.getStatusCode();
				Logger.e("onReceivedHttpError statusCode == " + code);
				// Integer division: 404 / 100 = 4 and 500 / 100 = 5 pass, while 302 / 100 = 3 does
				// not. So only 4xx and 5xx statuses on HTML urls show the error view.
				if (code / 100 > 3) {
					String url = request.getUrl().toString();
					Logger.e("onReceivedHttpError url = " + url);
					if (NetUtils.isHtmlUrl(url)) {
						loadUrlException();
					}
				}
			}

			@Override
			public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

				Logger.d("Brower onRenderProcessGone detail = "+ detail  + ", view = " + view);

				if(detail != null)
				{
					// These detail getters exist only from API 26.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						boolean crash = detail.didCrash();
						int render = detail.rendererPriorityAtExit();
						Logger.d("Brower onRenderProcessGone didCrash = "+ crash  + ", detail.rendererPriorityAtExit = " + render);
					}
				}

				// Closes the whole SDK. Returning true tells WebView the app handled the renderer
				// loss, so the app process is not killed.
				ActivitySDK.getInstance().close();

				return true;
			}

			// Older error callback signature, filtered the same way as the request-based one.
			@Override
			public void onReceivedError(WebView webView, int code, String desc, String url) {
				super.onReceivedError(webView, code, desc, url);
				if (!NetUtils.isHtmlUrl(url)) {
					return;
				}
				if ((code == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(url))
						|| code == WebViewClient.ERROR_CONNECT
						|| code == WebViewClient.ERROR_TIMEOUT
						|| code == WebViewClient.ERROR_PROXY_AUTHENTICATION) {

					loadUrlException();

				}
			}
		};
		mWebView.setWebViewClient(mActWebViewClient);
	}

	private void showErrorParams() {
		Toast.makeText(getContext(), ActivityResources.getMessage(getContext(), "wp_act_error_param"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Blanks the shown page and clears both the client's own history and the WebView back stack.
	 */
	public void clearHistory() {
		mWebView.clearView();
		if (mActWebViewClient != null) {
			mActWebViewClient.clearHistory();
		}
		mWebView.clearHistory();
	}

	/**
	 * Installs the clients that drive bar refresh, progress and error handling.
	 */
	@Override
	void initFinish() {
		setWebViewClient();
		setWebChromeClient();
	}

	@Override
	public void loadUrl(String url) {
		// about:blank clears mUrl and loads an empty url, skipping style parsing and the offline
		// lookup.
		if (TextUtils.equals("about:blank", url)) {
			mUrl = "";
			super.loadUrl(mUrl);
			return;
		}
		// Styles come from the url as given, before any survey ids are appended.
		if (!TextUtils.isEmpty(url)) {
			parseBarStyle(url);
		}

		if (isSurvey) {
			url = checkGameUserInfo(url);
		}

		mUrl = url;

		String baseUrl = "";
		String localFileName = null;
		boolean isLocalFile = false;

		boolean loadOfflineResult = false;
		if (NewOfflineManager.getInstance().isOfflineLoadType(url)) {
			String suffixUrl = "";
			if (url.contains("?")){
				int lastQuestionSplit = url.lastIndexOf("?");
				suffixUrl = url.substring(lastQuestionSplit);
				url = url.substring(0, lastQuestionSplit);
			}
			Logger.d( "loadUrl url =  " + url + ", postfix = " + suffixUrl);
			File zipDir = new File(DownloadZipManager.getInstance().getZipDirectory(getContext(), url));
			if (zipDir.exists() && zipDir.isDirectory()){
				int lastSplit = url.lastIndexOf("/");
				baseUrl = url.substring(0, lastSplit + 1);
				localFileName = url.substring(lastSplit + 1);
				File localFile = new File(zipDir.getAbsolutePath()+File.separator+localFileName);
				if (localFile.exists()){
					isLocalFile = true;
				 	url = "file://" + localFile.getAbsolutePath() + suffixUrl;
					loadOfflineResult = true;
					Logger.d( "loadUrl url =  " + url);
				}
			}
		}
		// Without an offline hit, url is restored from mUrl, which undoes the query split above.
		if(loadOfflineResult){
			mUrl = url;
		}else {
			url = mUrl;
		}

		boolean hasNet = NetUtils.isNetworkAvailable(getContext());
		Logger.d("url = " + url + ", isNetOk = " + hasNet);
		if (mActWebViewClient != null) {
			// The client receives the intercept parameter and the offline base url, which stays
			// empty unless the zip directory exists. It also learns whether a local file is being
			// loaded.
			String intercept = NetUtils.getUrlParam(url, "intercept");
			mActWebViewClient.setIntercept(intercept, baseUrl, url,isLocalFile );
		}
		if (hasNet) {
			super.loadUrl(url);
		} else {
			// With no network the bar is hidden and the error view is shown.
			setNavVisibility(false, -1);
			loadUrlException();
		}
	}

	/**
	 * The flag stays set until reload, onBack or onFront clears it. While it is set, the delayed
	 * check in onPageFinished skips loadCorret.
	 */
	public void loadUrlException() {
		isLoadException = true;
		super.showErrorImage(-1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (uploadMessage != null) {
			// A cancel or missing data answers null, so the page's file input is released.
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			if (uploadMessage != null) {
				Logger.d("onActivityResult result: " + result);
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		}
	}

	/**
	 * Answers the callback from onShowFileChooser. Multiple picks come from ClipData, but a
	 * non-null data string replaces them with a single Uri. A cancel or a null intent answers
	 * null.
	 */
	public void onActivityResultInternal(int resultCode, Intent intent) {
		if (uploadMessageAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
				if (results != null && results.length > 0) {
					Logger.d("onActivityResultInternal results: " + results[0]);
				} else {
					Logger.d("onActivityResultInternal results: null");
				}
			}
		}

		Logger.d("onActivityResultInternal onReceiveValue results: " + results);
		// Cleared after answering, so a later result cannot answer the same callback twice.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;

	}

	@Override
	public boolean onBack() {
		// Navigation clears the failure flag so the next page can report success.
		isLoadException = false;
		return goBack();
	}

	public void onClose() {
		if (mOnBrowerListener != null) {
			mOnBrowerListener.onClose();
		}
	}

	@Override
	public void onErrorClose() {
		onClose();
	}

	@Override
	public void onFront() {
		isLoadException = false;
		goForward();
	}

	@Override
	public void onNavClose() {
		onClose();
	}

	@Override
	public void onOutBrower() {
		if (mOnBrowerListener != null) {
			mOnBrowerListener.onOutBrowerUrl(getCurrentUrl());
		}
	}

	/**
	 * The check runs 200 ms later, so an error reported within that window still suppresses
	 * loadCorret.
	 */
	public void onPageFinished() {
		Logger.d( "isLoadException = " + isLoadException);
		// 如果url没有加载失败才执行 loadCorret
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLoadException) {
					Brower.super.loadCorret();
				}
			}
		}, 200);
	}

	@Override
	public void onRefresh() {
		Logger.d("onRefresh: " + mUrl);
		reload();
	}

	@Override
	public void onReload() {
		Logger.d("onReload: " + mUrl);
		reload();
	}

	/**
	 * Reads both style parameters from the url. A missing barStyle falls back to the preset from
	 * setBarStyle, and the literal string "null" shows the toast and hides the bar. The result is
	 * stored for refreshNavBar and applied at once.
	 */
	public void parseBarStyle(String url) {
		Logger.d("parseBarStyle url = " + url);
		mExternalBarStyle = NetUtils.getUrlParam(url, EXTERNAL_BAR_STYLE);
		Logger.d("mExternalBarStyle = " + mExternalBarStyle);
		String barStyleStr = NetUtils.getUrlParam(url, BAR_STYLE);
		Logger.d("barStyle = " + barStyleStr);
		if (TextUtils.isEmpty(barStyleStr)) {
			barStyleStr = getBarStyleFromConfig();
		}
		if ("null".equals(barStyleStr)) {
			showErrorParams();
			barStyleStr = BAR_HIDE;
		}
		mBarStyle = barStyleStr;
		configBarStyle(barStyleStr);
	}


	/**
	 * Preset id (0, 1 or 2), used only when a url has no barStyle parameter. It must be set before
	 * loadUrl to take effect.
	 */
	public void setBarStyle(int barStyle) {
		this.barStyle = barStyle;
	}

	public void setOfflineEnable(boolean isOfflineEnable) {
		this.isOfflineEnable = isOfflineEnable;
	}

	public void setOnBrowerListener(OnBrowerListener listener) {
		this.mOnBrowerListener = listener;
	}

	/**
	 * Survey mode appends game user ids to loaded urls and keeps the bar style fixed across page
	 * starts. It must be set before loadUrl.
	 */
	public void setSurvey(boolean isSurvey) {
		this.isSurvey = isSurvey;
	}

	/**
	 * Applies the colour and also reports it to the host listener.
	 */
	@Override
	public void setWebBackground(String color) {
		super.setWebBackground(color);
		if (mOnBrowerListener != null) {
			mOnBrowerListener.onWebBackground(color);
		}
	}

}
