/*
 * Starts an APK download through the system DownloadManager and records each enqueued id in shared
 * preferences. When the manager rejects the request with IllegalArgumentException, it falls back
 * to an in-app DownloadThread. enqueueDownload first registers one completion receiver, then
 * prunes old fallback files from the public Downloads folder, then enqueues the request. Ids are
 * kept in one comma-delimited string so lookup and removal match whole ids only. installApk hands
 * a finished file to the system installer.
 */
package com.daldevel.magicbackups;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadHelper {

	private static final String tag = DownloadHelper.class.getSimpleName();

	private static final DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
	/**
	 * Set on first registration so later calls skip registering the receiver again.
	 */
	private static AtomicBoolean registered = new AtomicBoolean(false);
	private static DownloadObserver observer = new PendingResetTask();
	/**
	 * Shared fallback worker, replaced only when null or no longer alive; it is checked while
	 * holding the DownloadThread.queue lock.
	 */
	static DownloadThread downloadThread;

	public static long enqueueDownload(Context context, String uriString,
			String desc, DownloadCallback callback) {
		Log.e("download","desc:"+desc+";uriString:"+uriString);
		registerReceiver(context);

		final Uri uri = Uri.parse(uriString);

		List<String> paths = uri.getPathSegments();
		// The last path segment becomes the destination file name, e.g. a path ending in
		// files/app.apk gives app.apk.
		final String fileName = paths.get(paths.size() - 1);
		final boolean hasSdCard = isSdCardMounted(context);
		logDebug("hasSdCard: " + hasSdCard);
		// Stays null without mounted external storage, and a null directory also disables the
		// fallback download below.
		File downloadDir = null;
		if (hasSdCard) {
			downloadDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}
			deleteOldFiles(downloadDir);
		}

		final DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		final Request req = new Request(uri);
		req.setAllowedNetworkTypes(Request.NETWORK_MOBILE
				| Request.NETWORK_WIFI);
		req.setAllowedOverRoaming(false);
		req.setTitle(desc);
		if (hasSdCard) {
			req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		}
		// Stays 0 when the manager rejects the request, so callers get 0 for a fallback download.
		long ret = 0;
		try {
			ret = dm.enqueue(req);
			logDebug("enqueue: " + ret);
			// Only ids issued by the system manager are recorded; the fallback path has no id to
			// save.
			saveDownloadId(context, ret);
		} catch (IllegalArgumentException e) {
			// Fall back to the app's own download thread.
			if (downloadDir != null) {
				// Fallback files are named z__<millis>.apk so deleteOldFiles can later read their
				// age from the name.
				String downloadFile = downloadDir.getAbsolutePath() + "/z__"
						+ System.currentTimeMillis() + ".apk";
				DownloadTask task = new DownloadTask(desc, uriString,
						downloadFile);
				Log.e("download",task.toString());
				// The lock is held across adding the task, reporting the queue and deciding
				// whether to start a thread, so these steps do not interleave with other callers
				// taking the same lock.
				synchronized (DownloadThread.queue) {
					DownloadThread.queue.add(task);
					callback.onMessage(DownloadThread.describeQueue());
					if (downloadThread == null || !downloadThread.isAlive()) {
						downloadThread = new DownloadThread(context, observer, callback);
						downloadThread.start();
					}
				}
			}
		}

		return ret;
	}

	static void installApk(Context context, Uri fileUri) {
		logDebug("install: " + fileUri.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static void deleteOldFiles(File dir) {
		String files[] = dir.list();
		for (String file : files) {
			if (file.startsWith("z__") && file.endsWith(".apk")) {
				// Strips the three-character z__ prefix and the four-character .apk suffix, e.g.
				// z__1000.apk gives 1000.
				String ts = file.substring(3, file.length() - 4);
				logDebug("ts=" + ts + " now=" + System.currentTimeMillis());
				long time = Long.parseLong(ts);
				// Deletes files whose timestamp is more than two hours (7,200,000 ms) away from
				// now in either direction.
				if (Math.abs(System.currentTimeMillis() - time) > 2 * 60 * 60 * 1000) {
					File f = new File(dir, file);
					f.delete();
					logDebug("delete: " + f.getAbsolutePath());
				}
			}
		}
	}

	static final void logDebug(String message) {
		Log.d(tag, message);
	}

	static final void logError(Throwable t) {
		Log.w(tag, t);
	}

	static boolean isSdCardMounted(Context context) {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	private static void registerReceiver(Context context) {
		logDebug("registerDownloader " + registered.get());
		if (!registered.get()) {
			registered.set(true);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
			context.getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	private static void saveDownloadId(Context context, long downloadId) {
		SharedPreferences sp = context.getSharedPreferences("apk_dl",
				Context.MODE_PRIVATE);
		// Defaults to a lone comma so every stored id is wrapped in commas; saving 5 then 12
		// yields ,5,12,.
		String dids = sp.getString("did", ",");
		dids = dids + Long.toString(downloadId) + ",";
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("did", dids);
		ed.commit();
		logDebug("addDownloadId save:" + dids);
	}

	static void removeDownloadId(Context context, long downloadId) {
		SharedPreferences sp = context.getSharedPreferences("apk_dl",
				Context.MODE_PRIVATE);
		String dids = sp.getString("did", ",");
		// Commas on both sides stop id 5 from matching inside ,15,, and replacing the needle with
		// one comma keeps the format, e.g. ,5,12, becomes ,12,.
		String needle = "," + downloadId + ",";
		int start = dids.indexOf(needle);
		if (start > -1) {
			dids = dids.replace(needle, ",");
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("did", dids);
			ed.commit();
			logDebug("removeDownloadId save:" + dids);
		}
	}

	static boolean isDownloadIdExist(Context context, long downloadId) {
		SharedPreferences sp = context.getSharedPreferences("apk_dl",
				Context.MODE_PRIVATE);
		String dids = sp.getString("did", ",");
		String needle = "," + downloadId + ",";
		logDebug("isDownloadIdExist: dids=" + dids + " needle=" + needle);
		// True only for an id that was saved and not removed since.
		return dids.indexOf(needle) > -1;
	}

}
