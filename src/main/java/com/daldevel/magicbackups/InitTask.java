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
		if (MagicBackups.activeInstance == null)
			MagicBackups.activeInstance = ApkBackups.loadBackupReport(backups);
		return null;
	}

	protected void showMainLayout(Integer result) {

		backups.setContentView(R.layout.mainbackup);

		backups.initViews();

		backups.initSystemServices();

		MagicBackups.usedSize = MagicBackups.activeInstance.getTrueUsedSize();
		MagicBackups.unusedSize = MagicBackups.activeInstance.getFreeBytes();

		backups.sdUsedView.setText(backups.getString(R.string.sd_used,
				MagicBackups.activeInstance.getUsedSize()));
		backups.sdUnusedView.setText(backups.getString(R.string.sd_unused,
				MagicBackups.activeInstance.getFreeSize()));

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
