package com.daldevel.magicbackups;

import android.os.Handler;
import android.os.Message;

/**
 * Clears owner.exitPending on message 0; other codes are ignored.
 */
class ResetHandler extends Handler {
	final MagicBackups owner;

	ResetHandler(MagicBackups owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0: // 重置等待标记
			owner.exitPending = false;
			break;
		}
	}
}
