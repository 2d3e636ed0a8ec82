/*
 * Load-more footer for a list. When the pending view becomes visible, it requests JSON from uri
 * through MagicBackups.httpClient and shows a spinning throbber. An ItemsCallback built around
 * this loader receives the reply. setPending sets whether more rows are expected.
 */
package com.daldevel.magicbackups;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;

import org.json.JSONObject;

final class UriLoader extends PendingLoadMoreAdapter {
	static final String TAG = UriLoader.class.getName();

	public UriLoader(MagicBackups activity, ArrayAdapter inner,
			String baseUri) {
		super(activity, inner, R.layout.pending);
		this.adapter = inner;
		this.uri = baseUri;
		// Pivots of 0.5 relative to self spin the throbber around its own center, one full turn
		// every 600 ms, repeating without end.
		this.spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(600);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setRepeatCount(Animation.INFINITE);
	}

	final ArrayAdapter adapter;
	String uri;
	/**
	 * Passed to AndroidQuery as the cache expiry argument. It starts at 0.
	 */
	long expire;
	boolean loading = false;
	private final RotateAnimation spinAnimation;

	void showThrobber(boolean show) {
		if (show) {
			this.getPendingView(null).setVisibility(View.VISIBLE);
			this.getPendingView(null).findViewById(R.id.throbber)
					.startAnimation(spinAnimation);
		} else {
			this.getPendingView(null).findViewById(R.id.throbber)
					.clearAnimation();
			this.getPendingView(null).setVisibility(View.GONE);
		}
	}

	final void setPending(boolean b) {
		hasMore.set(b);
	}

	@Override
	protected void onPendingViewShown() {
		Log.i(TAG, "loadUri, uri=" + uri);
		// A null uri means there is nothing to load. The loading flag stops a second request from
		// starting while one is in flight, since the pending view can be shown again before the
		// reply arrives.
		if (uri != null && !loading) {
			// start async loader
			showThrobber(true);
			loading = true;
			MagicBackups.httpClient.ajax(uri, JSONObject.class, expire, new ItemsCallback(
					this));
		}
	}
}
