/*
 * A Runnable run by BackgroundExecutor that calls zipLogAndUpload with the Android sub path and
 * the arguments kept by PathRuleCallback.
 */
package com.wellevia.activity.manager;

import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.utils.Logger;

class ZipUploadTask implements Runnable {
	final PathRuleCallback owner;
	final DebugLogUploadPathRule.LogPath path;

	ZipUploadTask(PathRuleCallback owner, DebugLogUploadPathRule.LogPath path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			PathRuleCallback ruleCallback = this.owner;
			ruleCallback.manager.zipLogAndUpload(ruleCallback.context, ruleCallback.info, this.path.getAndroid(), ruleCallback.callback);
		} catch (Exception e) {
			Logger.e("[uploadLogFile] zipLogAndUpload error=" + e);
		}
	}
}
