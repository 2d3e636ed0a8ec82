/*
 * Clears the shared DownloadHelper.downloadThread field once a download reports it has finished.
 */
package com.daldevel.magicbackups;

class PendingResetTask implements DownloadObserver {
	@Override
	public void onFinished() {
		DownloadHelper.downloadThread = null;
	}
}
