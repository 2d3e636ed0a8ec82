/*
 * Loads the backup report off the main thread, but only if it is not already cached in
 * MagicBackups.report. Back on the main thread, it sets the main layout and sets up views and
 * system services. It then copies the used and free byte counts into MagicBackups statics and
 * shows the formatted sizes.
 */
package com.daldevel.magicbackups;

import android.os.AsyncTask;

class InitTask extends AsyncTask<Integer, Void, Integer> {

	final MagicBackups backups;

	InitTask(MagicBackups backups) {
		this.backups = backups;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected Integer loadData(Integer... params) {
		if (MagicBackups.report == null)
			MagicBackups.report = ApkBackups.loadBackupReport(backups);
		return null;
	}

	protected void showMainLayout(Integer result) {

		backups.setContentView(R.layout.mainbackup);

		backups.initViews();

		backups.initSystemServices();

		MagicBackups.usedSize = MagicBackups.report.getTrueUsedSize();
		MagicBackups.unusedSize = MagicBackups.report.getFreeBytes();

		backups.sdUsedView.setText(backups.getString(R.string.sd_used,
				MagicBackups.report.getUsedSize()));
		backups.sdUnusedView.setText(backups.getString(R.string.sd_unused,
				MagicBackups.report.getFreeSize()));

		super.onPostExecute(result);

	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return loadData(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showMainLayout(result);
	}

}
