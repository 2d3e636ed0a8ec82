/*
 * Forwards the start and end of a deletion task to the owner's refreshHandler as messages 5 and 6,
 * each carrying the AppInfo. This way the handler's thread acts on them instead of the worker's
 * thread.
 */
package com.daldevel.magicbackups;

import android.os.Message;

import com.daldevel.magicbackups.worker.WorkerListener;

class DeleteCallback implements WorkerListener {
	final MagicBackups owner;

	DeleteCallback(MagicBackups owner) {
		this.owner = owner;
	}

    @Override
    public void onTaskStart(AppInfo appInfo) {
        Message m = Message.obtain(owner.refreshHandler);
        m.what = 5;
        m.obj = appInfo;
        m.sendToTarget();
    }

    @Override
    public void onTaskEnd(AppInfo appInfo) {
        Message m = Message.obtain(owner.refreshHandler);
        m.what = 6;
        m.obj = appInfo;
        m.sendToTarget();
    }
}
