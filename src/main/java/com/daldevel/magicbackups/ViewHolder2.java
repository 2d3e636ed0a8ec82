package com.daldevel.magicbackups;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
	Button backButton;
	ImageView checkBox;
	ImageView icon;
	TextView installedLabel;
	TextView label;
	TextView size;
	ImageView uninstallButton;
	final MagicBackups backups;

	ViewHolder2(MagicBackups backups) {
		this.backups = backups;
	}
}
