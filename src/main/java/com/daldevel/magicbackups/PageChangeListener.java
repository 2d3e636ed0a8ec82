/*
 * Keeps the tab bar in step with paging by passing each newly selected page index to
 * MagicBackups.selectTab; scroll events are ignored.
 */
package com.daldevel.magicbackups;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MagicBackups backups;

	PageChangeListener(MagicBackups backups) {
		this.backups = backups;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		backups.selectTab(arg0);

	}

}
