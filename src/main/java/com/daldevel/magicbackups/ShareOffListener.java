package com.daldevel.magicbackups;

import android.view.View;

class ShareOffListener implements View.OnClickListener {

	final ShareActivity activity;

	ShareOffListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareToWeChat(false);
	}

}
