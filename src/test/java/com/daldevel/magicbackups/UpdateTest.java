package com.daldevel.magicbackups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import example.ExampleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * ExampleServer matches only the path and ignores this query, answering from
	 * release.properties.
	 */
	static final String CHECK = "http://update.example/magicRe/checkver.php?cp=google";
	File releases;
	File apk;
	ExampleServer server;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		releases = Device.dir("releases");
		// Version code 2 under the app's own package; release(2, ...) makes the check offer it,
		// while release(1, ...) is answered as already current.
		apk = Device.apk(releases, "magicbackups-2.apk", "com.daldevel.magicbackups", "MagicBackups", 2);
		server = new ExampleServer(releases);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void release(int code, boolean force) throws Exception {
		// Overwrites release.properties; the server reads it on every request, so a later call
		// changes the next check's answer, and the apk key names the file served under /files/.
		try (FileWriter out = new FileWriter(new File(releases, "release.properties"))) {
			out.write("force=" + force + "\ncode=" + code + "\nname=2.0\nprompt=修复若干问题\napk=magicbackups-2.apk\n");
		}
	}

	/** Launches the app and waits for the dialog of the automatic check. */
	static Dialog updateDialog() throws Exception {
		Device.launch();
		// Waits until some dialog exists rather than reading one straight after launch, since the
		// automatic check's answer arrives later.
		Device.await(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerReleaseAtStartIsDownloadedInstalledAndClosesTheApp() throws Exception {
		release(2, false);
		Dialog dialog = updateDialog();
		MagicBackups app = (MagicBackups) MagicBackups.appContext;
		assertTrue(dialog instanceof NonCancelableDialog);
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.textView3)).getText().toString());

		dialog.findViewById(R.id.btnUpgrade).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pbDownload).getVisibility());
		// Finishing is the last visible step of the upgrade, so waiting on it covers the whole
		// download before the install intent is read.
		Device.await(app::isFinishing);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download lands in f.apk under the app's files directory; the install intent must
		// point at that path, and the byte compare shows the whole APK arrived.
		File saved = new File(app.getFilesDir(), "f.apk");
		assertEquals(saved.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelKeepsTheAppUnlessTheReleaseIsForced() throws Exception {
		release(2, false);
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.btnCancel).performClick();
		// Runs work the click posted to the main thread before the dialog and finish state are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(((MagicBackups) MagicBackups.appContext).isFinishing());

		release(2, true);
		// Clears the dismissed dialog and device state so the second launch is fresh and
		// getLatestDialog returns only its new dialog.
		ShadowDialog.reset();
		Device.reset();
		dialog = updateDialog();
		dialog.findViewById(R.id.btnCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With force=true, cancelling the same dialog closes the app instead of keeping it open.
		assertTrue(((MagicBackups) MagicBackups.appContext).isFinishing());
	}

	/** An update callback that notes what it is told. */
	static UpdateCallback recorder(List<String> results) {
		// onSuccess records "success" and onResult joins the flag and object with a space, so true
		// and 1 become "true 1".
		return new UpdateCallback() {
			public void onSuccess() {
				results.add("success");
			}

			public void onResult(boolean flag, Object obj) {
				results.add(flag + " " + obj);
			}
		};
	}

	@Test
	public void sameVersionIsToldOnlyWhenAskedFromTheMenu() throws Exception {
		release(1, false);
		MagicBackups app = Device.launch().get();
		// A check like the one at start answers quietly.
		List<String> results = new ArrayList<String>();
		// Expects the callback to get true with the server's code 1, and no toast to appear when
		// the last argument is false.
		new UpdateChecker(MagicBackups.httpClient, app, recorder(results), false).checkUpdate(CHECK);
		Device.await(() -> !results.isEmpty());
		assertEquals(List.of("true 1"), results);
		assertNull(ShadowToast.getLatestToast());

		// Menu item index 3 checks again, this time with a toast for the same version and no
		// update dialog.
		shadowOf(app).clickMenuItem(3);
		Device.await(() -> ShadowToast.showedToast("当前已是最高版本不需要更新哦！"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutNetworkNothingIsAsked() throws Exception {
		release(2, false);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes checkUpdate report right away: "false 0" is already in the
		// list on return, without any wait.
		shadowOf(cm).setActiveNetworkInfo(null);
		MagicBackups app = Device.launch().get();
		List<String> results = new ArrayList<String>();
		new UpdateChecker(MagicBackups.httpClient, app, recorder(results), true).checkUpdate(CHECK);
		assertEquals(List.of("false 0"), results);
		// Idling shows that no dialog is posted later either.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
