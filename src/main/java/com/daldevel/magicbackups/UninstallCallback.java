package com.daldevel.magicbackups;

import android.os.Message;

/**
 * Posts 1 on uninstall start; the end is not reported.
 */
class UninstallCallback implements AppUtils.ProgressListener {
	final MagicBackups owner;

	UninstallCallback(MagicBackups h) {
		owner = h;
	}

    @Override
    public void onStart(AppInfo appInfo) {
        Message m = Message.obtain(owner.progressHandler);
        m.what = 1;
        m.obj = appInfo;
        m.sendToTarget();
    }

    @Override
    public void onEnd(AppInfo appInfo) {

    }
}
