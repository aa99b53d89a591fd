/*
 * Holds payment state shared by subclasses: the application context, the current pay info with its
 * result callback, a settings store loaded lazily, a token, a host and a test flag. The settings
 * accessors load the store through SettingsPersister the first time they need it, and the setters
 * write it back after each change. If loading yields null, the getters return defaults and the
 * setters do nothing. clearState drops the pay info and fires the stored result callback.
 */
package com.evdavan.pay;

import android.content.Context;

public abstract class BasePayManager {
	/**
	 * Set from getApplicationContext() rather than the context passed in, so a long-lived manager
	 * does not hold an Activity.
	 */
	private Context appContext;
	private PayInfo payInfo;
	private PaySettings settingsStore;
	private TokenHolder tokenStore;
	private ResultCallback resultCallback;
	private boolean testMode;
	private String host;
	
	protected BasePayManager(Context context){
		attachContext(context);
	}
	
	protected void attachContext(Context context){
		appContext = context.getApplicationContext();
	}

	public void setSettingsStore(PaySettings settings){
		settingsStore = settings;
	}

	// Loads the persisted settings on first use.
	private boolean ensureSettingsStore(){
		// Returns false only when no store was set and loading returned null; the field stays null
		// in that case, so the next call tries loading again.
		if(settingsStore != null){
			return true;
		}
		settingsStore = SettingsPersister.load(appContext);
		return (settingsStore != null);
	}
	
	public void setRememberFlag(boolean remember){
		if(ensureSettingsStore()){
			settingsStore.setRemember(remember);
			// Saved right after each change so the persisted copy matches the store in memory.
			SettingsPersister.save(appContext, settingsStore);
		}
	}
	
	public boolean isRememberFlag(){
		if(ensureSettingsStore()){
			return settingsStore.isRemember();
		}
		// With no store, remember defaults to true, while the other getters below default to 0 or
		// an empty string.
		return true;
	}
	
	public void setLogEnabled(boolean enable){
		if(ensureSettingsStore()){
			settingsStore.setLogEnabled(enable);
			SettingsPersister.save(appContext, settingsStore);
		}
	}
	
	public int getSavedInt(){
		if(!ensureSettingsStore()){
			return 0;
		}
		return settingsStore.getSavedInt();
	}
	
	public String getSavedString(){

		if(!ensureSettingsStore()){
			return "";
		}
		
		return settingsStore.getSavedString();
	}
	
	public int getSavedIndex(){
		if(!ensureSettingsStore()){
			return 0;
		}
		
		return settingsStore.getSavedIndex();
	}
	
	/**
	 * Both pay entry points are no-ops here and only act when a subclass overrides them.
	 */
	public void payWithOrder(Context context, Order order, PayInfo payParams, ResultCallback rcallback, ErrorCallback ecallback){}
	public void payWithOrderId(Context context, long tradeOrderId, PayInfo payParams, ResultCallback rcallback, ErrorCallback ecallback) {}
	
	public void setPayInfo(long orderId, String amount, ResultCallback rcallback){
		// Reuses an existing PayInfo and overwrites its id and amount; a null callback keeps the
		// previously stored one.
		if(payInfo == null){
			payInfo = new PayInfo();
		}
		payInfo.setOrderId(orderId);
		payInfo.setAmount(amount);
		if(rcallback != null){
			this.resultCallback = rcallback;
		}
	}
	
	public PayInfo getPayInfo(){
		return payInfo;
	}
	
	public long getPayOrderId(){
		// Returns 0 when no pay info has been set, including after clearState.
		if(payInfo == null){
			return 0;
		}
		return payInfo.getOrderId();
	}
	
	/**
	 * resultCallback is not cleared, so a second clearState without a new setPayInfo calls the
	 * same callback again.
	 */
	public void clearState(){
		payInfo = null;
		TrackerManager.getInstance().clear();
		if(resultCallback != null){
			resultCallback.onResult();
		}
	}
	
	public void setToken(String token) {
		// The holder is created on the first set; until then getToken returns an empty string.
		if(tokenStore == null)
			tokenStore = new TokenHolder();
		tokenStore.setToken(token);
	}
	
	public String getToken() {
		if(tokenStore != null)
			return tokenStore.getToken();
		else
			return "";
	}

	/** The billing service's address: the pay pages and the order queries. */
	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setTestMode(boolean flag) {
		this.testMode = flag;
	}

	public boolean isTestMode() {
		return this.testMode;
	}

	public static interface ResultCallback {
		public void onResult();
    }

	public static interface ErrorCallback {
		public void onError(int errorCode);
	}
}
