/*
 * Main screen of the app: onCreate shows a loading image, starts an update check, runs InitTask
 * and registers a receiver for package installs and removals. initViews wires three tab labels to
 * a ViewPager, and selectTab recolours them and scrolls the tab strip. Static fields hold state
 * outside any one instance: listAdapters keeps two list adapters under keys 0 and 1, and usedSize
 * and unusedSize are running storage totals. The file and package callbacks adjust those totals
 * and the adapters together. Leaving the screen takes two back presses.
 */
package com.daldevel.magicbackups;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.androidquery.AQuery;
import com.daldevel.magicbackups.worker.WorkerListener;
import lombok.SneakyThrows;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicBackups extends Activity {
	static AQuery httpClient;
	private HorizontalScrollView tabScroll;
	private TextView backupTab;
	private TextView backupUnderline;
	private TextView recopyTab;
	private TextView recopyUnderline;
	private TextView topTenTab;
	private TextView topTenUnderline;

	private int tabWidth;
	TextView sdUsedView;
	TextView sdUnusedView;

	ViewPager viewPager;
	
	static String androidId;
	static String versionName;
    /**
     * Running totals changed in place by each app's size in the file and package callbacks, not
     * re-measured there.
     */
    static long usedSize;
    static long unusedSize;
    Thread deleteThread;
    Thread backupThread;
    Thread uninstallThread;
	/**
	 * Raw maps read with autoboxed Integer keys 0 and 1; every callback below casts the value to
	 * ItemAdapter, so both adapters must be stored before any callback runs.
	 */
	final static Map listViews = new HashMap();
	final static Map listAdapters = new HashMap();
	
	static boolean networkAvailable;
	
	static NotificationManager notificationManager;
	static Notification notification;
	static Handler messageHandler = new NotificationHandler();
	
	static Context appContext;
	
	static BackupReport report;
	
	static DownloadCallback downloadCallback = new DownloadNotifier();
	UpdateCallback updateListener = new MagicBackupsInstallListener(this);
	UriLoader uriLoader;
	AppListAdapter appListAdapter;
	
	Handler finishHandler = new FinishHandler(this);
	private Handler exitHandler = new ResetHandler(this);
	/**
	 * Set by the first back press; while it is true, confirmExit finishes the activity.
	 */
	boolean exitPending;
	WorkerListener backupCallback = new CopyCallback(this);
	WorkerListener uninstallCallback = new UninstallCallback(this);
	WorkerListener deleteCallback = new DeleteCallback(this);
	Handler refreshHandler = new ProgressHandler(this);
	//**安装或者卸载应用程序时广播接收机*/
	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	
	/**
	 * Index 0 highlights the recopy tab and index 1 the backup tab, while 2 highlights the top-ten
	 * tab and scrolls the strip by one tab width. Any other index changes nothing.
	 */
	void selectTab(int tab) {
		Log.e("tt","change:"+tab);
		if (tab == 0) {
			tabScroll.scrollTo(0, 0);
			recopyTab.setTextColor(getResources().getColor(R.color.title_text));
			recopyUnderline.setBackgroundColor(getResources().getColor(
					R.color.title_text));
			backupTab.setTextColor(getResources().getColor(R.color.color_size));
			backupUnderline.setBackgroundColor(getResources().getColor(
					R.color.text_bg));
			topTenTab.setTextColor(getResources().getColor(R.color.color_size));
			topTenUnderline.setBackgroundColor(getResources().getColor(
					R.color.text_bg));
		} else if (tab == 1) {
			tabScroll.scrollTo(0, 0);
			backupTab.setTextColor(getResources().getColor(R.color.title_text));
			backupUnderline.setBackgroundColor(getResources().getColor(
					R.color.title_text));
			recopyTab.setTextColor(getResources().getColor(R.color.color_size));
			recopyUnderline.setBackgroundColor(getResources().getColor(
					R.color.text_bg));
			topTenTab.setTextColor(getResources().getColor(R.color.color_size));
			topTenUnderline.setBackgroundColor(getResources().getColor(
					R.color.text_bg));
			
		} else if (tab == 2) {
			// tabWidth is 0 until layoutTabs has run, so before that this scrolls nowhere.
			tabScroll.scrollTo(tabWidth, 0);
			topTenTab.setTextColor(getResources().getColor(R.color.title_text));
			topTenUnderline.setBackgroundColor(getResources().getColor(
					R.color.title_text));
			backupTab.setTextColor(getResources().getColor(R.color.color_size));
			backupUnderline.setBackgroundColor(getResources().getColor(
					R.color.text_bg));
			recopyTab.setTextColor(getResources().getColor(R.color.color_size));
			recopyUnderline.setBackgroundColor(getResources().getColor(
					R.color.text_bg));
			if (!networkAvailable) {
				Toast.makeText(this, getString(R.string.network_problem),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Moves the apk size from unused to used, refreshes both labels, redraws adapter 0 and appends
	 * the app to adapter 1's backup list.
	 */
	void onFileAdded(AppInfo app) {
		long inc = app.getApkSize();
		usedSize += inc;
		unusedSize -= inc;
		sdUsedView.setText(getString(R.string.sd_used,
				ApkBackups.formatSize(usedSize,this)));
		sdUnusedView.setText(getString(R.string.sd_unused,
				ApkBackups.formatSize(unusedSize,this)));
		ItemAdapter adapter = (ItemAdapter) listAdapters
				.get(0);
		adapter.notifyDataSetChanged();
		adapter = (ItemAdapter) listAdapters.get(1);
		List backupItems = adapter.getBackupItems();
		backupItems.add(app);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Reverse of onFileAdded, but only adapter 1's backup list is touched; removal relies on
	 * AppInfo equality.
	 */
	void onFileRemoved(AppInfo app) {
		long dec = app.getApkSize();
		usedSize -= dec;
		unusedSize += dec;
		sdUsedView.setText(getString(R.string.sd_used,
				ApkBackups.formatSize(usedSize,this)));
		sdUnusedView.setText(getString(R.string.sd_unused,
				ApkBackups.formatSize(unusedSize,this)));
		ItemAdapter adapter = (ItemAdapter) listAdapters
				.get(1);
		List backupItems = adapter.getBackupItems();
		backupItems.remove(app);
		adapter.notifyDataSetChanged();
	}
	
	void onPackageRemoved(String packageName) {
		List items = ((ItemAdapter) listAdapters
				.get(0)).getItems();
		AppInfo target = ApkBackups.findAppByPackage(this,items, packageName);
		// An unknown package name gives null, and nothing changes.
		if (target != null) {
			Toast.makeText(this,"删除成功：" + target.getLabel(), Toast.LENGTH_SHORT).show();
			// A selected app also goes back into adapter 1's items and leaves its backup list
			// before it is dropped from adapter 0.
			if (target.isSelected()) {
				items = ((ItemAdapter) listAdapters
						.get(1)).getItems();
				items.add(target);
				List backupItems = ((ItemAdapter) listAdapters
						.get(1)).getBackupItems();
				backupItems.remove(target);
				((ItemAdapter) listAdapters.get(1))
						.notifyDataSetChanged();
			}
			// Uses getSize, which onPackageAdded set from the apk size, so an add followed by a
			// remove restores the same total.
			unusedSize += target.getSize();
			sdUnusedView.setText(getString(R.string.sd_unused,
					ApkBackups.formatSize(unusedSize,this)));
			items = ((ItemAdapter) listAdapters.get(0))
					.getItems();
			items.remove(target);
			((ItemAdapter) listAdapters.get(0))
					.notifyDataSetChanged();
		}
	}

	/**
	 * Builds {u, a, es:[{e, t, v}, ...]} with one entry per event, all sharing a single timestamp
	 * and version. It then posts the JSON through the static httpClient, which must already exist.
	 * A null events array throws, and an empty one sends an empty es.
	 */
	@SneakyThrows
	static void sendStatistics(String uid, String version, String act, String[] events)
			throws UnsupportedEncodingException, JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("u", uid);
		jsonObject.put("a", act);

		String time = System.currentTimeMillis() + "";
		// Drops the last three digits of the millisecond count, giving whole seconds; for example
		// "123456789" becomes "123456".
		time = time.substring(0, time.length() - 3);

		JSONArray es = new JSONArray();
		for (String evt : events) {
			JSONObject obj = new JSONObject();
			obj.put("e", evt);
			obj.put("t", time);
			obj.put("v", version);
			es.put(obj);
		}
		jsonObject.put("es", es);
		Log.i("数据统计", jsonObject.toString());

		StringEntity entity = new StringEntity(jsonObject.toString());

		Map param = new HashMap();
		// The JSON travels as the request body under the "%entity" key of the ajax parameters, not
		// as a form field.
		param.put("%entity", entity);

		httpClient.ajax("http://stats.example/trans/transApi.php", param, String.class,
				new StatLogger());
	}
	
	final void onPackageAdded(String packageName) {
		List items = ((ItemAdapter) listAdapters
				.get(1)).getItems();
		AppInfo target = ApkBackups.lookupAppByPackage(this,items, packageName);
		if (target != null) {
			items.remove(target);
			List backupItems = ((ItemAdapter) listAdapters
					.get(1)).getBackupItems();
			backupItems.add(target);
			((ItemAdapter) listAdapters.get(1))
					.notifyDataSetChanged();
			long size = target.getApkSize();
			target.setSelected(true);
			target.setSize(size);
			items = ((ItemAdapter) listAdapters.get(0))
					.getItems();
			items.add(target);
			((ItemAdapter) listAdapters.get(0))
					.notifyDataSetChanged();
			unusedSize -= size;
			sdUnusedView.setText(getString(R.string.sd_unused,
					ApkBackups.formatSize(unusedSize,this)));
		}

	}

	/**
	 * Counts ASCII chars as width 1 and the rest as width 2, and stops once the width reaches 12.
	 * Sixteen ASCII letters keep 12 plus an ellipsis, and seven CJK chars keep six plus an
	 * ellipsis. Eleven ASCII chars followed by a CJK char keep all twelve chars, at width 13.
	 */
	static String truncateTitle(String title) {
	    StringBuffer result = new StringBuffer();
	    int length = 0;
	    for (int i = 0, limit = title.length(); i < limit && length < 12; i++) {
	      char ch = title.charAt(i);
	      result.append(ch);
	      if (ch >= 0 && ch <= 127) {
		    length += 1;
	      } else {
	    	length += 2;
	      }
	    }
	    if (result.length() < title.length()) {
	      result.append('\u2026');
	    }
	    return result.toString();
	  }
	
	/**
	 * Stores the device id and version name in statics, binds each tab label to its listener, sets
	 * the pager to page 0 and then sizes the tabs. The findViewById calls need a content view
	 * holding these ids, since onCreate only sets a loading image.
	 */
	final void initViews() {
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);	
		
		try
		{
			versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// On failure versionName keeps its earlier value, which is null before any success.
			e.printStackTrace();
		}
		tabScroll = (HorizontalScrollView) findViewById(R.id.mbu_h_scroll);
		backupTab = (TextView) findViewById(R.id.mbu_backup);
		backupTab.setOnClickListener(new BackupTabClickListener(
				MagicBackups.this));
		backupUnderline = (TextView) findViewById(R.id.mbu_backup_underline);
		recopyTab = (TextView) findViewById(R.id.mbu_recopy);
		recopyTab.setOnClickListener(new RecopyTabClickListener(
				MagicBackups.this));
		recopyUnderline = (TextView) findViewById(R.id.mbu_recopy_underline);
		topTenTab = (TextView) findViewById(R.id.mbu_top_ten);
		topTenTab.setOnClickListener(new TopTenTabClickListener(
				MagicBackups.this));
		topTenUnderline = (TextView) findViewById(R.id.mbu_top_ten_underline);
		sdUsedView = (TextView) findViewById(R.id.mbu_sd_used);
		sdUnusedView = (TextView) findViewById(R.id.mbu_sd_unused);

		viewPager = (ViewPager) findViewById(R.id.mbu_view_pager);
		viewPager.setAdapter(new MainPagerAdapter(MagicBackups.this));
		viewPager.setOnPageChangeListener(new PageChangeListener(
				MagicBackups.this));
		viewPager.setCurrentItem(0);
		Log.e("tt", "viewPager");
		layoutTabs(findViewById(R.id.mbu_h1_linear),
				findViewById(R.id.mbu_h2_linear),
				findViewById(R.id.mbu_h3_linear));
	}
	
	/**
	 * 注册APK安装和卸载的广播接收机
	 */
	private void registerPackageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);// 安装应用程序
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 卸载应用程序
		// Package broadcasts carry package: URIs, so without this scheme the filter matches none
		// of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}


	
	
	/**
	 * get SystemService
	 */
	final void initSystemServices() {
		// Keeps the activity itself in a static field.
		appContext = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	
	
	public void confirmExit() {

		if (!exitPending) {
			exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// The message reaches exitHandler after two seconds.
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	public void layoutTabs(View... tabs) {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Integer division: a 1080-pixel screen gives 360 per tab, and 1081 still gives 360.
		tabWidth = screenWidth / 3;
		for (View tab : tabs) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					tabWidth, LinearLayout.LayoutParams.FILL_PARENT);
			tab.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView loading = new ImageView(this);
		loading.setBackgroundResource(R.drawable.loading);
		setContentView(loading);
		// Created before the update check and InitTask, because both, and the static
		// sendStatistics, need httpClient set.
		httpClient = new AQuery(this);
		// Passes false here, where the menu's manual check passes true.
		new UpdateChecker(httpClient, this,updateListener, false).checkUpdate("http://update.example/magicRe/checkver.php?cp=google");
		new InitTask(this).execute();
		registerPackageReceiver();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 are the ones onOptionsItemSelected switches on.
		MenuItem shareMenuItem = menu.add(0, 2, 1, R.string.menu_share);
		shareMenuItem.setIcon(android.R.drawable.ic_menu_share);
		MenuItem checkUpdateItem = menu.add(0, 3, 2, R.string.menu_update);
		checkUpdateItem.setIcon(android.R.drawable.ic_menu_upload);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The statics outlive this instance, so clearing them drops the adapters, views and report
		// it held.
		listViews.clear();
		listAdapters.clear();
		report = null;
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back presses only go through confirmExit and return false, while other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			startActivity(new Intent(this, ShareActivity.class));
			break;
		case 3:
			new UpdateChecker(httpClient, this,updateListener,true).checkUpdate("http://update.example/magicRe/checkver.php?cp=google");
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.b.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.b.a(this);
	}
	
	
}
