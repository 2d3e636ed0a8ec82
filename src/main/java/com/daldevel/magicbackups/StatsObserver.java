/*
 * Receives package size stats and stores the sum of cache, data and code sizes into the given
 * AppInfo, regardless of the success flag.
 */
package com.daldevel.magicbackups;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

class StatsObserver extends IPackageStatsObserver.Stub {
	private AppInfo item;

	public StatsObserver(AppInfo item) {
		this.item = item;
	}

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
		item.setSize(size);
	}

}
