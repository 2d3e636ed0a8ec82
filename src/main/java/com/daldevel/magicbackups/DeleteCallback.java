package com.daldevel.magicbackups;

import android.os.Message;

/**
 * Posts 5 and 6 for the start and end of deleting a backup, with the AppInfo as obj.
 */
class DeleteCallback implements AppUtils.ProgressListener {
	final MagicBackups owner;

	DeleteCallback(MagicBackups h) {
		owner = h;
	}

    @Override
    public void onStart(AppInfo appInfo) {
        Message m = Message.obtain(owner.progressHandler);
        m.what = 5;
        m.obj = appInfo;
        m.sendToTarget();
    }

    @Override
    public void onEnd(AppInfo appInfo) {
        Message m = Message.obtain(owner.progressHandler);
        m.what = 6;
        m.obj = appInfo;
        m.sendToTarget();
    }
}
