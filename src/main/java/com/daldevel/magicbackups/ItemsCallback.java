package com.daldevel.magicbackups;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemsCallback extends com.a.b.c {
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
				item.name = MagicBackups.formatName(jsonItem.getString("name"));
				item.icon = jsonItem.getString("icon");
				item.description = jsonItem.getString("description");
				item.uri = jsonItem.getString("uri");

				item.fileName = item.uri.substring(item.uri.lastIndexOf("/")+1).split(".apk")[0];
				item.size = jsonItem.getString("size");
				item.stars = jsonItem.getString("stars");
				loader.adapter.add(item);
			}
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
					loader.uri = href;
				}
			}
			loader.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.w(UriLoader.TAG, e);
		}
	}

	@Override
	public void a(String content, Object data,
			com.a.b.d callback) {
		onLoadedJson(content, (JSONObject) data, callback);

	}

	public void onLoadedJson(String content, JSONObject json,
			com.a.b.d callback) {
		Log.d(UriLoader.TAG, "loaded,  uri=" + content + " status="
				+ callback.h());

		loader.showThrobber(false);
		loader.loading = false;
		loader.timestamp = 60 * 60 * 1000;
		if (json != null) {
			MagicBackups.itemsLoaded = true;

			parseResponse(json);
			return;
		}
		MagicBackups.itemsLoaded = false;
	}

}
