/*
 * Copies an installed app's APK from its sourceDir to a destination file through
 * ApkBackups.copyFile, on whichever thread calls run().
 */
package com.daldevel.magicbackups;

import android.content.pm.ApplicationInfo;

import java.io.File;

class ApkCopyThread extends Thread {
	private final ApplicationInfo appInfo;
	private final File destFile;

	ApkCopyThread(ApplicationInfo applicationInfo, File destFile) {
		this.appInfo = applicationInfo;
		this.destFile = destFile;
	}

	@Override
	public void run() {
		File srcFile = new File(appInfo.sourceDir);
		ApkBackups.copyFile(srcFile, destFile);
	}
}
