/*
 * Queues the tapped app on the static UninstallTask queue. A new uninstall worker is started on
 * the shared activity only when none exists or the previous one has finished, so repeated taps
 * feed one running thread.
 */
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
		if (adapter.backups.uninstallThread == null || !adapter.backups.uninstallThread.isAlive()) {
			adapter.backups.uninstallThread = new UninstallTask(adapter.activity, adapter.backups.uninstallCallback);
			adapter.backups.uninstallThread.start();
		}
	}

}
