package com.daldevel.magicbackups;

import android.view.View;

import com.daldevel.magicbackups.task.UninstallTask;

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
		if (adapter.backups.uninstallTask == null || !adapter.backups.uninstallTask.isAlive()) {
			adapter.backups.uninstallTask = new UninstallTask(adapter.activity, adapter.backups.uninstallHandler);
			adapter.backups.uninstallTask.start();
		}
	}

}
