/*
 * On click, shows the progress bar and has AQuery download apkUrl into f.apk in the app's files
 * directory, reporting progress to that bar. Completion goes to UpgradeDownloadCallback with this
 * listener and the dialog. Every click uses the same file name.
 */
package com.daldevel.magicbackups;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

class UpgradeClickListener implements View.OnClickListener {
	final UpdateChecker owner;
	private final String apkUrl;
	private final ProgressBar progressBar;
	private final Dialog dialog;

	UpgradeClickListener(UpdateChecker owner, String apkUrl,
			ProgressBar progressBar, Dialog dialog) {
		this.owner = owner;
		this.apkUrl = apkUrl;
		this.progressBar = progressBar;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Log.e("test", "下载：" + apkUrl);
		File file = new File(owner.context.getFilesDir(), "f.apk");
		progressBar.setVisibility(View.VISIBLE);
		owner.netClient.progress(progressBar).download(
				apkUrl, file,new UpgradeDownloadCallback(this,dialog));
	}
}
