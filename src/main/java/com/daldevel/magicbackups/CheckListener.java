/*
 * Handles a tap on a row's check image by flipping the app's selected flag, redrawing the image,
 * and queueing the app. A newly selected app goes on the backup queue, and a deselected app goes
 * on the backup-deletion queue. Each queue is static and drained by one worker thread stored on
 * the shared activity, and a worker is started only when none exists or the last one has finished.
 */
package com.daldevel.magicbackups;

import android.view.View;

import com.daldevel.magicbackups.worker.BackupTask;
import com.daldevel.magicbackups.worker.DeleteBackupTask;

class CheckListener implements View.OnClickListener {
	private final AppInfo item;
	final ItemAdapter adapter;
	private final ItemViewHolder holder;

	CheckListener(ItemAdapter adapter, AppInfo info, ItemViewHolder holder) {
		this.adapter = adapter;
		item = info;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// 先切换状态再启动任务：任务线程自己也会设置该状态，不能被随后的切换覆盖
		item.setSelected(!item.isSelected());
		holder.checkBox.setImageResource(item.isSelected() ? R.drawable.check_y
				: R.drawable.check_n);
		if (!item.isSelected()) {
			DeleteBackupTask.queue.add(item);
			if (adapter.backups.deleteThread == null || !adapter.backups.deleteThread.isAlive()) {
				adapter.backups.deleteThread = new DeleteBackupTask(adapter.backups.deleteCallback);
				adapter.backups.deleteThread.start();
			}
		} else {
			BackupTask.queue.add(item);
			if (adapter.backups.backupThread == null || !adapter.backups.backupThread.isAlive()) {
				adapter.backups.backupThread = new BackupTask(adapter.activity, adapter.backups.backupCallback);
				adapter.backups.backupThread.start();
			}
		}
	}

}
