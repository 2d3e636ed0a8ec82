/*
 * Checks a remote JSON file for a newer version and, if one exists, shows a full-width update
 * dialog. checkUpdate reports callback.onResult(false, 0) when there is no network; otherwise it
 * fetches through AQuery with a ten-minute cache. UpdateResponseHandler parses the reply into
 * UpdateInfo and calls handleVersionInfo, which compares versionCode with the installed one. It
 * then either shows the dialog, whose buttons are wired to UpgradeClickListener and
 * CancelClickListener, or reports onResult(true, 1). Fields are package-private because those
 * helper classes read context, netClient and callback.
 */
package com.daldevel.magicbackups;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import com.androidquery.AQuery;

public class UpdateChecker {
	Context context;
	UpdateCallback callback;

	/**
	 * When true, a toast is shown if the app is already on the latest version.
	 */
	boolean manualCheck;
	AlertDialog updateDialog = null;
	AQuery netClient;

	public UpdateChecker(AQuery netClient, Context context,
			UpdateCallback callback, boolean manualCheck) {
		this.netClient = netClient;
		this.context = context;
		this.callback = callback;
		this.manualCheck = manualCheck;
	}

	/**
	 * Sets the width in the given params to the screen width in pixels, changing the object in
	 * place.
	 */
	private static void setDialogFullWidth(WindowManager.LayoutParams params,
			Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		params.width = dm.widthPixels;
	}

	/**
	 * The dialog appears only when the remote code is strictly greater, and onResult is not called
	 * in that case. Remote 12 against installed 11 shows the dialog, while 11 against 11 gives
	 * onResult(true, 1); if the app's own package is not found, the result is onResult(true, 2).
	 */
	void handleVersionInfo(UpdateInfo info) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			Log.e("text", pi.versionCode + "__" + info.versionCode);
			if (info.versionCode > pi.versionCode) {
				showUpdateDialog(info);
			} else {
				if (manualCheck) {
					Toast.makeText(context, "当前已是最高版本不需要更新哦！",
							Toast.LENGTH_SHORT).show();
				}
				callback.onResult(true, 1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			callback.onResult(true, 2);
		}
	}

	void installApk(File file) {
		try {
			// Makes the file world-readable so the installer can open it; the chmod result is not
			// waited for.
			String cmd = "chmod 644 " + file.getAbsolutePath();
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False when there is no active network, or when the active one is not available.
		return info != null && info.isAvailable();
	}

	private void showUpdateDialog(UpdateInfo info) {
		Dialog dialog = new NonCancelableDialog(this, context);
		Window window = dialog.getWindow();
		// requestFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.check_version, null);

		TextView promptView = (TextView) view.findViewById(R.id.textView3);
		promptView.setText(info.updatePrompt);
		promptView.setMovementMethod(ScrollingMovementMethod.getInstance());
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pbDownload);
		String url = info.downloadUrl;

		view.findViewById(R.id.btnUpgrade)
				.setOnClickListener(new UpgradeClickListener(this, url, pb,
						dialog));

		view.findViewById(R.id.btnCancel)
				.setOnClickListener(new CancelClickListener(this, dialog, info));

		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();

		setDialogFullWidth(lp, context);

		// setCancelable(false) blocks outside touches and Back, and NonCancelableDialog also
		// consumes the Back key.
		dialog.setCancelable(false);
		dialog.show();
		Log.e("text", "dialog.show");
	}

	public void checkUpdate(String url) {
		if (!isNetworkAvailable(context)) {
			callback.onResult(false, 0);
			return;
		}
		// 10 × 60 × 1000 = 600000 ms, so AQuery may serve a cached reply up to ten minutes old.
		long cacheMaxAge = 10 * 60 * 1000;
		netClient
				.ajax(url, JSONObject.class, cacheMaxAge, new UpdateResponseHandler(this));
	}
}
