/*
 * Groups the button, image and text views of one list row, left for callers to fill, plus a final
 * reference to the MagicBackups activity.
 */
package com.daldevel.magicbackups;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	Button backButton;
	ImageView checkBox;
	ImageView icon;
	TextView installedLabel;
	TextView label;
	TextView size;
	ImageView uninstallButton;
	final MagicBackups backups;

	ItemViewHolder(MagicBackups backups) {
		this.backups = backups;
	}
}
