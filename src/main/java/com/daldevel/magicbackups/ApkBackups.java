/*
 * Gathers the data behind the backup screen and carries out backup, install and uninstall actions
 * for user-installed apps. loadBackupReport drives the main path: it reads storage stats, parses
 * each .apk in the backup directory into an AppInfo, and lists installed non-system apps. It then
 * pairs backups with installed apps through matchBackups and flags apps whose package is the top
 * of a running task. backupApp copies an installed app's source APK into the same directory that
 * listBackupApks scans, named by the app's label. Lookups by package name go through
 * findAppInList, which can fall back to querying the package manager.
 */
package com.daldevel.magicbackups;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * apk相关操作
 */
public class ApkBackups {

	/**
	 * Adds every backup's APK size to the total, whether or not it has an installed match. For
	 * each backup equal to an installed app, it copies the path and size onto the installed entry,
	 * marks that entry selected and moves it into usedApps. Matched backups are collected first
	 * and removed after the loop, because removing from backups while iterating it would throw
	 * ConcurrentModificationException. Example: backups A (3 MB) and B (2 MB), with only A
	 * installed, returns 5 MB; backups keeps B and usedApps holds the installed A. Matching relies
	 * on AppInfo.equals.
	 */
	private static long matchBackups(List backups, List installedApps,
			List usedApps) {
		List removeItems = new ArrayList();
		long usedSize = 0L;
		for (AppInfo appBack : (List<AppInfo>) backups) {
			long size = appBack.getApkSize();
			usedSize += size;
			for (AppInfo appInstalled : (List<AppInfo>) installedApps) {
				if (appInstalled.equals(appBack)) {
					appInstalled.setBackupPath(appBack.getBackupPath());
					appInstalled.setApkSize(size);
					appInstalled.setSelected(true);
					removeItems.add(appBack);
					usedApps.add(appInstalled);
					break;
				}
			}
		}
		for (AppInfo item : (List<AppInfo>) removeItems) {
			backups.remove(item);
		}
		return usedSize;
	}

	/**
	 * Returns null when the package manager cannot parse the archive, and listBackupApks skips
	 * those files.
	 */
	private static AppInfo buildBackupInfo(Context context,
			PackageManager manager, File file) {
		String path = file.getAbsolutePath();
		PackageInfo info = manager.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			// Pointing sourceDir and publicSourceDir at the archive lets loadLabel and loadIcon
			// read resources from the file itself, since the package may not be installed.
			info.applicationInfo.sourceDir = path;
			info.applicationInfo.publicSourceDir = path;

			ApplicationInfo appl = info.applicationInfo;
			String packageName = appl.packageName;

			String appName = appl.loadLabel(manager).toString();
			Drawable icon = appl.loadIcon(manager);
			long fileSize = file.length();
			Log.e("size", fileSize + "");
			return new AppInfo(packageName, path, appName, icon, 0, fileSize);
		}
		return null;
	}

	/**
	 * 查找已安装的程序根据包名
	 * 
	 * @param context
	 * @param installedApps
	 * @param packageName
	 * @return
	 */
	public static AppInfo findAppByPackage(Context context,
			List<AppInfo> installedApps, String packageName) {

		return findAppInList(context, installedApps, packageName, false);
	}

	/**
	 * Returns the first entry whose package name equals packageName, so packageName must not be
	 * null. With no match, forceLookup true returns null and false falls back to
	 * getInstalledAppInfo, which may also return null. As a result findAppByPackage can find apps
	 * absent from the list, while lookupAppByPackage searches only the list.
	 */
	private static AppInfo findAppInList(Context context,
			List<AppInfo> installedApps, String packageName, boolean forceLookup) {

		for (AppInfo app : installedApps) {
			if (packageName.equals(app.getPackageName())) {
				return app;
			}
		}
		if (forceLookup) {
			return null;
		}
		return getInstalledAppInfo(context, packageName);
	}

	/**
	 * 获取备份目录
	 * 
	 * @return
	 */
	private static File getBackupDir() {
		File backupDir;
		// Uses external storage /APKS when it is mounted read-write, and /APKS under the data
		// directory otherwise.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 如果sd卡可读写
			backupDir = new File(Environment.getExternalStorageDirectory()
					+ "/APKS");
		} else {
			backupDir = new File(Environment.getDataDirectory()
					+ "/APKS");
		}
		// If mkdirs fails, the directory stays absent; listBackupApks copes with this through its
		// null check on listFiles.
		if (backupDir.exists() == false) {// 如果备份目录不存在，则创建
			backupDir.mkdirs();
		}
		return backupDir;
	}

	public static String formatSize(long freeSpaceBytes, Context ac) {
		return Formatter.formatFileSize(ac, freeSpaceBytes);
	}

	/**
	 * 备份程序
	 * 
	 * @param ac
	 * @param packageName
	 * @return
	 */
	public static String backupApp(Context ac, String packageName) {
		// Stays empty when packageName is null or no installed application has that package name;
		// otherwise it becomes the absolute path of the copy.
		String result = "";
		if (packageName != null) {
			File backupDir = getBackupDir();
			PackageManager mPM = ac.getPackageManager();

			List<ApplicationInfo> applicationInfos = mPM
					.getInstalledApplications(0);
			for (ApplicationInfo applicationInfo : applicationInfos) {
				String installedPackage = applicationInfo.packageName;
				if (packageName.equals(installedPackage)) {
					Log.d("PackageList", "package: " + installedPackage + ", sourceDir: "
							+ applicationInfo.sourceDir);

					// The file is named by the app label plus ".apk", so two apps with the same
					// label share one file and the later backup replaces the earlier one.
					String apkName = applicationInfo.loadLabel(mPM).toString()
							+ ".apk";
					File destFile = new File(backupDir, apkName);
					if (destFile.exists()) {
						destFile.delete();
					}
					// run() is called directly, not start(), so the copy finishes on the calling
					// thread before the path is returned. copyFile only prints copy errors, so a
					// returned path does not prove the file is complete.
					new ApkCopyThread(applicationInfo, destFile).run();
					result = destFile.getAbsolutePath();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 获取全部已安装的程序
	 * 
	 * @param context
	 * @return
	 */
	public static List getInstalledUserApps(Context context) {
		// The app's own package is left out of the list.
		String ignoreAppPrefix = context.getPackageName();
		List<AppInfo> applist = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			// 只获取非系统应用
			if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				String packageName = packageInfo.packageName;
				if (ignoreAppPrefix.equals(packageName)) {
					continue;
				}

				String appName = packageInfo.loadLabel(pm).toString().trim();
				Drawable icon = packageInfo.loadIcon(pm);

				AppInfo appInfo = new AppInfo(packageName,
						packageInfo.sourceDir, appName, icon);

				// 已安装程序的原包大小
				PackageSizeLoader.loadPackageSize(pm, appInfo);
				// loadPackageSize reports through a StatsObserver, so the size may still be 0 when
				// read below; a zero size is then replaced by the APK file length.
				long apkSize = new File(appInfo.getFilePath()).length();
				appInfo.setApkSize(apkSize);
				if (appInfo.getSize() == 0) {
					appInfo.setSize(apkSize);
				}

				applist.add(appInfo);
			}
		}
		return applist;
	}

	/**
	 * Both streams are closed by try-with-resources. Exceptions are only printed, so the caller
	 * cannot detect a failed copy, and a partial target may remain.
	 */
	static void copyFile(File src, File target) { // 复制文件
		try (
			// 新建文件输入流
			FileInputStream input = new FileInputStream(src);
			// 新建文件输出流
			FileOutputStream output = new FileOutputStream(target)) {

			copyStream(input, output);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes exactly the bytes read on each pass, so the last chunk is not padded; a 2500-byte
	 * input is written as 1024, 1024 and 452 bytes.
	 */
	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		int len = 0;
		byte[] buffer = new byte[1024];
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
	}

	/**
	 * Only sets running to true for matches and does not reset any other entry to false.
	 */
	private static void markRunningApps(List runningApps,
			List<AppInfo> allInstalledApps) {
		for (AppInfo app : allInstalledApps) {
			for (String running : (List<String>) runningApps) {
				if (running.equals(app.getPackageName())) {
					app.setRunning(true);
					break;
				}
			}
		}
	}

	/**
	 * 从已安装列表中获取程序信息
	 * 
	 * @param appInfos
	 * @param packageName
	 * @return
	 */
	public static AppInfo lookupAppByPackage(Context context,
			List<AppInfo> appInfos, String packageName) {
		return findAppInList(context, appInfos, packageName, true);
	}

	public static BackupReport loadBackupReport(Context context) {
		String storage = getStorageStats();
		// The stats string has the form "mounted!usedBytes!freeBytes". Index 0 is the mount flag,
		// index 2 is the free bytes and index 1 is not read; "true!1000!500" gives mounted true
		// and freeBytes 500.
		String[] sizes = storage.trim().split("!");
		Log.e("tt", Arrays.toString(sizes));
		boolean mounted = Boolean.parseBoolean(sizes[0]);
		long freeBytes = Long.parseLong(sizes[2]);
		String unusedSize = formatSize(freeBytes, context);
		List backups = listBackupApks(context);

		// Both lists are sorted, which needs their AppInfo elements to be mutually comparable.
		// matchBackups then removes matched entries from backups and updates entries of
		// installedApps in place.
		Collections.sort(backups);
		List installedApps = getInstalledUserApps(context);
		Collections.sort(installedApps);
		List usedFiles = new ArrayList();
		/* 信息合并 */
		long trueUsedSize = matchBackups(backups, installedApps, usedFiles);
		String usedSize = formatSize(trueUsedSize, context);
		Log.e("tt", "usedSize:" + usedSize + ",trueUsedSize:" + trueUsedSize);

		List runningPacks = getRunningPackages(context);// 标记正在运行的程序
		markRunningApps(runningPacks, installedApps);

		return new BackupReport(usedSize, trueUsedSize, unusedSize, freeBytes,
				mounted, backups, installedApps, usedFiles);
	}

	/**
	 * Used bytes are total minus available blocks, so reserved blocks count as used. Example: 1000
	 * blocks, 400 available, 4096-byte blocks gives "true!2457600!1638400". The two branches
	 * differ only in the directory and the flag.
	 */
	private static String getStorageStats() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String result = "true";
			File dataDir = Environment.getExternalStorageDirectory();
			StatFs statFs = new StatFs(dataDir.getPath());
			long unusedBlocks = statFs.getAvailableBlocks();
			long blockSize = statFs.getBlockSize();
			result = result + "!"
					+ (statFs.getBlockCount() - unusedBlocks) * blockSize
					+ "!" + unusedBlocks * blockSize;
			return result;
		} else {
			String result = "false";
			File dataDir = Environment.getDataDirectory();
			StatFs statFs = new StatFs(dataDir.getPath());
			long unusedBlocks = statFs.getAvailableBlocks();
			long blockSize = statFs.getBlockSize();
			result = result + "!"
					+ (statFs.getBlockCount() - unusedBlocks) * blockSize
					+ "!" + unusedBlocks * blockSize;
			return result;
		}
	}

	/**
	 * 启动外部程序来安装 apk
	 * 
	 * @param apkPath
	 */
	public static void openApkInstaller(Context context, String apkPath) {
		if (apkPath == null || !apkPath.endsWith(".apk")) {
			return;
		}

		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 列出备份文件夹里的所有备份APK文件
	 * 
	 * @param context
	 * @return
	 */
	private static List listBackupApks(Context context) {
		File backupDir = getBackupDir();
		File[] apkFiles;
		List<AppInfo> backupFiles = new ArrayList<AppInfo>();
		apkFiles = backupDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and that case is
		// treated as an empty list.
		if (apkFiles == null) {
			apkFiles = new File[0];
		}
		PackageManager pm = context.getPackageManager();
		for (File apkFile : apkFiles) {
			// Entries not ending in ".apk" are skipped, as are archives buildBackupInfo cannot
			// parse.
			if (apkFile != null
					&& apkFile.getAbsolutePath().endsWith(".apk") == true) {
				Log.e("file", apkFile.length() + "");
				AppInfo app = ApkBackups.buildBackupInfo(context, pm, apkFile);
				if (app != null) {
					backupFiles.add(app);
				}
			}
		}
		return backupFiles;
	}

	/**
	 * 卸载一个程序
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void uninstallApp(Context context, String packageName) {
		if (!isPackageInstalled(context, packageName)) {
			// 卸载在工作线程中进行，提示交给主线程显示
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
					"程序未安装，无需卸载！", Toast.LENGTH_SHORT).show());
			return;
		}
		// For an installed package, opens the system uninstall screen through ACTION_DELETE with a
		// "package:" URI.
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(intent);
	}

	/**
	 * Builds the entry the same way as getInstalledUserApps, but for a single package, including
	 * system apps, and marks it selected. Returns null when no installed application has that
	 * name.
	 */
	public static AppInfo getInstalledAppInfo(Context context,
			String packageNameNeeded) {

		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			String packageName = packageInfo.packageName;
			if (!packageNameNeeded.equals(packageName)) {
				continue;
			}

			String appName = packageInfo.loadLabel(pm).toString().trim();
			Drawable icon = packageInfo.loadIcon(pm);

			AppInfo appInfo = new AppInfo(packageName, packageInfo.sourceDir,
					appName, icon);
			appInfo.setSelected(true);
			// 已安装程序的原包大小
			PackageSizeLoader.loadPackageSize(pm, appInfo);
			long apkSize = new File(appInfo.getFilePath()).length();
			appInfo.setApkSize(apkSize);
			if (appInfo.getSize() == 0) {
				appInfo.setSize(apkSize);
			}
			return appInfo;
		}
		return null;
	}

	private static List getRunningPackages(Context context) {
		List runningPacks = new ArrayList();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Collects the top activity's package of up to 100 tasks; a package can appear more than
		// once.
		List<ActivityManager.RunningTaskInfo> runningApps = am.getRunningTasks(100);

		/* collect packages of running tasks */
		for (ActivityManager.RunningTaskInfo info : runningApps) {
			String packName = info.topActivity.getPackageName();
			runningPacks.add(packName);
		}
		return runningPacks;
	}

	private static boolean isPackageInstalled(Context context, String pkgName) {
		PackageManager mPM = context.getPackageManager();

		// 获取系统已安装的应用列表
		List<ApplicationInfo> applicationInfos = mPM
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo applicationInfo : applicationInfos) {
			String packageName = applicationInfo.packageName;
			if (pkgName.equals(packageName)) {
				Log.d("PackageList", "package: " + packageName + ", sourceDir: "
						+ applicationInfo.sourceDir);
				return true;
			}
		}
		return false;
	}
}
