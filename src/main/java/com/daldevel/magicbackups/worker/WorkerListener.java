/*
 * Per-app hooks that BackupTask and UninstallTask call around each queued entry.
 */
package com.daldevel.magicbackups.worker;

import com.daldevel.magicbackups.AppInfo;

public interface WorkerListener {
    public void onTaskStart(AppInfo appInfo);

    public void onTaskEnd(AppInfo appInfo);
}
