/*
 * Handles a click on a row's download button. It records click statistics, disables the button,
 * queues a download of the item held in the button's tag and shows a toast with the item's name.
 */
package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class DownloadClickListener implements View.OnClickListener {
	private final ViewHolder holder;
	final AppListAdapter adapter;
	DownloadClickListener(AppListAdapter adapter, ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onClick(final View view) {
		com.b.a.b.a(adapter.context, "click", "pass", 1);
		AppItem r = 
				(AppItem) view.getTag();
		// A failure to send statistics is only printed, so the download is still queued.
		try {
			MagicBackups.sendStatistics(MagicBackups.androidId, MagicBackups.versionName, "pg_soft_download", new String[]{r.fileName});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(AppListAdapter.TAG, "download: " + r.downloadUrl);
		// Disabled so the same row cannot be clicked again until the adapter binds it anew.
		holder.downloadButton.setEnabled(false);
		DownloadHelper.enqueueDownload(adapter.getContext(), r.downloadUrl,
				r.name, MagicBackups.downloadCallback);
		
		Toast.makeText(adapter.getContext(),
				String.format(adapter.getContext().getString(R.string.apk_downloading),
						r.name), Toast.LENGTH_SHORT).show(); 
	}
}
