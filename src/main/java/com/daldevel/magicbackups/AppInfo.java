package com.daldevel.magicbackups;

import android.graphics.drawable.Drawable;

/**
 * Ordering is by label, while equality is by package name, so two items can compare as 0 yet be
 * unequal.
 */
public class AppInfo implements Comparable {
	private boolean checked;
	private String packageName;
	private String label;
	private Drawable icon;
	private boolean selected;
	private String version;
	private long size;
	private String filePath;
	private long lastModified;
	public AppInfo() {
		
	}
	public AppInfo(String packageName, String version, String label,
			Drawable icon, long size, long lastModified) {
		super();
		this.packageName = packageName;
		this.version = version;
		this.label = label;
		this.icon = icon;
		this.size = size;
		this.lastModified = lastModified;
	}
	/**
	 * Version, size and lastModified keep their defaults of null and 0 here.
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
	 * Throws if either label is null.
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
	public void setVersion(String version) {
		this.version = version;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getLabel() {
		return label;
	}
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
		if (o instanceof AppInfo) {
			return packageName.equals(((AppInfo)o).getPackageName());
		}
		return false;
	}
	public long getLastModified() {
		return lastModified;
	}
	public boolean isSelected() {
		return selected;
	}
	public String getVersion() {
		return version;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("label:").
		append(label).append(";").append("packageName:").
		append(packageName).append(";").append("filePath:").
		append(filePath);
		return sb.toString();
	}
}
