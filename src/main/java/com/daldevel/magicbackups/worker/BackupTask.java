/*
 * Thread that backs up each AppInfo in a shared static queue through ApkBackups. It stores the
 * returned path on the entry, marks the entry selected, and reports start and end to the listener.
 */
package com.daldevel.magicbackups.worker;

import android.content.Context;
import android.util.Log;

import com.daldevel.magicbackups.AppInfo;
import com.daldevel.magicbackups.ApkBackups;

import java.util.concurrent.LinkedBlockingQueue;

public class BackupTask extends Thread {
    public static final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private Context context;
    private WorkerListener listener;

    public BackupTask(Context context, WorkerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // LinkedBlockingQueue's iterator is weakly consistent, so removing the current entry below
        // is allowed; the thread ends when iteration runs out instead of waiting for more work.
        for (AppInfo appInfo : (Iterable<AppInfo>) queue) {
            Log.e("tt", "开始copyfile");
            listener.onTaskStart(appInfo);
            String backupPath=ApkBackups.backupApp(context,appInfo.getPackageName());
            appInfo.setBackupPath(backupPath);
            appInfo.setSelected(true);
            listener.onTaskEnd(appInfo);
            Log.e("tt", "结束copyfile");
            queue.remove(appInfo);
        }
    }

}
