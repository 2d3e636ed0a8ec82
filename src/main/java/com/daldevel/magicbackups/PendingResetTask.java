package com.daldevel.magicbackups;

class PendingResetTask implements DownloadObserver {
	@Override
	public void onDownloadReset() {
		DownloadHelper.downloader = null;
	}
}
