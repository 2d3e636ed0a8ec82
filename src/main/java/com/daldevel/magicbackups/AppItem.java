/*
 * Holds one online-catalog entry as mutable package-private string fields, with no logic of its
 * own.
 */
package com.daldevel.magicbackups;

/**
 * 在线目录中的一项软件
 */
class AppItem {
	String name;
	String iconUrl;
	String description;
	/** APK的下载地址 */
	String downloadUrl;
	/** APK文件名（不含.apk），也是统计中的软件标识 */
	String fileName;
	String size;
	String rating;
}
