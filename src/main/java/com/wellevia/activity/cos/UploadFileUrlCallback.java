/*
 * Handles the result of fetching an upload URL for a file and, if it succeeds, starts the actual
 * COS upload. It chooses the path, looks up the cached path rule for the bean's business type,
 * builds the request parameters and calls CosManager.uploadFile. It passes an UploadFileCallback
 * that reads this object's final fields to reach the caller's callback, uuid and bean.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class UploadFileUrlCallback implements ICosGetUploadUrlCallback {
	final UploadAndDownloadManager manager;

	UploadFileUrlCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadCallback callback, String uuid, Context context, GameUserInfo userInfo, String filePath) {
		this.manager = manager;
		this.bean = bean;
		this.callback = callback;
		this.uuid = uuid;
		this.context = context;
		this.userInfo = userInfo;
		this.filePath = filePath;
	}

	/**
	 * A URL-fetch failure is only forwarded; no denied rule is removed and nothing is reported.
	 */
	@Override
	public void onFail(int code, String msg) {
		if (callback != null)
		{
			callback.onFail(uuid, code, (new StringBuilder()).append("CosManager.uploadFile getCosUploadUrl onFail, msg : ").append(msg).toString());
			return;
		} else
		{
			return;
		}
	}

	@Override
	public void onSuccess(String url) {
		// This fails with -503 only when both the fetched url and bean.uploadUrl are empty. If
		// callback is null, the method returns without uploading or telling anyone.
		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl))
		{
			if (callback != null)
			{
				callback.onFail(uuid, -503, "CosManager.uploadFile getCosUploadUrl url is empty. ");
				return;
			}
		} else
		{
			Logger.d((new StringBuilder()).append("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = ").append(url).append(", pathPrefix = ").append(bean.uploadUrl).toString());
			// A missing rule for this business type also ends with -503, because host, ACL, cloud
			// type and reporting all come from the rule.
			CosUploadPathRule cosUploadPathRule = manager.bizManager.getCachedRule(bean.businessType);
			if (cosUploadPathRule == null)
			{
				if (callback != null)
				{
					callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
					return;
				}
			} else
			{
				int mustUpload = cosUploadPathRule.getIsMustUpload();
				boolean shouldReport;
				if (cosUploadPathRule.isEnableLog() == 1)
				{
					shouldReport = true;
				} else
				{
					shouldReport = false;
				}
				// A non-empty bean.uploadUrl overrides the fetched url: url "a/b" with uploadUrl
				// "c/d" uploads to "c/d".
				if (!TextUtils.isEmpty(bean.uploadUrl))
				{
					url = bean.uploadUrl;
				}
				Logger.d("UploadAndDownloadManager uploadFile filePath start.");
				// buildUrl joins the rule's host with the chosen path, and this object is passed
				// so that UploadFileCallback can reach the caller's data.
				CosManager.getInstance().uploadFile(context, UploadAndDownloadManager.getInstance().buildUploadRequestParamFull(bean, userInfo, "", manager.bizManager.buildUrl(cosUploadPathRule.getHost(), url), "", "", 0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), manager.bizManager.toRuleConfig(cosUploadPathRule)), filePath, new UploadFileCallback(this, mustUpload, shouldReport));
				return;
			}
		}
	}

	final CosUploadBean bean;
	final ICosUploadCallback callback;
	final Context context;
	final String filePath;
	final GameUserInfo userInfo;
	final String uuid;
}
