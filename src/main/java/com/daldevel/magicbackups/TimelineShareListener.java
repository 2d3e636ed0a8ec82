/*
 * Forwards every click on its view to ShareActivity.shareToWeChat with the argument true.
 */
package com.daldevel.magicbackups;

import android.view.View;

class TimelineShareListener implements View.OnClickListener {

	final ShareActivity activity;

	TimelineShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareToWeChat(true);
	}

}
