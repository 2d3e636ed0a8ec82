/*
 * Forwards the start of an uninstall task to the owner's refreshHandler as message 1 carrying the
 * AppInfo. The end of the task sends nothing.
 */
package com.daldevel.magicbackups;

import android.os.Message;

import com.daldevel.magicbackups.worker.WorkerListener;

class UninstallCallback implements WorkerListener {
	final MagicBackups owner;

	UninstallCallback(MagicBackups owner) {
		this.owner = owner;
	}

    @Override
    public void onTaskStart(AppInfo appInfo) {
        Message m = Message.obtain(owner.refreshHandler);
        m.what = 1;
        m.obj = appInfo;
        m.sendToTarget();
    }

    @Override
    public void onTaskEnd(AppInfo appInfo) {

    }
}
