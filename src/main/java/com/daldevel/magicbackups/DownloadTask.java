/*
 * Immutable record of one download: a name, a source URL and a save path, fixed at construction
 * and read through getters.
 */
package com.daldevel.magicbackups;

/**
 * 一项由DownloadThread自行完成的下载
 */
public class DownloadTask {
	private final String name;
	private final String url;
	private final String savePath;

	public DownloadTask(String name, String url, String savePath) {
		this.name = name;
		this.url = url;
		this.savePath = savePath;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}
}
