/*
 * Worker thread that works through a shared static queue of AppInfo entries. For each one it
 * deletes the backup file and clears the backup path and the selection, with listener calls before
 * and after.
 */
package com.daldevel.magicbackups.worker;

import android.util.Log;

import com.daldevel.magicbackups.AppInfo;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

public class DeleteBackupTask extends Thread {
    public static final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private WorkerListener listener;

    public DeleteBackupTask(WorkerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The LinkedBlockingQueue iterator is weakly consistent, so the loop can see entries added
        // while it runs and can remove entries without error. It ends at the last element and does
        // not wait for more.
        for (AppInfo appInfo : (Iterable<AppInfo>) queue) {
            Log.e("tt", "开始DeLetfile");
            listener.onTaskStart(appInfo);
            File file = new File(appInfo.getBackupPath());
            file.delete();
            appInfo.setBackupPath("");
            appInfo.setSelected(false);
            listener.onTaskEnd(appInfo);
            Log.e("tt", "结束DeLetfile");
            // The entry leaves the queue only after onTaskEnd has run.
            queue.remove(appInfo);
        }
    }


}
