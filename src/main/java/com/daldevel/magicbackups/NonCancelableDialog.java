/*
 * Dialog that consumes the Back key so it cannot be dismissed that way; every other key goes to
 * Dialog's default handling.
 */
package com.daldevel.magicbackups;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class NonCancelableDialog extends Dialog {
	final UpdateChecker owner;

	NonCancelableDialog(UpdateChecker owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
