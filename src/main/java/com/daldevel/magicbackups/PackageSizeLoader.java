/*
 * Calls PackageManager's hidden getPackageSizeInfo through reflection, passing a StatsObserver for
 * the given AppInfo, so sizes arrive through that observer's callback rather than a return value.
 * Any failure, including a missing method, is printed and ignored.
 */
package com.daldevel.magicbackups;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class PackageSizeLoader {
	public static void loadPackageSize(PackageManager manager,
			final AppInfo appInfo) {
		try {
			Method getPackageSizeInfo = manager.getClass().getDeclaredMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(manager, appInfo.getPackageName(),
					new StatsObserver(appInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
