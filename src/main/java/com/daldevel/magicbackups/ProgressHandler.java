/*
 * Shows toasts on the owner activity for worker events sent as messages carrying an AppInfo. Code
 * 1 is an uninstall start. Codes 3 and 4 are a backup's start and end. Codes 5 and 6 are the start
 * and end of deleting a backup file.
 */
package com.daldevel.magicbackups;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class ProgressHandler extends Handler {
	final MagicBackups owner;

	ProgressHandler(MagicBackups owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Cast before the switch, so every code sent here must carry an AppInfo or null. A null
		// obj fails only in a case that reads its label.
		AppInfo ai = (AppInfo) msg.obj;
		switch (msg.what) {
		case 1: // 开始卸载
			Log.e("tt","MSG_UNINSTALL_START");
			Toast.makeText(owner, "开始卸载："+ai.getLabel(), Toast.LENGTH_SHORT).show();
			break;
		case 3: // 开始备份
			Log.e("tt","MSG_COPY_START ");
			Toast.makeText(owner, "开始备份："+ai.getLabel(),
					Toast.LENGTH_SHORT).show();
			break;
		case 4: // 备份结束
			Log.e("tt","MSG_COPY_END");
			Toast.makeText(owner, ai.getLabel()+"备份结束",
					Toast.LENGTH_SHORT).show();
			// Code 4 also hands the item to onFileAdded, and code 6 to onFileRemoved.
			owner.onFileAdded(ai);
			break;
		case 5: // 开始删除备份文件
			Log.e("tt","MSG_UNINSTALL_START");
			Toast.makeText(owner, "开始删除备份文件："+ai.getLabel(),
					Toast.LENGTH_SHORT).show();
			break;
		case 6: // 结束删除备份文件
			Log.e("tt","MSG_UNINSTALL_START");
			Toast.makeText(owner, "结束删除备份文件："+ai.getLabel(),
					Toast.LENGTH_SHORT).show();
			owner.onFileRemoved(ai);
			break;
		}
	}
}
