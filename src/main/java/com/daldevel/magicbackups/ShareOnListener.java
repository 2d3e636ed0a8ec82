package com.daldevel.magicbackups;

import android.view.View;

class ShareOnListener implements View.OnClickListener {

	final ShareActivity activity;

	ShareOnListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareToWeChat(true);
	}

}
