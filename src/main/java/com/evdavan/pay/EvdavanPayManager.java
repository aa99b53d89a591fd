/*
 * Payment entry for Evdavan orders, shared through a singleton that getInstance creates on first
 * use. payWithOrder stores the order and its pay params, records the error callback, logs an
 * analytics event and opens one of two order pages. payWithOrderId skips the stored order and
 * opens a payment page for a URL built from the given id. The getters expose the stored order's
 * fields, with defaults when no order is set; values from setRoleInfo fill in an empty role id,
 * role name or server id. A state listener receives success, failure and cancel events, and
 * reportError forwards codes to the last error callback.
 */
package com.evdavan.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.PayParams;
import com.evdavan.pay.common.CommonParams;
import com.evdavan.pay.task.OrderQueryTask;
import com.evdavan.pay.ui.OrderActivity;
import com.evdavan.pay.ui.OrderSummaryFragment;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PaymentFragment;
import com.evdavan.pay.ui.order.OrderDetailFragment;
import com.evdavan.pay.util.Analytics;
import com.evdavan.pay.util.CharTypeUtil;
import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.util.LogUtil;

/**
 * Pay manager for Evdavan orders, reached through getInstance. It holds the current order and role
 * data, which are overwritten on each new payment.
 */
public class EvdavanPayManager extends BasePayManager {
	
	/**
	 * getInstance creates this once, but the constructor is public, so other instances can exist
	 * beside it.
	 */
	private static EvdavanPayManager instance;
	private EvdavanOrder order;
	private String roleId;
	private String roleName;
	private int serverId; 
	private String extraInfo;
	private boolean autoLogin = false;
	private boolean debugMode = false;
	private PayParams payParams;
	private boolean needPrepay;
	private int payMode;
	private int channel;
	private PayStateListener stateListener;
	private ErrorCallback errorCallback;

	/**
	 * Synchronized so concurrent first calls create a single instance; any context passed after
	 * the first call is ignored.
	 */
	public static synchronized EvdavanPayManager getInstance(Context context) {
		if (instance == null) 
			instance = new EvdavanPayManager(context);
		return instance;
	}
	
	public EvdavanPayManager(Context context) {
		super(context);
	}
	
	@Override
	public void setLogEnabled(boolean enable) {
		LogUtil.setEnabled(enable);
	}
	
	public void setOrder(EvdavanOrder order) {
		this.order = order;
	}
	
	public void setStateListener(PayStateListener listener) {
		stateListener = listener;
	}

	/**
	 * Each notify method does nothing when no listener has been set.
	 */
	public void notifyFailed() {
		if (stateListener != null)
			stateListener.onFailed();
	}
	
	public void notifySuccess() {
		if (stateListener != null)
			stateListener.onSuccess();
	}
	
	public void notifyCancel() {
		if (stateListener != null){
			stateListener.onCancel();
		}
	}

	/**
	 * The casts throw ClassCastException unless order is a EvdavanOrder and payParams a PayParams.
	 * setPayParams must run before launchPayFlow, which reads payMode.
	 */
	@Override
	public void payWithOrder(Context context, Order order, PayInfo payParams, ResultCallback rcallback, ErrorCallback ecallback) {
		EvdavanOrder lorder = (EvdavanOrder) order;
		setOrder(lorder);
		PayParams params = (PayParams) payParams;
		setPayParams(params, rcallback);
		errorCallback = ecallback;
		// The order argument is passed on, but launchPayFlow ignores it; the pages read the stored
		// order through the getters.
		launchPayFlow(context, order);
	}

	/**
	 * The pay info takes its id from payParams, but the URL and the "evdavanOrderId" extra use the
	 * orderId argument. The stored order and payMode are left unchanged.
	 */
	@Override
	public void payWithOrderId(Context context, long orderId, PayInfo payParams, ResultCallback rcallback, ErrorCallback ecallback) {
		setPayInfo(payParams.getOrderId(), payParams.getAmount(), rcallback);
		errorCallback = ecallback;
		Intent intent = PayActivity.createIntent(context, PaymentFragment.class);
		OrderQueryTask queryTask = new OrderQueryTask(context);
		// setPayInfo must run first, because buildPayUrl receives the pay info through getPayInfo.
		String url = queryTask.buildPayUrl(getPayInfo(), orderId);
		intent.putExtra("url", url);
		intent.putExtra("payType", 1);
		intent.putExtra("evdavanOrderId", orderId);
		context.startActivity(intent);
	}

	private void launchPayFlow(Context context, Order order) {
		// The analytics event is logged on every payWithOrder, before a page is chosen.
		Analytics.getInstance().trackEvent(context, "initSDKEvdavanOrder", CommonParams.build(context));
		
		// The summary page opens only when payMode is 0 and shouldUseOrderPage is false. For
		// example, payMode 0 with test mode on opens the detail page, and so does any nonzero
		// payMode.
		if (payMode == 0 && !shouldUseOrderPage()) {
			startOrderPage(context);
		} else {
			startSimplePage(context);
		}
	}

	private void startOrderPage(Context context) {
		Bundle bundle = new Bundle();
		// The values come from the stored order, or 0 and empty strings if none is set.
		bundle.putInt("order_amount", getPrice());
		bundle.putString("app_order", getOrderNo());
		bundle.putString("product_id", getGoodId());
		Intent intent = OrderActivity.createIntent(context, OrderSummaryFragment.class, bundle);
		context.startActivity(intent);
	}

	private void startSimplePage(Context context) {
		// The detail page receives no extras from here.
		Intent intent = OrderActivity.createIntent(context, OrderDetailFragment.class);
		context.startActivity(intent);
	}

	/**
	 * Copies the flags into fields so isNeedPrepay, getChannel and launchPayFlow see the latest
	 * payment; a null params throws NullPointerException on the first dereference.
	 */
	private void setPayParams(PayParams params, ResultCallback rcallback) {
		payParams = params;
		setPayInfo(payParams.getOrderId(), payParams.getAmount(), rcallback);
		needPrepay = payParams.isNeedPrepay();
		payMode = payParams.getPayMode();
		channel = payParams.getChannel();
	}

	public void reportError(int errorCode) {
		// Uses the callback from the most recent pay call; errors reported before any pay call are
		// dropped.
		if (errorCallback != null){
			errorCallback.onError(errorCode);
		}
	}
	
	public static interface PayStateListener {
		void onSuccess();
		void onFailed();
		void onCancel();
	}

	
	private boolean shouldUseOrderPage() {
		return DeviceUtil.isPmeDevice() || isTestMode();
	}

	public String getOrderNo(){
		if (this.order == null) {
			return "";
		}
		return this.order.getOrderNo();
	}

	public int getPrice(){
		if (this.order == null) {
			return 0;
		}
		return this.order.getPrice();
	}
	
	public String getDescription(){
		if (this.order == null) {
			return "";
		}
		return this.order.getDescription();
	}
	
	public String getVerifySign(){
		if (this.order == null) {
			return "";
		}
		return this.order.getVerifySign();
	}
	
	public int getAreaId(){
		if (this.order == null) {
			return 0;
		}
		return this.order.getAreaId();
	}
	
	public String getGoodId(){
		if (this.order == null) {
			return "";
		}
		return this.order.getGoodId();
	}
	
	public int getGoodNum(){
		if (this.order == null) {
			return 0;
		}
		return this.order.getGoodNum();
	}
	
	public String getGoodInfo(){
		if (this.order == null) {
			return "";
		}
		return this.order.getGoodInfo();
	}
	
	public int getServerId() {
		// With no order this returns 0 even if setRoleInfo supplied a server id, unlike the role
		// getters, which fall back in that case.
		if (this.order == null) {
			return 0;
		}
		// A server id of 0 on the order counts as unset and falls back to the setRoleInfo value.
		if (this.order.getServerId() == 0) {
			return this.serverId;
		}

		return this.order.getServerId();
	}
	
	public String getRoleId() {
		if (this.order == null) {
            return (this.roleId == null) ? "" : this.roleId;
		}
		// Falls back when the order's role id is empty by CharTypeUtil.isEmpty; a null fallback
		// becomes an empty string.
		if (CharTypeUtil.isEmpty(this.order.getRoleId())) {
            return (this.roleId == null) ? "" : this.roleId;
		}
		return this.order.getRoleId();
	}

	public String getRoleName() {
		if (this.order == null) {
            return (this.roleName == null) ? "" : this.roleName;
		}
		if (CharTypeUtil.isEmpty(this.order.getRoleName())) {
            return (this.roleName == null) ? "" : this.roleName;
		}
		return this.order.getRoleName();
	}

	/**
	 * These fallback values persist across orders until the next call.
	 */
	public void setRoleInfo(String roleId, String roleName, int serverId, String extraInfo) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.extraInfo = extraInfo;
	}

	public String getExt() {
		if (this.order == null) {
			return "";
		}
		return this.order.getExt();
	}
	
	public void setAutoLogin(boolean flag) {
		this.autoLogin = flag;
	}

	public void setDebugMode(boolean flag) {
		this.debugMode = flag;
	}
	
	/**
	 * These reflect the last payWithOrder only; payWithOrderId and clearState leave them
	 * unchanged.
	 */
	public boolean isNeedPrepay() {
		return needPrepay;
	}

	public int getChannel() {
		return channel;
	}

	public PayParams getParams() {
		return payParams;
	}
}
