package com.daldevel.magicbackups;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import example.ExampleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README): a device with a few user apps and a backup of an app
 * that is gone, the stand-in servers running, MagicBackups launched from the launcher intent; it
 * prints what the first screen shows. Not a test: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Device.reset();
		File catalog = Device.dir("catalog");
		Device.apk(catalog, "notes.apk", "org.example.notes", "Notes", 1);
		Device.apk(catalog, "weather.apk", "org.example.weather", "Weather", 1);
		ExampleServer server = new ExampleServer(catalog);
		try {
			Device.install("org.example.camera", "Camera", false);
			Device.install("org.example.music", "Music", false);
			Device.install("org.example.browser", "Browser", false);
			Device.apk(Device.backupDir(), "Chess.apk", "org.example.chess", "Chess", 2);
			MagicBackups app = Device.launch().get();
			TextView[] tabs = { app.findViewById(R.id.mbu_recopy), app.findViewById(R.id.mbu_backup),
					app.findViewById(R.id.mbu_top_ten) };
			for (int page = 0; page < 2; page++) {
				System.out.println("== " + tabs[page].getText());
				ListView list = (ListView) MagicBackups.listViews.get(page);
				for (int row = 0; row < list.getAdapter().getCount(); row++) {
					View view = list.getAdapter().getView(row, null, list);
					TextView installed = view.findViewById(R.id.li_tv_installed);
					System.out.println("  " + ((TextView) view.findViewById(R.id.li_tv_package_lable)).getText()
							+ "  " + ((TextView) view.findViewById(R.id.li_tv_package_size)).getText()
							+ (installed != null && installed.getVisibility() == View.VISIBLE ? "  " + installed.getText() : ""));
				}
			}
			System.out.println("== " + tabs[2].getText());
			System.out.println(app.sdUsedView.getText());
			System.out.println(app.sdUnusedView.getText());
		} finally {
			server.stop();
		}
	}
}
