/*
 * Forwards every click on its view to the ShareActivity's shareViaSms method.
 */
package com.daldevel.magicbackups;

import android.view.View;

class SmsShareListener implements View.OnClickListener {

	final ShareActivity activity;

	SmsShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareViaSms();
	}

}
