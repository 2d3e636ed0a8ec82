package com.daldevel.magicbackups;

import android.view.View;

class ShareStopListener implements View.OnClickListener {

	final ShareActivity activity;

	ShareStopListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareViaSms();
	}

}
