package com.daldevel.magicbackups;

import android.view.View;

import com.daldevel.magicbackups.worker.UninstallTask;

class UninstallListener implements View.OnClickListener {
	private final AppInfo item;
	final ItemAdapter adapter;

	UninstallListener(ItemAdapter adapter, AppInfo info) {
		this.adapter = adapter;
		item = info;
	}

	@Override
	public void onClick(View v) {
		UninstallTask.queue.add(item);
		if (adapter.backups.restoreThread == null || !adapter.backups.restoreThread.isAlive()) {
			adapter.backups.restoreThread = new UninstallTask(adapter.activity, adapter.backups.restoreCallback);
			adapter.backups.restoreThread.start();
		}
	}

}
