/*
 * Drives a single download notification, id 0, from messages. Code 9 builds it with a custom
 * RemoteViews layout and posts it. Codes 10 and 11 change its title texts. Code 12 sets the
 * progress text and bar and reposts it. Code 13 toasts a finished task, and 14 cancels the
 * notification. All state lives in MagicBackups static fields, so code 9 must arrive before code
 * 12, which uses the notification directly.
 */
package com.daldevel.magicbackups;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

class NotificationHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 9: // 开始下载，创建通知
			// 创建一个PendingIntent，即点击某个通知之后要触发的事件
			Intent localIntent = new Intent();
			// Wraps an empty Intent with request code 0 and no flags as the tap action.
			PendingIntent localPendingIntent1 = PendingIntent.getActivity(
					MagicBackups.appContext, 0, localIntent, 0);

			// 创建一个通知
			MagicBackups.notification = new Notification();
			MagicBackups.notification.icon = android.R.drawable.stat_sys_download_done;
			MagicBackups.notification.tickerText = "下载文件";

			// 用ContentView定义通知栏显示内容
			MagicBackups.notification.contentView = new RemoteViews(
					MagicBackups.class.getPackage().getName(),
					R.layout.notify_view);

			// 指定该通知的点击意图
			MagicBackups.notification.contentIntent = localPendingIntent1;

			// 调用通知进行显示
			MagicBackups.notificationManager.notify(0, MagicBackups.notification);
			break;

		case 10: // 更新名称
        	// Edits to the RemoteViews only reach the screen on the next notify call, and only
        	// code 12 makes that call.
        	if(MagicBackups.notification!=null &&null!=MagicBackups.notification.contentView){
        		String name = (String) msg.obj;
        		// Names over 8 characters are cut to 8 plus an ellipsis, so "MagicBackups" becomes
        		// "MagicBac...".
        		if (name.length() > 8) {
        			name = name.substring(0, 8) + "...";
        		}
        		MagicBackups.notification.contentView.setTextViewText(R.id.content_view_title_2,
        				name);
        	}
			break;
		case 13: // 下载完成
			DownloadTask downloadTask = (DownloadTask) msg.obj;
			Toast.makeText(MagicBackups.appContext, downloadTask.getName() + "下载完成",
					Toast.LENGTH_SHORT).show();
			break;
		case 14: // 取消通知
			// Uses the same id 0 that code 9 posted under.
			MagicBackups.notificationManager.cancel(0);
			break;
		case 11: // 更新状态与名称，格式为"状态_名称"
			if (MagicBackups.notification != null && null != MagicBackups.notification.contentView) {
				// For "Downloading_MyApp" the title becomes "Downloading" and the subtitle
				// "MyApp". Without a '_', the subtitle is set to empty. A name that itself
				// contains '_' is shown only up to its first '_', because only the second part is
				// used.
				String[] status = ((String) msg.obj).split("_");
				MagicBackups.notification.contentView.setTextViewText(R.id.content_view_title,
						status[0]);
				if (status.length > 1) {
					if (status[1].length() > 8) {
						status[1] = status[1].substring(0, 8) + "...";
					}
					MagicBackups.notification.contentView.setTextViewText(R.id.content_view_title_2,
							status[1]);
					// Leaving here skips the subtitle clearing below.
					break;
				}
				MagicBackups.notification.contentView.setTextViewText(R.id.content_view_title_2,
						"");
			}
			break;
		case 12: // 更新进度
			String content = (String) msg.obj;
			int press = msg.arg1;
			int pressMax = msg.arg2;
			MagicBackups.notification.contentView.setTextViewText(R.id.content_view_text1,
					content);
			// Indeterminate is false, so the bar shows press out of pressMax.
			MagicBackups.notification.contentView.setProgressBar(R.id.content_view_progress,
					pressMax, press, false);
			// Posting under the same id 0 updates the existing notification instead of adding
			// another one.
			MagicBackups.notificationManager.notify(0, MagicBackups.notification);
			break;
		}
	}
}
