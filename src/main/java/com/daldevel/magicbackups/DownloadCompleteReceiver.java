/*
 * Reacts to DownloadManager completion broadcasts for downloads this app registered, then starts
 * installation of the downloaded APK. onReceive checks the ID through DownloadHelper and removes
 * it before handleDownloadComplete queries the download's status. On success with the SD card
 * mounted, the file is renamed in place to a timestamped name. Otherwise the download is copied
 * into the cache directory, made world-readable and installed from there.
 */
package com.daldevel.magicbackups;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	/**
	 * @return total size in bytes of copied content
	 */
	private int copyAndCount(InputStream in, OutputStream out)
			throws IOException {
		// Reads 2048-byte chunks until read returns -1, writing each one and adding its length.
		// The int total wraps for content larger than Integer.MAX_VALUE bytes.
		int total = 0;
		byte[] chunk = new byte[2048];
		int count = in.read(chunk);
		while (count != -1) {
			total += count;
			out.write(chunk, 0, count);
			count = in.read(chunk);
		}
		return total;
	}

	private void handleDownloadComplete(Context context, long id) {
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);

		Cursor c = manager.query(query);

		// A null or empty cursor skips all handling; the cursor is still closed below when
		// present.
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int succ = DownloadManager.STATUS_SUCCESSFUL;
			DownloadHelper.logDebug("status: " + status + " succ: " + succ
					+ " id: " + id);
			if (succ == status) {
				int col = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				String uri = c.getString(col);
				DownloadHelper.logDebug(uri);
				if (DownloadHelper.isSdCardMounted(context)) {
					String src = uri.substring("file://".length());
					int sep = src.lastIndexOf('/');
					String dst = src.substring(0, sep + 1)
							+ String.format("z__%d.apk",
									System.currentTimeMillis());
					DownloadHelper.logDebug("src: " + src + " dst: " + dst);
					File srcf = new File(src);
					File dstf = new File(dst);
					srcf.renameTo(dstf);
					DownloadHelper.installApk(context, Uri.fromFile(dstf));
				} else {
					copyDownloadToCache(context, id);
				}
			}
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Runs chmod 644 and waits for it, so other apps such as the package installer can read a file
	 * in the app's private cache. Failures are only logged.
	 */
	private void makeReadable(File dstf) {
		try {
			String cmd = "chmod 644 " + dstf.getAbsolutePath();
			Process process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
		} catch (InterruptedException e) {
			DownloadHelper.logError(e);
		} catch (IOException e) {
			DownloadHelper.logError(e);
		}
	}

	/**
	 * Clears old files from the cache directory before copying. Both streams are closed in the
	 * finally block even if the copy throws, and the file is made readable before the installer is
	 * launched.
	 */
	private void copyDownloadToCache(Context context, long id) {
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		try {
			ParcelFileDescriptor descriptor = manager.openDownloadedFile(id);
			File cacheDir = context.getCacheDir();
			DownloadHelper.deleteOldFiles(cacheDir);
			File dstf = new File(cacheDir, String.format("z__%d.apk",
					System.currentTimeMillis()));
			DownloadHelper.logDebug("apk size: " + descriptor.getStatSize()
					+ " dest: " + dstf);
			InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
			OutputStream out = new FileOutputStream(dstf);
			try {
				int size = copyAndCount(in, out);
				DownloadHelper.logDebug("copy size=" + size);
			} finally {
				out.close();
				in.close();
			}

			makeReadable(dstf);
			DownloadHelper.installApk(context, Uri.fromFile(dstf));
		} catch (FileNotFoundException e) {
			DownloadHelper.logError(e);
		} catch (IOException e) {
			DownloadHelper.logError(e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			DownloadHelper.logDebug("DownloadReceiver: " + intent.toString());
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// When the extra is missing the ID defaults to 0, which then goes through the same
				// registration check.
				long downloadApkId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				// The ID is removed before handling, so a repeated broadcast for the same download
				// is logged as unknown.
				if (DownloadHelper.isDownloadIdExist(context, downloadApkId)) {
					DownloadHelper.removeDownloadId(context, downloadApkId);
					handleDownloadComplete(context, downloadApkId);
				} else {
					DownloadHelper.logDebug("DownloadReceiver unknown ID: "
							+ downloadApkId);
				}
			}
		}
	}
}
