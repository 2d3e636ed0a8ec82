/*
 * Opens the system package installer for the tapped row's backed-up APK, using the adapter's
 * activity.
 */
package com.daldevel.magicbackups;

import android.view.View;

class InstallListener implements View.OnClickListener {

	final ItemAdapter adapter;
	private final AppInfo item;

	InstallListener(ItemAdapter adapter, AppInfo info) {
		this.adapter = adapter;
		item = info;
	}

	@Override
	public void onClick(View v) {

		ApkBackups.openApkInstaller(adapter.activity, item.getBackupPath());
	}

}
