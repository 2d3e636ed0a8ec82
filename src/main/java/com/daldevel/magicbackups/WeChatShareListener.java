/*
 * Click handler that hands each tap on its view to the held ShareActivity's shareToWeChat, always
 * passing false.
 */
package com.daldevel.magicbackups;

import android.view.View;

class WeChatShareListener implements View.OnClickListener {

	final ShareActivity activity;

	WeChatShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareToWeChat(false);
	}

}
