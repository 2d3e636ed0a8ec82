/*
 * Supplies three ViewPager pages, each a freshly inflated ListView. Page 0 shows the report's
 * recopy files in mode 0. Page 1 shows backup files plus the report's used files in mode 1. Page 2
 * shows remote catalog items through a UriLoader. Each ListView is stored in
 * MagicBackups.listViews by position so destroyItem can remove it, and the adapters for the first
 * two pages go into MagicBackups.listAdapters.
 */
package com.daldevel.magicbackups;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

class MainPagerAdapter extends PagerAdapter {
	final MagicBackups backups;

	public MainPagerAdapter(MagicBackups backups) {
		this.backups = backups;

		Log.e("tt", "初始化pageAdapter");

	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		Log.e("tag", "arg1:" + arg1);
		LayoutInflater inflater = backups.getLayoutInflater();
		ListView listView = (ListView) inflater.inflate(R.layout.list, null);
		((ViewPager) arg0).addView(listView);

		Log.e("instantiateItem", arg1 + "");
		MagicBackups.listViews.put(arg1, listView);

		if (arg1 == 0) {
			ItemAdapter adapter = new ItemAdapter(backups, backups,
					MagicBackups.report.getRecopyFiles(), 0);

			listView.setAdapter(adapter);
			MagicBackups.listAdapters.put(0, adapter);
		} else if (arg1 == 1) {
			ItemAdapter adapter = new ItemAdapter(backups, backups,
					MagicBackups.report.getBackupFiles(), MagicBackups.report.getUsedFiles(), 1);
			listView.setAdapter(adapter);

			MagicBackups.listAdapters.put(1, adapter);
		} else if (arg1 == 2) {
			backups.appListAdapter = new AppListAdapter(backups, R.id.name);
			backups.uriLoader = new UriLoader(backups, backups.appListAdapter,
					"http://catalog.example/getItems.php?catalog=cata008&hl=zh_CN" + "%20status=200");

			listView.setAdapter(backups.uriLoader);

		}

		return listView;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) MagicBackups.listViews.get(arg1));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the ListView itself as the page key.
		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved or restored.
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void finishUpdate(View arg0) {

	}

}
