package com.daldevel.magicbackups;

import android.view.View;

import com.daldevel.magicbackups.task.BackupTask;
import com.daldevel.magicbackups.task.InstallTask;

class CheckListener implements View.OnClickListener {
	private final AppInfo item;
	final ItemAdapter adapter;
	private final com.daldevel.magicbackups.ViewHolder2 holder;

	CheckListener(ItemAdapter adapter, AppInfo info, ViewHolder2 holder) {
		this.adapter = adapter;
		item = info;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (item.isSelected()) {
			InstallTask.queue.add(item);
			if (adapter.backups.installTask == null || !adapter.backups.installTask.isAlive()) {
				adapter.backups.installTask = new InstallTask(adapter.backups.installHandler);
				adapter.backups.installTask.start();
			}
		} else {
			BackupTask.queue.add(item);
			if (adapter.backups.backupTask == null || !adapter.backups.backupTask.isAlive()) {
				adapter.backups.backupTask = new BackupTask(adapter.activity, adapter.backups.backupHandler);
				adapter.backups.backupTask.start();
			}
		}
		item.setSelected(!item.isSelected());
		holder.checkBox.setImageResource(item.isSelected() ? R.drawable.check_y
				: R.drawable.check_n);
		return;
	}

}
