/*
 * Holds one app's package name, label and icon together with backup details: a backup path, a
 * size, an APK size, a file path, and running and selected flags. The six-argument constructor
 * fills the backup path and sizes, and the four-argument one fills the file path instead. Setters
 * fill in the remaining fields later. Instances sort by label through compareTo and are equal when
 * their package names match.
 */
package com.daldevel.magicbackups;

import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable {
	private boolean running;
	private String packageName;
	private String label;
	private Drawable icon;
	private boolean selected;
	private String backupPath;
	private long size;
	private String filePath;
	private long apkSize;
	public AppInfo() {
		
	}
	public AppInfo(String packageName, String backupPath, String label,
			Drawable icon, long size, long apkSize) {
		super();
		this.packageName = packageName;
		this.backupPath = backupPath;
		this.label = label;
		this.icon = icon;
		this.size = size;
		this.apkSize = apkSize;
	}
	/**
	 * The backup path, size and APK size keep their defaults of null and 0 here.
	 */
	public AppInfo(String packageName, String filePath, String label,
			Drawable icon) {
		super();
		this.filePath = filePath;
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;
	}
	/**
	 * Uses the natural String order, which is case-sensitive: "Apps" sorts before "apps" because
	 * 'A' (65) is below 'a' (97). Both labels must be non-null.
	 */
	public int compareByLabel(AppInfo object) {
		return this.label.compareTo(object.label);
	}
	public String getPackageName() {
		return packageName;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getLabel() {
		return label;
	}
	/**
	 * Casts the argument to AppInfo, so comparing against any other type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByLabel((AppInfo)another);
	}
	public Drawable getIcon() {
		return icon;
	}
	public long getSize() {
		return size;
	}
	@Override
	public boolean equals(Object o) {
		// Equality rests on the package name alone, so two entries with different labels or paths
		// but the same package are equal. A null or non-AppInfo argument gives false.
		if (o instanceof AppInfo) {
			return packageName.equals(((AppInfo)o).getPackageName());
		}
		return false;
	}
	public long getApkSize() {
		return apkSize;
	}
	public boolean isSelected() {
		return selected;
	}
	public String getBackupPath() {
		return backupPath;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints only label, packageName and filePath. An instance built by the six-argument
		// constructor prints filePath:null, because StringBuilder appends a null String as "null".
		sb.append("label:").
		append(label).append(";").append("packageName:").
		append(packageName).append(";").append("filePath:").
		append(filePath);
		return sb.toString();
	}
}
