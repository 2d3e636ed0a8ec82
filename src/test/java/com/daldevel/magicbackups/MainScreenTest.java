/*
 * Robolectric tests of the main screen on the standard device. They check the three lists and
 * storage labels after start, and the tab titles that move the pager and recolour titles and
 * underlines. They also cover the network toast on the catalog tab and the double back press that
 * exits. setUp builds the device, and each test launches the app itself so it can hold the
 * activity.
 */
package com.daldevel.magicbackups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before
	public void setUp() throws Exception {
		Device.standard();
	}

	@Test
	public void startListsUserAppsBackupsAndStorage() throws Exception {
		// launch waits until the start work has filled the lists and storage labels.
		MagicBackups app = Device.launch().get();

		// Page 0: user apps by label, neither the system app nor this app; Camera is backed up.
		assertEquals(2, ((ListView) MagicBackups.listViews.get(0)).getAdapter().getCount());
		View camera = Device.row(0, 0);
		assertEquals("Camera", Device.label(camera));
		assertEquals(R.drawable.check_y, Device.check(camera));
		View music = Device.row(0, 1);
		assertEquals("Music", Device.label(music));
		assertEquals(R.drawable.check_n, Device.check(music));
		// The size text is the installed APK's length, formatted by Formatter and placed in the
		// package_size string.
		assertEquals(app.getString(R.string.package_size, Formatter.formatFileSize(app,
				new File(app.getPackageManager().getApplicationInfo("org.example.music", 0).sourceDir).length())),
				((TextView) music.findViewById(R.id.li_tv_package_size)).getText().toString());

		// Page 1: the backup whose app is gone first, then the installed one, marked.
		View chess = Device.row(1, 0);
		assertEquals("Chess", Device.label(chess));
		assertEquals(View.INVISIBLE, chess.findViewById(R.id.li_tv_installed).getVisibility());
		View cameraBackupRow = Device.row(1, 1);
		assertEquals("Camera", Device.label(cameraBackupRow));
		assertEquals(View.VISIBLE, cameraBackupRow.findViewById(R.id.li_tv_installed).getVisibility());
		// A backup row shows the backup file's size; for Camera this differs from the installed
		// APK, since the backup is an older, larger build.
		assertEquals(app.getString(R.string.package_size, Formatter.formatFileSize(app, Device.cameraBackup.length())),
				((TextView) cameraBackupRow.findViewById(R.id.li_tv_package_size)).getText().toString());

		// usedSize totals every backup file in the APKS folder, here Chess plus Camera.
		long used = Device.chessBackup.length() + Device.cameraBackup.length();
		assertEquals(app.getString(R.string.sd_used, Formatter.formatFileSize(app, used)),
				app.sdUsedView.getText().toString());
		// Free space is free blocks times block size from the registered StatFs: 131072 blocks of
		// 4096 bytes is 512 MiB.
		assertEquals(app.getString(R.string.sd_unused, Formatter.formatFileSize(app, 131072L * 4096)),
				app.sdUnusedView.getText().toString());
		assertEquals(used, MagicBackups.usedSize);
		// appContext and notificationManager are statics filled in during start.
		assertSame(app, MagicBackups.appContext);
		assertNotNull(MagicBackups.notificationManager);
	}

	@Test
	public void tabTitlesMoveThePagerAndRecolour() throws Exception {
		MagicBackups app = Device.launch().get();
		TextView recopy = app.findViewById(R.id.mbu_recopy);
		TextView backup = app.findViewById(R.id.mbu_backup);
		TextView topTen = app.findViewById(R.id.mbu_top_ten);
		// Selected titles and underlines use title_text, other titles use color_size, and
		// underlines that are not lit use text_bg.
		int active = app.getResources().getColor(R.color.title_text);
		int inactive = app.getResources().getColor(R.color.color_size);
		int unlit = app.getResources().getColor(R.color.text_bg);

		// Only the selected tab stays lit: top ten after recopy, recopy after top ten.
		recopy.performClick();
		topTen.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(inactive, recopy.getCurrentTextColor());
		assertEquals(unlit, ((ColorDrawable) app.findViewById(R.id.mbu_recopy_underline).getBackground()).getColor());
		recopy.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(inactive, topTen.getCurrentTextColor());
		assertEquals(unlit, ((ColorDrawable) app.findViewById(R.id.mbu_top_ten_underline).getBackground()).getColor());
		// Toasts are cleared so the last check sees only what the backup and recopy clicks showed.
		ShadowToast.reset();

		backup.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The backup tab is page 1, and its title and underline take the active colour while
		// recopy's drop back.
		assertEquals(1, app.viewPager.getCurrentItem());
		assertEquals(active, backup.getCurrentTextColor());
		assertEquals(inactive, recopy.getCurrentTextColor());
		assertEquals(active, ((ColorDrawable) app.findViewById(R.id.mbu_backup_underline).getBackground()).getColor());
		assertEquals(unlit, ((ColorDrawable) app.findViewById(R.id.mbu_recopy_underline).getBackground()).getColor());

		recopy.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.viewPager.getCurrentItem());
		assertEquals(active, recopy.getCurrentTextColor());
		assertEquals(inactive, backup.getCurrentTextColor());
		// Moving between the two local pages never shows the network_problem toast.
		assertFalse(app.getString(R.string.network_problem).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void catalogTabWithoutNetworkShowsToast() throws Exception {
		// networkAvailable is still false from reset, so the catalog tab switches to page 2 and
		// lights up but shows network_problem.
		MagicBackups app = Device.launch().get();
		TextView topTen = app.findViewById(R.id.mbu_top_ten);
		topTen.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, app.viewPager.getCurrentItem());
		assertEquals(app.getResources().getColor(R.color.title_text), topTen.getCurrentTextColor());
		assertEquals(app.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyExitsOnSecondPressWithinTwoSeconds() throws Exception {
		MagicBackups app = Device.launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first press only shows the toast and arms the exit.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());

		// After 2 s ResetHandler clears the pending exit: a press only shows the toast again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		ShadowToast.reset();
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());

		// A second press inside the window finishes the activity.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(app.isFinishing());
	}
}
