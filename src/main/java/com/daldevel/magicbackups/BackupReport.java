/*
 * Holds the result of loadBackupReport: sizes as formatted text and as raw bytes, the storage
 * flag, and three app lists. Getters exist for the sizes and lists but not for the counts or the
 * storage flag.
 */
package com.daldevel.magicbackups;

import java.util.List;

/**
 * 备份程序显示信息
 */
public class BackupReport {

	private int backupsCount;
	private int recopyCount;
	private String usedSize;
	private String freeSize;
	private List backupFiles;
	private List recopyFiles;
	private long trueUsedSize;
	private long freeBytes;
	private boolean externalStorage;

	private List usedFiles;

	/**
	 * toString reads the list fields, so it needs an instance built by the full constructor.
	 */
	public BackupReport() {
	}

	public BackupReport(String usedSize, long trueUsedSize, String freeSize,
			long freeBytes, boolean externalStorage, List backups,
			List recopys, List usedFiles) {
		// Adds the unmatched backups to the matched ones, because matchBackups moved matched
		// entries out of backups into usedFiles; for example, 2 left plus 3 matched gives 5. The
		// lists are stored as passed, not copied.
		this.backupsCount = backups.size() + usedFiles.size();
		this.recopyCount = recopys.size();
		this.usedSize = usedSize;
		this.trueUsedSize = trueUsedSize;
		this.freeSize = freeSize;
		this.freeBytes = freeBytes;
		this.externalStorage = externalStorage;
		this.backupFiles = backups;
		this.recopyFiles = recopys;
		this.usedFiles = usedFiles;
	}

	public String getUsedSize() {
		return usedSize;
	}

	public String getFreeSize() {
		return freeSize;
	}

	public List getBackupFiles() {
		return backupFiles;
	}

	public List getRecopyFiles() {
		return recopyFiles;
	}

	public long getTrueUsedSize() {
		return trueUsedSize;
	}

	public long getFreeBytes() {
		return freeBytes;
	}

	public List getUsedFiles() {
		return usedFiles;
	}

	@Override
	public String toString() {
		return "backupsCount:" + backupsCount + ";recopysCount:"
				+ recopyCount + ";usedSize:" + usedSize + ";unusedSize:"
				+ freeSize + ";backupsFiles:" + backupFiles.toString()
				+ ";recopysFiles:" + recopyFiles.toString();
	}
}
