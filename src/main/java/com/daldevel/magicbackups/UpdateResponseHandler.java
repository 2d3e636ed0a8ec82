/*
 * AQuery callback that turns the update JSON into an UpdateInfo for
 * UpdateChecker.handleVersionInfo, or reports failure through the checker's callback.
 */
package com.daldevel.magicbackups;

import android.util.Log;

import org.json.JSONObject;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class UpdateResponseHandler extends AjaxCallback<JSONObject> {
	final UpdateChecker owner;

	UpdateResponseHandler(final UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public void callback(String url, JSONObject json,
			AjaxStatus status) {
		// Missing keys fall back to defaults: force false, code 0, name "1.0.0", prompt empty and
		// url empty. Code 0 is never greater than a positive installed versionCode, so no dialog
		// appears in that case.
		if (json != null) {
			Log.e("test",json.toString());
			final UpdateInfo info = new UpdateInfo();
			info.forceUpdate = json.optBoolean("force", false);
			info.versionCode = json.optInt("code", 0);
			info.versionName = json.optString("name", "1.0.0");
			info.updatePrompt = json.optString("prompt", "");
			info.downloadUrl = json.optString("url");
			owner.handleVersionInfo(info);
			// Tells AQuery not to keep this response in its cache.
			status.invalidate();
			return;
		}
		// A null JSON, from a network or parse failure, reports onResult(false, 0), the same code
		// used for no network.
		owner.callback.onResult(false, 0);
	}
}
