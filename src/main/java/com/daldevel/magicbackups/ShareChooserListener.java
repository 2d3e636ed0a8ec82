/*
 * Forwards every click on its view to the ShareActivity's shareViaIntent method.
 */
package com.daldevel.magicbackups;

import android.view.View;

class ShareChooserListener implements View.OnClickListener {

	final ShareActivity activity;

	ShareChooserListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.shareViaIntent();
	}

}
