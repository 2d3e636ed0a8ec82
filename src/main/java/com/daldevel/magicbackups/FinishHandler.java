/*
 * Finishes the owning MagicBackups activity on message 7 and ignores every other code.
 */
package com.daldevel.magicbackups;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
	final MagicBackups owner;

	FinishHandler(MagicBackups owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 7: // 关闭界面
			owner.finish();
			break;
		}
	}
}
