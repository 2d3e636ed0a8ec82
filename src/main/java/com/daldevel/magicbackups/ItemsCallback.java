/*
 * Receives the JSON reply for one catalog page and turns each entry of items into an AppItem added
 * to the loader's adapter. It follows the link whose rel is next by storing its href in
 * loader.uri. onLoadedJson first hides the throbber, clears the loading flag and sets expire. It
 * then records network availability from whether any JSON arrived.
 */
package com.daldevel.magicbackups;

import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemsCallback extends AjaxCallback {
	final UriLoader loader;

	ItemsCallback(UriLoader loader) {
		this.loader = loader;
	}

	private void parseResponse(JSONObject json) {

		Log.e(UriLoader.TAG, json.toString());
		try {
			JSONArray items = json.getJSONArray("items");

			loader.setPending(items.length() > 0);

			// Parse items.
			for (int i = 0; i < items.length(); i++) {
				JSONObject jsonItem = (JSONObject) items.get(i);
				AppItem item = new AppItem();
				item.name = MagicBackups.truncateTitle(jsonItem.getString("name"));
				item.iconUrl = jsonItem.getString("icon");
				item.description = jsonItem.getString("description");
				item.downloadUrl = jsonItem.getString("uri");

				// Takes the text after the last slash, up to .apk, e.g. a/b/foo.apk gives foo.
				item.fileName = item.downloadUrl.substring(item.downloadUrl.lastIndexOf("/")+1).split("\\.apk")[0];
				item.size = jsonItem.getString("size");
				item.rating = jsonItem.getString("stars");
				loader.adapter.add(item);
			}
			// Checks the adapter's total, so the toast appears only when no page has added any row
			// yet.
			if (loader.adapter.getCount() < 1) {
				Toast.makeText(loader.getContext(), R.string.no_items,
						Toast.LENGTH_LONG).show();
			}
			// Parse links.
			JSONArray links = json.getJSONArray("links");
			for (int i = 0; i < links.length(); i++) {
				JSONObject jsonLink = (JSONObject) links.get(i);
				String rel = jsonLink.getString("rel");
				String href = jsonLink.getString("href");
				if ("next".equals(rel)) {
					// With several next links the last one wins.
					loader.uri = href;
				}
			}
			loader.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.w(UriLoader.TAG, e);
		}
	}

	@Override
	public void callback(String url, Object data,
			AjaxStatus status) {
		onLoadedJson(url, (JSONObject) data, status);

	}

	public void onLoadedJson(String url, JSONObject json,
			AjaxStatus status) {
		Log.d(UriLoader.TAG, "loaded,  uri=" + url + " status="
				+ status.getCode());

		loader.showThrobber(false);
		loader.loading = false;
		// One hour in milliseconds, 3,600,000.
		loader.expire = 60 * 60 * 1000;
		// A null body marks the network as unavailable and leaves the adapter untouched.
		if (json != null) {
			MagicBackups.networkAvailable = true;

			parseResponse(json);
			return;
		}
		MagicBackups.networkAvailable = false;
	}

}
