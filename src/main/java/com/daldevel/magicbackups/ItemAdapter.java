/*
 * Backs the two backup list pages. Mode 0 shows apps with their size, a selection check and an
 * uninstall button. Mode 1 shows the main list followed by a second list, with an install button,
 * and rows from the second list show the installed label. Row views are recycled through an
 * ItemViewHolder kept in the view tag, and each bind attaches fresh click listeners carrying this
 * adapter and the row's AppInfo.
 */
package com.daldevel.magicbackups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class ItemAdapter extends BaseAdapter {
	Activity activity;

	private List items;

	/**
	 * Set only by the five-argument constructor and null otherwise; getCount reads it only in mode
	 * 1.
	 */
	private List backupItems;
	final MagicBackups backups;

	private int mode = 0;

	public ItemAdapter(MagicBackups backups, Activity activity, List items, int mode) {
		this.backups = backups;
		this.activity = activity;
		this.items = items;
		this.mode = mode;
	}

	public ItemAdapter(MagicBackups backups, Activity activity, List reportItems,
			List backupReportItems, int mode) {
		this.backups = backups;
		this.activity = activity;
		items = reportItems;
		this.mode = mode;
		backupItems = backupReportItems;
	}

	public List getItems() {
		return items;
	}

	public List getBackupItems() {

		return backupItems;
	}

	@Override
	public int getCount() {
		// In mode 1 both lists count, e.g. 3 items and 2 backup items give 5 rows.
		return mode == 0 ? items.size() : items.size() + backupItems.size();
	}

	@Override
	public Object getItem(int position) {
		int size = items.size();
		// Positions past the first list map into the second, e.g. with 3 items position 4 returns
		// backupItems.get(1).
		if (position >= size) {
			return backupItems.get(position - size);
		} else {
			return items.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ItemViewHolder(backups);

			// The layout depends only on this adapter's fixed mode, so a recycled view always
			// holds the views this mode binds.
			int layout = mode == 0 ? R.layout.list_item_recopy
					: R.layout.list_item_backup;
			convertView = activity.getLayoutInflater().inflate(layout, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.li_image_package);
			holder.label = (TextView) convertView
					.findViewById(R.id.li_tv_package_lable);
			holder.size = (TextView) convertView
					.findViewById(R.id.li_tv_package_size);

			if (mode == 0) {
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.li_image_check);
				holder.uninstallButton = (ImageView) convertView
						.findViewById(R.id.li_image_uninstall);
			} else {
				holder.backButton = (Button) convertView
						.findViewById(R.id.li_btn_back);

				holder.installedLabel = (TextView) convertView
						.findViewById(R.id.li_tv_installed);
			}

			convertView.setTag(holder);
		} else {

			holder = (ItemViewHolder) convertView.getTag();
		}

		final AppInfo info = (AppInfo) getItem(position);

		holder.icon.setImageDrawable(info.getIcon());
		holder.label.setText(info.getLabel());

		if (mode == 0) {
			holder.size.setText(backups.getString(R.string.package_size,
					ApkBackups.formatSize(info.getSize(), activity)));

			holder.uninstallButton
					.setOnClickListener(new UninstallListener(this, info));
			holder.checkBox.setImageResource(info.isSelected() ? R.drawable.check_y
					: R.drawable.check_n);
			// New listeners are attached on every bind because a recycled holder may now show a
			// different row.
			holder.checkBox.setOnClickListener(new CheckListener(this, info, holder));
		} else if (mode == 1) {
			holder.size.setText(backups.getString(R.string.package_size,
					ApkBackups.formatSize(info.getApkSize(), activity)));

			// Rows from the second list show the installed label; INVISIBLE keeps the label's
			// layout space so row height does not change.
			if (position >= items.size()) {
				holder.installedLabel.setVisibility(View.VISIBLE);
			} else {
				holder.installedLabel.setVisibility(View.INVISIBLE);
			}

			holder.backButton.setOnClickListener(new InstallListener(this, info));
		}
		return convertView;
	}

}
