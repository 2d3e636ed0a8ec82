package com.daldevel.magicbackups;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * Forwards the base callback to logStat; data must be a String or the cast throws.
 */
class StatLogger extends AjaxCallback {
	@Override
	public void callback(String action, Object data,
			AjaxStatus cb) {
		logStat(action, (String)data, cb);
	}
	
	public void logStat(String action, String data, AjaxStatus callback) {
		Log.i("统计结果", action + "---->" + callback.getCode());
	}
}
