/*
 * Singleton that runs the SDK login flows. Each loginBy* method calls LoginApi and passes the
 * result to handleLoginResult. On code 0 that method stores the session, and also saves the
 * account when the login is new; on codes 12102 and 12104 it stashes an AccountTemp for later
 * steps. Some entry points also pass through report, which sends success or failure analytics.
 * Token auto-login turns code 10091 into a kick-out and clears the session for other errors. The
 * class also opens login pages by login type, forwards current-account actions to AccountManager,
 * notifies identification listeners and caches the real-name configuration in shared preferences.
 */
package com.evdavan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.evdavan.pay.util.Analytics;
import com.evdavan.sdk.AccountManager;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.api.AccountQueryApi;
import com.evdavan.sdk.api.LoginApi;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.bean.RealNameConfig;
import com.evdavan.sdk.common.AccountIdentifier;
import com.evdavan.sdk.common.CommonUtil;
import com.evdavan.sdk.common.ThirdPlatform;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.lite.LiteLoginManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.login.ActivityFastStartAccount;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.AccountActivationFragment;
import com.evdavan.sdk.ui.login.LoginFragment;
import com.evdavan.sdk.ui.login.onekey.OneKeyLoginHelper;
import com.evdavan.sdk.ui.login.onekey.OneKeyLoginListener;
import com.evdavan.sdk.util.AccountStorage;
import com.evdavan.sdk.util.DateUtil;
import com.evdavan.sdk.util.LogUtil;

import java.util.HashMap;

/**
 * 
 * description: 处理登录逻辑
 * <br/>
 */
public class LoginManager {
    
    private final static LoginManager instance = new LoginManager();
    
    /**
     * Written only by handleLoginResult for codes 12102 and 12104, or by setAccountTemp, and never
     * cleared here, so a stale value stays until it is overwritten.
     */
    private AccountTemp accountTemp;
    
    private LoginManager() {
    	
    }
    
    public static LoginManager getInstance() {
    	return instance;
    }
    
    private EvdavanPlatform.OnIdentificationStateListener identificationStateListener;
    private EvdavanPlatform.OnIdentificationListener identificationListener;
    
    public void setIdentificationStateListener(EvdavanPlatform.OnIdentificationStateListener listener) {
    	this.identificationStateListener = listener;
    }
    
    /**
     * The state listener gets every type. The other listener fires only for type 0, and any other
     * case, including a set listener with a non-zero type, just logs a warning.
     */
    public void notifyIdentificationFinished(int type) {
    	if(identificationStateListener != null) {
    		identificationStateListener.onIdentificationFinished(type);
    	}
    	if(identificationListener != null && type == 0) {
    		identificationListener.identificationFinished();
    	}else {
    		LogUtil.warn("LoginManager", "identificationFinished is null!");
    	}
    }
    
    public void setAccountTemp(AccountTemp temp){
    	accountTemp = temp;
    }
    
    public AccountTemp getAccountTemp(){
    	return accountTemp;
    }
    
    public interface LoginCheck {
        boolean check();
    }

    /***
     *
     * 用token登录
     * @param context
     * @param userId
     * @param token
     * @return
     */
    public ApiResult<Object> autoLogin(Context context, long userId, String token){
        // A success result (code 0) is returned untouched, and session side effects happen only on
        // failure.
        ApiResult<Object> apiResult = new LoginApi(context).loginByToken(String.valueOf(userId), token);
        if(apiResult.getCode() != 0){
            // 10091 时按被踢下线处理，其余错误清除会话
            if(apiResult.getCode() == 10091){
                UserSessionManager.getInstance().handleKickOut(context, userId);
            }else{
                Analytics.getInstance().trackEvent(context, "autoLoginTokenError",  CommonUtil.getCommonParams(context));

                UserSessionManager.getInstance().clearSession(context, null);
            }
        }
        return apiResult;
    }

    /**
     * Session caching runs only after the token login succeeds. Online, the account is fetched
     * with the same token, and if that fetch fails account stays null, so no session is saved
     * while the token login result is still returned as code 0. Offline, the locally stored
     * account for userId is used.
     */
    public ApiResult<Object> autoLoginAndCache(Context context, long userId, String token, boolean onLine){
        ApiResult<Object> apiResult = autoLogin(context, userId, token);
        if(apiResult.getCode() == 0){
            Account account = null;
            if(onLine){
                ApiResult<Account> accountResult = new AccountQueryApi(context).getAccountInfo(userId+"", token);
                if(accountResult.getCode() == 0){
                    account = accountResult.getData();
                }
            }else{
                account = AccountDao.getInstance(context).getAccount(userId);
            }
            if(account != null){
                // Stamping the login time before saveSession makes the stored session carry this
                // login's time.
                account.setLastLoginTime(DateUtil.format(System.currentTimeMillis()));
                UserSessionManager.getInstance().saveSession(context, account);
            }
        }
        return apiResult;
    }

    /**
     * 用户名登录
     *
     * @param context
     * @param username
     * @param password
     * @return
     */
    public ApiResult<Account> loginByAccount(Context context, String username, String password) {
        LoginApi api = new LoginApi(context);
        ApiResult<Account> result = api.loginByAccount(username, password);
        // Analytics use the username as the account, and handleLoginResult runs before report, so
        // the session is already saved when success is reported.
        return report(context, username, handleLoginResult(context, result));
    }

    /**
     * 手机号登录
     * @param context
     * @param phone
     * @param password
     * @return
     */
    public ApiResult<Account> loginByMobile(Context context, String phone, String password) {
        LoginApi api = new LoginApi(context);
        ApiResult<Account> result = api.loginByMobile(phone, password);
        return report(context, phone, handleLoginResult(context, result));
    }


    /**
     * 快速登录
     *
     * @param context
     * @param mac
     * @return
     */
    public ApiResult<Account> loginByDevice(Context context, String mac) {
        // No analytics are reported for device login, and the same holds for open-id, user-id,
        // auth-code and ticket logins.
        ApiResult<Account> result = new LoginApi(context).loginByDevice(mac);
        return handleLoginResult(context, result);
    }


    /**
     * 手机号快速登陆
     *
     * @param context
     * @param phone
     * @param authorization
     * @return
     */
    public ApiResult<Account> loginByPhone(Context context, String phone, String authorization) {
        ApiResult<Account> result = new LoginApi(context).loginByPhone(phone, authorization);
        return report(context, phone, handleLoginResult(context, result));
    }


    public ApiResult<Account> loginByOpenId(Context context, String remoteToken, String accessToken, String nickName, int sessionLastingTime) {
        ApiResult<Account> result = new LoginApi(context).loginByOpenId(accessToken, remoteToken, nickName, sessionLastingTime);
        return handleLoginResult(context, result);
    }


    public ApiResult<Account> loginByUserId(Context context, String userId, long sessionLastingTime) {
        ApiResult<Account> result = new LoginApi(context).loginByUserId(userId, sessionLastingTime);
        return handleLoginResult(context, result);
    }

    public ApiResult<Account> loginByQuickAuth(Context context, String accessToken) {
        ApiResult<Account> result = new LoginApi(context).loginByQuickAuth(accessToken);
        // Quick auth has no phone or name in hand, so the analytics account is null.
        return report(context, null, handleLoginResult(context, result));
    }

    public ApiResult<Account> loginByAuthCode(Context context, String platform, String code, String uri) {
        ApiResult<Account> result = new LoginApi(context).loginByAuthCode(platform, code, uri);
        return handleLoginResult(context, result);
    }

    public ApiResult<Account> loginByTicket(Context context, String uid, String ticket) {
        ApiResult<Account> result = new LoginApi(context).loginByTicket(uid, ticket);
        return handleLoginResult(context, result);
    }
    
    /**
     * Updates local state from a login result and returns the same object. On code 0 the data is
     * used without a null check, so a success result must carry an account.
     */
    public ApiResult<Account> handleLoginResult(Context context, ApiResult<Account> result){
        switch (result.getCode()) {
            case 0:
                Account account = result.getData();
                if (account.isNewLogin()) {
                    // Only accounts marked as a new login are saved through AccountManager under
                    // their platform. Every success gets a fresh last-login time and a saved
                    // session.
                    AccountManager.getInstance().saveAccount(context, account.getPlatform(), true, account);
                }
                account.setLastLoginTime(DateUtil.format(System.currentTimeMillis()));
                UserSessionManager.getInstance().saveSession(context, account);
                break;
            // 这两种结果需要暂存账户信息，供后续流程使用
            case 12102:
            case 12104:
                // The variable declared under case 0 is in scope for the whole switch block, so it
                // is assigned here instead of declared again. If the data is null, the previous
                // temp stays in place.
                account = result.getData();
                if (account != null) {
                    setAccountTemp(new AccountTemp(account.getUserId(), account.getTicket(), account.isOversea()));
                }
                break;
            default:
                LogUtil.debug("LoginManager", "onAfterLogin code" + result.getCode());
                break;
        }

        return result;
    }

    /**
     * 启动登录流程
     *
     * @param context
     */
    public void startLogin(Context context) {
            // Always opens the page with isExit set to true.
            startLoginPage(context, true);
    }

    /**
     * 启动登录的入口，按登录类型打开对应界面
     *
     * @param context 启动的context
     */
    public void startLoginPage(Context context, boolean isExit) {
        // Login type 0 opens the start-account page and 1 opens the login fragment. Type 4 logs in
        // through the configured third platform, but only when the context is an Activity and a
        // platform is set. Any other type, or a non-Activity context for type 4, does nothing.
        int type = AccountManager.getInstance().getLoginType();
        switch (type) {
            case 0:
                ActivityStartAccount.start(context, isExit);
                break;
            case 4:
                // 使用第三方平台登录
                if(context instanceof Activity) {
                	Activity activity = (Activity)context;
                	if(AccountManager.getInstance().getThirdPlatform() != null) {
                		ThirdPlatform platform = AccountManager.getInstance().getThirdPlatform();
                		LiteLoginManager.getInstance().loginWithPlatform(activity, platform, false);
                	}
                }
                break;
            case 1:
                ActivityLogin.startWithFragment(context, LoginFragment.class);
                break;
            default:
                break;

        }
    }
    
	public void startOneKeyLogin(final Activity activity, final boolean closeable, final int loginType) {
		// The listener is set before attach and start so that no result is missed.
		final OneKeyLoginHelper oneKeyLoginHelper = new OneKeyLoginHelper(loginType, closeable);
		oneKeyLoginHelper.setListener(new OneKeyLoginListener() {
			@Override
			public void onResult(boolean success) {
				// A failed one-key login falls back to the fast start page when loginType is 2,
				// and to the normal start page otherwise, both tagged with source
				// "one_fast_login". Success needs no action here.
				if (!success) {
					if (loginType == 2) {
						ActivityFastStartAccount.startWithSource(activity, closeable, false, true, "one_fast_login");
					} else {
						ActivityStartAccount.startWithSource(activity, closeable, false, true, "one_fast_login");
					}
				}
			}

			@Override
			public void onCancel() {
				AccountManager.getInstance().startPage(activity, 3);
			}
		});
		oneKeyLoginHelper.attach(activity);
		oneKeyLoginHelper.start();
	}
    
    /**
     * 验证账户是否需要激活，如果需要激活跳转到帐户激活界面
     * 已激活则直接进入
     * @param context
     */
    public void checkAccountActivation(final Context context) {

        // With no current account, nothing happens.
        Account account = AccountManager.getInstance().getCurrentAccount(context);
        if (account == null) {
            return;
        }

        if (!account.getActiveState()) {
            context.startActivity(ActivityContainer.createIntent(context, AccountActivationFragment.class));
        } else {
            AccountManager.getInstance().enterAccount(context, account);
        }

    }

    /**
     * 执行行为
     *
     * @param context
     * @param action
     */
    public void performAccountAction(Context context, String action) {
        // Like the other current-account helpers, this does nothing when no account is signed in.
        Account account = AccountManager.getInstance().getCurrentAccount(context);
        if (account == null) {
            return;
        }

        AccountManager.getInstance().performAction(context, account, action);
    }

    /**
     * 注销当前账户
     * @param context
     */
    public void logoutAccount(Context context) {
        Account account = AccountManager.getInstance().getCurrentAccount(context);
        if (account == null) {
            return;
        }
        AccountManager.getInstance().logout(context, account);
    }

    public void openSecurityCenter(Context context) {
        AccountManager.getInstance().startPage(context, 8);
    }

    /**
     * Despite the name, this opens no page: it saves the current account through AccountStorage
     * with the isForce flag, and skips a null context or a missing account.
     */
    public void openAccountInfo(Context context, boolean isForce) {
        if(context == null) {
            return;
        }
        Account account = AccountManager.getInstance().getCurrentAccount(context);
        if(account != null) {
            persistAccount(context, account, isForce);
        }
    }

    private void persistAccount(Context context, Account account, boolean isForce) {
        AccountStorage.save(context, account, isForce);
    }

    /**
     * Parcelable holder for a user id and token. Both fields stay null through the no-argument
     * constructor.
     */
    public static class LoginTempInfo implements Parcelable{

        public static final Creator<LoginTempInfo> CREATOR = new Creator<LoginTempInfo>() {

            @Override
            public LoginTempInfo createFromParcel(Parcel source) {
                return new LoginTempInfo(source);
            }

            @Override
            public LoginTempInfo[] newArray(int size) {
                return new LoginTempInfo[size];
            }
        };

        private String userId;

        private String token;

        public LoginTempInfo() {
        }

        public LoginTempInfo(Parcel in){
            // Fields must be read in the order writeToParcel writes them (userId, then token), or
            // the values swap.
            this.userId = in.readString();
            this.token = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(token);
        }

        @Override
        public String toString() {
            return "LoginTempInfo [ userId=" + userId + ", token=" + token
                    + "]";
        }
    }



    /**
     * 上报登录成功事件
     *
     * @param context
     * @param type    登录类型
     * @param account 手机号或账户
     */
    public void reportLoginSuccessEvent(Context context, String type, String account) {
        // Builds the event from the common parameters plus type and account. The carrier operator
        // is added only when the type is the phone type.
        HashMap<String, String> itemList = CommonUtil.getCommonParams(context);
        itemList.put("type", type);
        itemList.put(CommonUtil.KEY_ACCOUNT, account);
        if(CommonUtil.TYPE_PHONE.equals(type)){
            itemList.put("operator", OneKeyLoginHelper.getOperator(context));
        }
        Analytics.getInstance().trackEvent(context, "loginSuccessSDK", itemList);
    }


    /**
     * The type comes from the current account through AccountIdentifier, not from the caller.
     * report calls this only after handleLoginResult has run for the login.
     */
    public void reportLoginSuccess(Context context, String account) {
        Account ac = AccountManager.getInstance().getCurrentAccount(context);
        String type = AccountIdentifier.getIdentifier(ac);
        reportLoginSuccessEvent(context, type, account);
    }


    /**
     * 上报登录失败事件
     *
     * @param context
     * @param type    登录类型
     * @param account 手机号或账户
     * @param reason  失败原因
     */
    public void reportLoginFailure(Context context, String type, String account, String reason) {
        HashMap<String, String> itemList = CommonUtil.getCommonParams(context);
        itemList.put("type", type);
        itemList.put(CommonUtil.KEY_ACCOUNT, account);
        itemList.put(CommonUtil.KEY_REASON, reason);
        if(CommonUtil.TYPE_PHONE.equals(type)){
            itemList.put("operator", OneKeyLoginHelper.getOperator(context));
        }
        Analytics.getInstance().trackEvent(context, "loginFailSDK", itemList);
    }

    public void reportLoginFailureResult(Context context, String type, String account, ApiResult<?> result) {
        // A null result gives a null reason. Any code other than -1 takes the server message as
        // the reason.
        String reason = null;
        if(result != null){
            // -1 表示网络错误
            if(result.getCode() == -1){
                reason = "network error";
            }else{
                reason = result.getMessage();
            }
        }
        reportLoginFailure(context, type, account, reason);
    }

    /** Reports the login of this phone or account name (null: the carrier's number) as it ended. */
    private ApiResult<Account> report(Context context, String account, ApiResult<Account> result) {
        // Failures are always tagged with the phone type, while the success type comes from the
        // current account. The result is returned unchanged so that callers can return this call
        // directly.
        if (result.getCode() == 0) {
            reportLoginSuccess(context, account);
        } else {
            reportLoginFailureResult(context, CommonUtil.TYPE_PHONE, account, result);
        }
        return result;
    }


    /**
     * 缓存实名认证配置
     *
     * @param context
     * @param config
     */
    public void cacheRealNameConfig(Context context, RealNameConfig config) {
        LogUtil.warn("cacheRealNameConfig", "thread:" + Thread.currentThread().getName() + "; realNameCOnfig=" + config);
        // The config must be non-null. The two fields are written with separate synchronous
        // commits, so an interruption between them can leave the tips updated and the status old.
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("lib_real_name_configs", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("tips", config.getTips()).commit();
        sharedPreferences.edit().putInt("status", config.getStatus()).commit();
    }

    public RealNameConfig loadRealNameConfig(Context context) {
        // Always returns a new object. With nothing cached, the status is 0 and the tips come from
        // the lib_un_enforce_realname_default_tips string resource.
        RealNameConfig config = new RealNameConfig();
        final SharedPreferences sharedPreferences = context.getSharedPreferences("lib_real_name_configs",
                Context.MODE_PRIVATE);
        config.setStatus(sharedPreferences
                .getInt("status", 0));
        config.setTips(sharedPreferences
                .getString("tips",
                        CommonUtil.getStringResource(context, "lib_un_enforce_realname_default_tips")));
        return config;
    }
}
