package com.daldevel.magicbackups;

import android.os.Message;

/**
 * Posts 3 when a backup starts and 4 when it ends, both carrying the AppInfo to progressHandler.
 */
class CopyCallback implements AppUtils.ProgressListener {
	final MagicBackups owner;

	CopyCallback(MagicBackups h) {
		owner = h;
	}

    @Override
    public void onStart(AppInfo appInfo) {
        Message m = Message.obtain(owner.progressHandler);
        m.what = 3;
        m.obj = appInfo;
        m.sendToTarget();
    }

    @Override
    public void onEnd(AppInfo appInfo) {
        Message m = Message.obtain(owner.progressHandler);
        m.what = 4;
        m.obj = appInfo;
        m.sendToTarget();
    }
}
