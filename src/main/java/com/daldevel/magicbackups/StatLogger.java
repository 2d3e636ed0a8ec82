package com.daldevel.magicbackups;

import android.util.Log;

import com.a.b.c;
import com.a.b.d;

/**
 * Forwards the base callback to logStat; data must be a String or the cast throws.
 */
class StatLogger extends c {
	@Override
	public void a(String action, Object data,
			d cb) {
		logStat(action, (String)data, cb);
	}
	
	public void logStat(String action, String data, d callback) {
		Log.i("统计结果", action + "---->" + callback.h());
	}
}
