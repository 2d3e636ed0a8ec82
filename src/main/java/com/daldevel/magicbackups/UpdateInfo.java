/*
 * Plain holder for version data parsed by UpdateResponseHandler; toString formats all five fields
 * for logging.
 */
package com.daldevel.magicbackups;

public class UpdateInfo {
	boolean forceUpdate;
	/** 版本号 */
	int versionCode;
	/** 版本名称 */
	String versionName;
	/** 更新提示 */
	String updatePrompt;
	/** 更新url */
	String downloadUrl;

	@Override
	public String toString() {
		return String.format(
				"version force=%b code=%d name=%s uri=%s prompt=%s",
				forceUpdate, versionCode, versionName, downloadUrl, updatePrompt);
	}
}
