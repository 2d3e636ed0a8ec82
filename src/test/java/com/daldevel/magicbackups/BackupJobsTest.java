/*
 * Robolectric tests of the per-app actions on the standard device: the page-0 check icon starts a
 * backup or a deletion, the uninstall icon starts the system uninstaller, the page-1 button opens
 * the installer, and package broadcasts move rows. Each test clicks a freshly built row view, then
 * uses Device.await until a toast reports that the background job ended. Only then does it check
 * the files, the static usedSize total, the storage label and the page-1 list.
 */
package com.daldevel.magicbackups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
	MagicBackups app;

	@Before
	public void setUp() throws Exception {
		// standard resets the static state and builds two user apps, one system app and two
		// backups, so every test starts the same way.
		Device.standard();
		app = Device.launch().get();
	}

	/**
	 * Reads the count through the adapter of the ListView stored at that index of the static
	 * listViews list, so it reflects the list as it is at the moment of the call.
	 */
	static int count(int page) {
		return ((ListView) MagicBackups.listViews.get(page)).getAdapter().getCount();
	}

	/**
	 * Length of the installed APK file, which a finished backup must match byte for byte.
	 */
	long sourceSize(String packageName) throws Exception {
		return new File(app.getPackageManager().getApplicationInfo(packageName, 0).sourceDir).length();
	}

	@Test
	public void emptyCheckBacksUpTheApk() throws Exception {
		// Snapshot taken before the click. Usedsize must then grow by exactly the copied length:
		// for example, 1000 bytes used plus a 300-byte APK gives 1300.
		long used = MagicBackups.usedSize;
		long size = sourceSize("org.example.music");
		// Row 1 of page 0 is Music because page 0 is ordered by label and Camera comes first.
		View music = Device.row(0, 1);
		music.findViewById(R.id.li_image_check).performClick();
		// The icon switches to the filled check as soon as the click is handled, before the copy
		// has finished.
		assertEquals(R.drawable.check_y, Device.check(music));

		File backup = new File(Device.backupDir(), "Music.apk");
		// The copy is whole by the time the end is reported.
		Device.await(() -> ShadowToast.showedToast("Music备份结束"));
		assertEquals(size, backup.length());
		assertTrue(ShadowToast.showedToast("开始备份：Music"));
		// The storage label must equal the sd_used string filled with the new total as Formatter
		// prints it.
		assertEquals(used + size, MagicBackups.usedSize);
		assertEquals(app.getString(R.string.sd_used, Formatter.formatFileSize(app, used + size)),
				app.sdUsedView.getText().toString());
		// The new backup is appended as the last page-1 row, and because Music is installed the
		// row shows the installed label.
		View row = Device.row(1, count(1) - 1);
		assertEquals("Music", Device.label(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.li_tv_installed).getVisibility());
	}

	@Test
	public void filledCheckDeletesTheBackup() throws Exception {
		long used = MagicBackups.usedSize;
		// Camera's backup is an older, larger build, so the expected drop is that file's length
		// and not the installed APK's.
		long size = Device.cameraBackup.length();
		View camera = Device.row(0, 0);
		camera.findViewById(R.id.li_image_check).performClick();
		assertEquals(R.drawable.check_n, Device.check(camera));

		Device.await(() -> ShadowToast.showedToast("结束删除备份文件：Camera"));
		assertTrue(ShadowToast.showedToast("开始删除备份文件：Camera"));
		assertFalse(Device.cameraBackup.exists());
		assertEquals(used - size, MagicBackups.usedSize);
		assertEquals(app.getString(R.string.sd_used, Formatter.formatFileSize(app, used - size)),
				app.sdUsedView.getText().toString());
		// After the delete, Chess is the only backup left on page 1.
		assertEquals(1, count(1));
		assertEquals("Chess", Device.label(Device.row(1, 0)));
	}

	@Test
	public void uninstallIconOpensTheUninstaller() throws Exception {
		Device.row(0, 1).findViewById(R.id.li_image_uninstall).performClick();
		// Both the started activity and the start toast are awaited because the uninstall reports
		// back through the main looper.
		Device.await(() -> shadowOf(app).peekNextStartedActivity() != null
				&& ShadowToast.showedToast("开始卸载：Music"));
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals(Uri.parse("package:org.example.music"), delete.getData());
	}

	@Test
	public void uninstallOfAnAppNoLongerInstalledOnlyTells() throws Exception {
		// The package is removed from the shadow package manager while its page-0 row is still
		// listed.
		shadowOf(app.getPackageManager()).removePackage("org.example.music");
		Device.row(0, 1).findViewById(R.id.li_image_uninstall).performClick();
		Device.await(() -> ShadowToast.showedToast("程序未安装，无需卸载！"));
		// Only the toast appears; no activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backupRowButtonOpensTheInstaller() throws Exception {
		Device.row(1, 0).findViewById(R.id.li_btn_back).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file://" + Device.chessBackup.getAbsolutePath()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void backupRowWithoutAnApkOpensNothing() throws Exception {
		// Music is gone before its backup runs: backupApp finds no APK and the row gets no path.
		shadowOf(app.getPackageManager()).removePackage("org.example.music");
		Device.row(0, 1).findViewById(R.id.li_image_check).performClick();
		Device.await(() -> ShadowToast.showedToast("Music备份结束"));
		// The row is still appended and labelled, but it has no backup path behind it.
		View row = Device.row(1, count(1) - 1);
		assertEquals("Music", Device.label(row));
		row.findViewById(R.id.li_btn_back).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * The first two broadcasts leave both counts at 2, checked after idle has run the queued
	 * receivers.
	 */
	@Test
	public void packageAddedAndRemovedMoveTheRows() throws Exception {
		// An added app with no backup, or one whose backup is already matched, changes nothing.
		Device.install("org.example.notes", "Notes", false);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.camera")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count(0));
		assertEquals(2, count(1));

		// Chess already has a backup on page 1. Installing it adds a third page-0 row and marks
		// its existing backup row, now at position 1, as installed without adding another row.
		Device.install("org.example.chess", "Chess", false);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.chess")));
		Device.await(() -> count(0) == 3);
		assertEquals("Chess", Device.label(Device.row(0, 2)));
		assertEquals(2, count(1));
		View chess = Device.row(1, 1);
		assertEquals("Chess", Device.label(chess));
		assertEquals(View.VISIBLE, chess.findViewById(R.id.li_tv_installed).getVisibility());

		// Removing Camera drops its page-0 row and shows the success toast. Its backup row stays
		// and hides the installed label with INVISIBLE rather than GONE.
		shadowOf(app.getPackageManager()).removePackage("org.example.camera");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.camera")));
		Device.await(() -> count(0) == 2);
		assertTrue(ShadowToast.showedToast("删除成功：Camera"));
		assertFalse("Camera".equals(Device.label(Device.row(0, 0))));
		View camera = Device.row(1, 0);
		assertEquals("Camera", Device.label(camera));
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.li_tv_installed).getVisibility());
	}
}
