package com.daldevel.magicbackups;

import android.view.View;

class ShareStartListener implements View.OnClickListener {

	final ShareActivity activity;

	ShareStartListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareViaIntent();
	}

}
