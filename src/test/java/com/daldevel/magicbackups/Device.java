package com.daldevel.magicbackups;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The Robolectric device the tests and the start run on: a mounted SD card, user apps made from
 * real APK files (built with aapt), and the app launched from its manifest's launcher intent.
 */
final class Device {
	static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

	static File dir(String name) {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** Builds a real APK of the package with that label and version code into dir. */
	static File apk(File dir, String fileName, String packageName, String label, int versionCode)
			throws IOException, InterruptedException {
		File manifest = new File(dir(packageName + "-src"), "AndroidManifest.xml");
		try (FileWriter out = new FileWriter(manifest)) {
			out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
					+ packageName + "\" android:versionCode=\"" + versionCode
					+ "\"><application android:label=\"" + label + "\"/></manifest>");
		}
		File apk = new File(dir, fileName);
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				FRAMEWORK, "-F", apk.getPath()).inheritIO().start();
		if (aapt.waitFor() != 0) {
			throw new IOException("aapt failed for " + packageName);
		}
		return apk;
	}

	/** Installs a user app (or, with system, a system app) from a real APK file. */
	static void install(String packageName, String label, boolean system) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.sourceDir = apk(dir("apps"), packageName + ".apk", packageName, label, 1).getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static File cameraBackup;
	static File chessBackup;

	/**
	 * The device most tests use: user apps Music and Camera, a system app, and backups of Camera
	 * (an older build, larger than the installed APK) and of Chess, which is not installed.
	 */
	static void standard() throws Exception {
		reset();
		install("org.example.music", "Music", false);
		install("org.example.camera", "Camera", false);
		install("org.example.settings", "Settings", true);
		cameraBackup = apk(backupDir(), "Camera.apk", "org.example.camera", "Camera (older build)", 1);
		chessBackup = apk(backupDir(), "Chess.apk", "org.example.chess", "Chess", 2);
	}

	/** The row that the list of a page shows at a position. */
	static View row(int page, int position) {
		ListView list = (ListView) MagicBackups.listViews.get(page);
		return list.getAdapter().getView(position, null, list);
	}

	static String label(View row) {
		return ((TextView) row.findViewById(R.id.li_tv_package_lable)).getText().toString();
	}

	/** The drawable that the check of a page-0 row shows. */
	static int check(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.li_image_check)).getDrawable())
				.getCreatedFromResId();
	}

	static File backupDir() {
		return new File(Environment.getExternalStorageDirectory(), "APKS");
	}

	/** A mounted SD card and a fresh app state; the apps of the device are made by install. */
	static void reset() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backupDir().mkdirs();
		// A 1 GiB card with half of it free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
		MagicBackups.report = null;
		MagicBackups.networkAvailable = false;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b7a61");
		// AQuery keeps its cache folder for the process: each test's app gets its own.
		AQUtility.setCacheDir(null);
		// The download receiver is registered once a process; each test has an application of its own.
		try {
			Field registered = DownloadHelper.class.getDeclaredField("registered");
			registered.setAccessible(true);
			((AtomicBoolean) registered.get(null)).set(false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, as the app's threads report back. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			// Advancing the clock lets the frames lay out what changed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Starts the app as the launcher does and waits until InitTask has shown the main screen. */
	static ActivityController<MagicBackups> launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends MagicBackups> activity = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(MagicBackups.class);
		ActivityController<? extends MagicBackups> controller = Robolectric.buildActivity(activity, launcher).setup();
		await(() -> controller.get().sdUsedView != null);
		return (ActivityController<MagicBackups>) controller;
	}
}
