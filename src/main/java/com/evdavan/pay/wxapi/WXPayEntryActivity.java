/*
 * Receives the WeChat Open SDK payment callback, turns it into a numeric result broadcast on the
 * pay-result action, and then closes itself. initData creates the API object and passes the
 * launching intent to handleIntent, which calls back onResp; onNewIntent does the same for a
 * reused instance with the wxApi that initData created. Success sends 0, user cancel sends 1, and
 * a general error sends -1 with the code and message as extras; any other code sends nothing and
 * leaves the activity open.
 */
package com.evdavan.pay.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.pay.common.PayStringUtil;
import com.evdavan.pay.ui.PayBaseActivity;
import com.evdavan.sdk.util.LogUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends PayBaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

    @Override
    protected void initData(Intent intent) {
    	super.initData(intent);
    	// The token from the pay manager is passed as the app id argument of createWXAPI.
    	wxApi = WXAPIFactory.createWXAPI(this, EvdavanPayManager.getInstance(WXPayEntryActivity.this).getToken());
    	boolean isSuccess = false;
    	// An exception from handleIntent is logged and treated like a false return, so either way
    	// the activity closes through finishOnIntentFailure.
    	try {
			isSuccess = wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	if (!isSuccess) {
    		finishOnIntentFailure();
    	}
    }
    
    @Override
    protected void initView() {
    	
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the newest callback intent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp baseresp) {
		LogUtil.log("WXPayEntryActivity","baseresp.getType = "+baseresp.getType());
		// Only pay responses are handled; other response types are logged and ignored.
		if (baseresp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			handlePayResponse(baseresp);
		}
	}
	
	private void handlePayResponse(BaseResp baseresp) {
		LogUtil.log("WXPayEntryActivity","onCommandPay errorCode-errStr "+baseresp.errCode + "-"+baseresp.errStr);
		switch (baseresp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			sendPayResult(0);
			break;
		case BaseResp.ErrCode.ERR_COMM:
			// The toast shows the SDK's error text when there is one, and otherwise a localized
			// retry message.
			if (!TextUtils.isEmpty(baseresp.errStr)) {
				ToastUtil.show(getApplicationContext(), baseresp.errStr);
			} else {
				ToastUtil.show(getApplicationContext(), PayStringUtil.getString(this, "lib_pay_failed_please_retry"));
			}
			Bundle bundle = new Bundle();
			// The raw code and message go along as extras so receivers can tell why the payment
			// failed.
			bundle.putInt("pay_result_code", baseresp.errCode);
			bundle.putString("pay_result_msg", baseresp.errStr);
			sendPayResultBroadcast(-1, bundle);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			sendPayResult(1);
			break;
		// Any other code sends no broadcast and does not finish the activity.
		default:
			break;
		}
	}
	
	private void sendPayResult(int result) {
		sendPayResultBroadcast(result, null);
    }
	
	private void sendPayResultBroadcast(int result, Bundle extras) {
	    // Receivers must listen for this same action string to get the result.
	    String payResultAction = PayStringUtil.getPayResultAction(mContext);
        Intent intent = new Intent(payResultAction);
        intent.putExtra("pay_result_param", result);
        if (null != extras) {
            intent.putExtras(extras);
        }
        sendBroadcast(intent);
        // Closes the screen right after sending, so each handled response ends this activity.
        finish();
    }

}
