/*
 * Robolectric tests of the page-2 online catalog against a local ExampleServer that serves the
 * files written into the catalog directory. They cover paged loading with a throbber row, the
 * empty and unreachable cases, and downloads through the system DownloadManager or, when it
 * refuses, through the app's own thread. They also cover the statistics post. Each test resets the
 * device without installing apps, writes its offers, and starts the server before launching the
 * app; tearDown stops the server if one was started.
 */
package com.daldevel.magicbackups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import example.ExampleServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
	/** A device whose download manager is disabled: it refuses every request. */
	@Implements(DownloadManager.class)
	public static class RefusingDownloadManager extends ShadowDownloadManager {
		/**
		 * Throwing on every enqueue drives the app onto its own download thread, which
		 * refusedDownloadIsFetchedByTheAppItself checks.
		 */
		@Implementation
		protected long enqueue(DownloadManager.Request request) {
			throw new IllegalArgumentException("Unknown URL content://downloads/my_downloads");
		}
	}

	/**
	 * Directory the server serves; offer writes each entry's files into it.
	 */
	File catalog;
	/**
	 * Null unless a test started a server, which tearDown checks.
	 */
	ExampleServer server;
	MagicBackups app;

	@Before
	public void setUp() throws Exception {
		// reset rather than standard: these tests need a mounted card and fresh statics but no
		// installed apps or backups.
		Device.reset();
		catalog = Device.dir("catalog");
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Writes the files one catalog entry needs: a properties file with description and stars, an
	 * icon copied from the app's drawables, and a real APK whose package is org.example. followed
	 * by the name. The APK is returned so tests can compare downloaded bytes against it.
	 */
	File offer(String name, String description, String stars) throws Exception {
		try (FileWriter out = new FileWriter(new File(catalog, name + ".properties"))) {
			out.write("description=" + description + "\nstars=" + stars + "\n");
		}
		Files.copy(new File("src/main/res/drawable-nodpi/stkj.png").toPath(), new File(catalog, name + ".png").toPath());
		return Device.apk(catalog, name + ".apk", "org.example." + name, name, 1);
	}

	/** Starts the app with the servers up, shows page 2, and waits until its list has loaded. */
	UriLoader showCatalog() throws Exception {
		// Started before the launch so the app's first requests reach it.
		server = new ExampleServer(catalog);
		app = Device.launch().get();
		app.findViewById(R.id.mbu_top_ten).performClick();
		// hasMore turning false means a page came back empty and no more pages will be requested.
		Device.await(() -> app.uriLoader != null && !app.uriLoader.hasMore.get());
		return app.uriLoader;
	}

	static View row(UriLoader loader, int position) {
		ListView list = (ListView) MagicBackups.listViews.get(2);
		return loader.getView(position, null, list);
	}

	@Test
	public void catalogLoadsPageAfterPageUntilOneIsEmpty() throws Exception {
		offer("alpha", "Alpha notes", "4.5");
		offer("bravo", "Bravo maps", "3");
		offer("chessmasterpro", "Chess", "5");
		server = new ExampleServer(catalog);
		app = Device.launch().get();
		app.findViewById(R.id.mbu_top_ten).performClick();
		// While the first page loads, the pending row spins its throbber.
		for (int task = 0; task < 10000 && (app.uriLoader == null || !app.uriLoader.loading); task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(app.uriLoader.loading);
		// Without a view to reuse, getPendingView returns the throbber row, visible and rotating
		// with an infinite repeat count while loading.
		View pending = app.uriLoader.getPendingView(null);
		assertEquals(View.VISIBLE, pending.getVisibility());
		RotateAnimation spin = (RotateAnimation) pending.findViewById(R.id.throbber).getAnimation();
		assertEquals(RotateAnimation.INFINITE, spin.getRepeatCount());

		// Scrolling to the end shows the pending row again, which loads the next page.
		ListView list = (ListView) MagicBackups.listViews.get(2);
		// Each pass selects the last row, which shows the pending row and asks for the next page,
		// until a page comes back empty.
		Device.await(() -> {
			list.setSelection(list.getCount() - 1);
			return !app.uriLoader.hasMore.get();
		});
		UriLoader loader = app.uriLoader;
		// Three offers give three rows, and the final empty page adds none.
		assertEquals(3, loader.getCount());
		assertTrue(MagicBackups.networkAvailable);
		assertEquals(View.GONE, pending.getVisibility());
		View alpha = row(loader, 0);
		assertEquals("alpha", ((TextView) alpha.findViewById(R.id.name)).getText().toString());
		assertEquals("Alpha notes", ((TextView) alpha.findViewById(R.id.desc)).getText().toString());
		assertEquals(4.5f, ((RatingBar) alpha.findViewById(R.id.stars)).getRating(), 0f);
		assertTrue(((TextView) alpha.findViewById(R.id.size)).getText().toString().endsWith("KB"));
		ImageView icon = alpha.findViewById(R.id.icon);
		// The icon is fetched asynchronously, so the test waits until the ImageView has a
		// drawable.
		Device.await(() -> icon.getDrawable() != null);
		// The 14-character name chessmasterpro is shown as its first 12 characters plus an
		// ellipsis, chessmasterp….
		assertEquals("chessmasterp\u2026", ((TextView) row(loader, 2).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void emptyCatalogShowsNoItems() throws Exception {
		// With no offers the first page is empty, so there are no rows and the no_items toast is
		// shown.
		showCatalog();
		assertEquals(0, app.uriLoader.getCount());
		assertEquals(app.getString(R.string.no_items), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableCatalogLeavesThePageToast() throws Exception {
		// No server is started here, so catalog requests cannot reach one.
		app = Device.launch().get();
		MagicBackups.networkAvailable = true;
		// With networkAvailable forced true, the backup tab click leads to a UriLoader being
		// created and the failed request clearing the flag. The catalog tab click that follows
		// only shows the network_problem toast.
		app.findViewById(R.id.mbu_backup).performClick();
		Device.await(() -> app.uriLoader != null && !MagicBackups.networkAvailable);
		app.findViewById(R.id.mbu_top_ten).performClick();
		assertEquals(app.getString(R.string.network_problem), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadButtonReportsAndEnqueuesThenInstallsWhenComplete() throws Exception {
		// "snapkit.apk" holds the regex ".apk" early: the id is the whole name before the extension.
		File apk = offer("snapkit", "Snapkit notes", "4");
		UriLoader loader = showCatalog();
		View row = row(loader, 0);
		View button = row.findViewById(R.id.btnDownload);
		button.performClick();
		// The button is disabled as soon as the click is handled, and the apk_downloading toast
		// names the entry by its file name.
		assertFalse(button.isEnabled());
		assertEquals(app.getString(R.string.apk_downloading, "snapkit"), ShadowToast.getTextOfLatestToast());
		// The analytics click event is logged before the click handler returns.
		assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(l -> l.msg.contains("event click")));

		// The statistics post is sent off the main thread, so the test waits until the server has
		// recorded one body.
		Device.await(() -> server.statistics().size() == 1);
		// The JSON body carries the device's android id in u, the action in a, and an es array of
		// entries whose e is the file name.
		JSONObject posted = new JSONObject(server.statistics().get(0));
		assertEquals(MagicBackups.androidId, posted.getString("u"));
		assertEquals("pg_soft_download", posted.getString("a"));
		assertEquals("snapkit", posted.getJSONArray("es").getJSONObject(0).getString("e"));

		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The id the app keeps is the one the download manager gave.
		String kept = app.getSharedPreferences("apk_dl", Context.MODE_PRIVATE).getString("did", ",");
		long id = Long.parseLong(kept.substring(1, kept.length() - 1));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals("snapkit", request.getTitle().toString());
		assertEquals(Uri.parse("http://catalog.example/files/snapkit.apk"), request.getUri());
		// The destination file sits directly in the public Downloads directory.
		File downloaded = new File(request.getDestination().getPath());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				downloaded.getParentFile());

		// Binding the row again enables the button.
		loader.getView(0, row, (ListView) MagicBackups.listViews.get(2));
		assertTrue(button.isEnabled());

		// The system finishes: an id the app didn't enqueue is ignored, its own opens the installer.
		Files.copy(apk.toPath(), downloaded.toPath());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		shadowOf(Looper.getMainLooper()).idle();
		// Id 7 is not among the kept ids, so no activity starts.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File renamed = new File(install.getData().getPath());
		// The installer opens a file named z__ followed by digits and .apk with the offered bytes.
		// The original download is gone and the id is no longer kept.
		assertTrue(renamed.getName().matches("z__\\d+\\.apk"));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(renamed.toPath()));
		assertFalse(downloaded.exists());
		assertFalse(DownloadHelper.isDownloadIdExist(app, id));
	}

	@Test
	@Config(shadows = RefusingDownloadManager.class)
	public void refusedDownloadIsFetchedByTheAppItself() throws Exception {
		File apk = offer("alpha", "Alpha notes", "4");
		UriLoader loader = showCatalog();
		row(loader, 0).findViewById(R.id.btnDownload).performClick();
		// The thread is captured now because the static field is cleared once the download ends.
		Thread worker = DownloadHelper.downloadThread;
		// The test waits for the completion toast and for the thread to end, then idles so the
		// work it posted to the main looper runs.
		Device.await(() -> ShadowToast.showedToast("alpha下载完成") && !worker.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(DownloadHelper.downloadThread);
		// A notification view was built for the download, yet no notification remains afterwards.
		assertTrue(MagicBackups.notification.contentView != null);
		assertEquals(0, shadowOf(MagicBackups.notificationManager).size());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File fetched = new File(install.getData().getPath());
		// A self-fetched APK gets the same z__ naming and the offered bytes, as a DownloadManager
		// download does.
		assertTrue(fetched.getName().matches("z__\\d+\\.apk"));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(fetched.toPath()));
	}

	@Test
	public void statisticsArePostedAndTheAnswerLogged() throws Exception {
		server = new ExampleServer(catalog);
		app = Device.launch().get();
		// Called directly with a user id, a version, an action and two entry names. Each name
		// becomes an es object with the name in e and the version in v.
		MagicBackups.sendStatistics("uid-1", "1.0", "pg_open", new String[] { "a", "b" });
		Device.await(() -> !ShadowLog.getLogsForTag("统计结果").isEmpty());
		JSONObject posted = new JSONObject(server.statistics().get(0));
		assertEquals("uid-1", posted.getString("u"));
		assertEquals("pg_open", posted.getString("a"));
		assertEquals("b", posted.getJSONArray("es").getJSONObject(1).getString("e"));
		assertEquals("1.0", posted.getJSONArray("es").getJSONObject(1).getString("v"));
		// The server's answer is logged under this tag, ending with ---->200 for an HTTP 200
		// reply.
		assertTrue(ShadowLog.getLogsForTag("统计结果").get(0).msg.endsWith("---->200"));
	}
}
