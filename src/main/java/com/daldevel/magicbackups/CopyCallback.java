package com.daldevel.magicbackups;

import android.os.Message;

import com.daldevel.magicbackups.worker.WorkerListener;

/**
 * Posts 3 when a backup starts and 4 when it ends, both carrying the AppInfo to refreshHandler.
 */
class CopyCallback implements WorkerListener {
	final MagicBackups owner;

	CopyCallback(MagicBackups owner) {
		this.owner = owner;
	}

    @Override
    public void onTaskStart(AppInfo appInfo) {
        Message m = Message.obtain(owner.refreshHandler);
        m.what = 3;
        m.obj = appInfo;
        m.sendToTarget();
    }

    @Override
    public void onTaskEnd(AppInfo appInfo) {
        Message m = Message.obtain(owner.refreshHandler);
        m.what = 4;
        m.obj = appInfo;
        m.sendToTarget();
    }
}
