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
		View view = inflater.inflate(R.layout.list, null);

		ListView listView = (ListView) view;
		((ViewPager) arg0).addView(listView);

		Log.e("instantiateItem", arg1 + "");
		MagicBackups.backupCache.put(arg1, listView);

		if (arg1 == 0) {
			ItemAdapter adapter = new ItemAdapter(backups, backups,
					MagicBackups.activeInstance.getRecopyFiles(), 0);

			((ListView) MagicBackups.backupCache.get(0)).setAdapter(adapter);
			MagicBackups.listAdapters.put(0, adapter);
		} else if (arg1 == 1) {
			ItemAdapter adapter = new ItemAdapter(backups, backups,
					MagicBackups.activeInstance.getBackupFiles(), MagicBackups.activeInstance.getUsedFiles(), 1);
			((ListView) MagicBackups.backupCache.get(1)).setAdapter(adapter);

			MagicBackups.listAdapters.put(1, adapter);
		} else if (arg1 == 2) {
			backups.scanAdapter = new AppListAdapter(backups, R.id.name);
			backups.installedAdapter = new UriLoader(backups, backups.scanAdapter,
					"http://catalog.example/getItems.php?catalog=cata008&hl=zh_CN" + "%20status=200");

			((ListView) MagicBackups.backupCache.get(2)).setAdapter(backups.installedAdapter);

		}

		return listView;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) MagicBackups.backupCache.get(arg1));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {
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
