/*
 * Bridges DownloadCallback events onto MagicBackups.messageHandler as Message codes, so the
 * handler's thread acts on them rather than the downloading thread. The codes are: start 9, text
 * message 10, task start 11, progress 12, finished task 13 and end of all tasks 14. Payloads
 * travel in obj, and progress also uses arg1 and arg2.
 */
package com.daldevel.magicbackups;

import android.os.Message;
import android.util.Log;

/**
 * Turns download events into codes 9-14 for the shared messageHandler, which must be set
 * before any event fires.
 */
class DownloadNotifier implements DownloadCallback {

	@Override
	public void onAllDone() {
		Message m = Message.obtain(MagicBackups.messageHandler);
		m.what = 14;
		m.sendToTarget();
	}
	
	@Override
	public void onStart() {
		Message m = Message.obtain(MagicBackups.messageHandler);
		m.what = 9;
		m.sendToTarget();
	}

	@Override
	public void onTaskDone(DownloadTask downloadTask) {
		Message m = Message.obtain(MagicBackups.messageHandler);
		m.what = 13;
		// The task object itself travels in obj, so the receiver casts it back to DownloadTask.
		m.obj = downloadTask;
		m.sendToTarget();
	}

	@Override
	public void onMessage(String msg) {
		Message m = Message.obtain(MagicBackups.messageHandler);
		m.what = 10;
		m.obj = msg;
		m.sendToTarget();
	}

	@Override
	public void onProgress(String progress, int current, int total) {
		Log.e("length", "press:" + progress+";pressMax:"+total);
		Message m = Message.obtain(MagicBackups.messageHandler);
		m.what = 12;
		m.obj = progress;
		// current and total travel as the int arguments, so the handler can pass them straight to
		// a progress bar.
		m.arg1 = current;
		m.arg2 = total;
		m.sendToTarget();
	}

	@Override
	public void onTaskStart(String taskName, String queueNextDesc) {
		Message m = Message.obtain(MagicBackups.messageHandler);
		m.what = 11;
		// 状态与名称以"_"拼接，由接收方拆分
		m.obj = taskName + "_" + queueNextDesc;
		m.sendToTarget();
	}

}
