/*
 * Receives a finished AndroidQuery ajax result and logs its URL and HTTP status code. The result
 * data is cast to String, so a request that uses this callback must return text.
 */
package com.daldevel.magicbackups;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class StatLogger extends AjaxCallback {
	@Override
	public void callback(String url, Object data,
			AjaxStatus status) {
		logStat(url, (String)data, status);
	}
	
	public void logStat(String url, String data, AjaxStatus status) {
		Log.i("统计结果", url + "---->" + status.getCode());
	}
}
