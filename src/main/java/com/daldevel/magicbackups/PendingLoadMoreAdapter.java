/*
 * Wraps a ListAdapter and, while hasMore is true, appends one extra row at the end that shows a
 * pending layout. Each time that row is drawn, getView calls onPendingViewShown, so subclasses can
 * start loading more items. Clearing hasMore removes the extra row. The pending view is inflated
 * once and reused.
 */
package com.daldevel.magicbackups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PendingLoadMoreAdapter extends ListAdapterWrapper {
	/**
	 * Subclasses set this to false when no more data exists; the count then equals the wrapped
	 * adapter's count.
	 */
	protected final AtomicBoolean hasMore = new AtomicBoolean(true);
	private View pendingView = null;

	private final int pendingLayoutRes;

	private final Context context;

	/**
	 * @param context
	 *            context
	 * @param wrapped
	 *            your Adapter
	 * @param pendingResource
	 *            a layout to display while waiting
	 */
	public PendingLoadMoreAdapter(Context context, ListAdapter wrapped,
			int pendingResource) {
		super(wrapped);
		this.context = context;
		this.pendingLayoutRes = pendingResource;
	}

	/**
	 * Inflates pendingLayoutRes only on first use and caches the result. A null context throws
	 * unless a subclass overrides this method.
	 */
	protected View getPendingView(ViewGroup parent) {
		if (pendingView != null) {
			return pendingView;
		} else if (context == null) {
			throw new RuntimeException(
					"You must either override getPendingView() or supply a pending View resource via the constructor");
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pendingView = inflater.inflate(pendingLayoutRes, parent, false);

		return pendingView;
	}

	protected abstract void onPendingViewShown();

	protected Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		if (hasMore.get()) {
			// With 10 wrapped items this returns 11, and position 10 is the pending row.
			return super.getCount() + 1;
		} else {
			return super.getCount();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The pending row reports IGNORE_ITEM_VIEW_TYPE so the list does not recycle it into
		// normal rows.
		return (position == getAdapter().getCount() ? IGNORE_ITEM_VIEW_TYPE : super
				.getItemViewType(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == super.getCount() && hasMore.get()) {
			pendingView = getPendingView(parent);
			// Runs on every draw of the pending row, so subclasses must tolerate repeated calls.
			onPendingViewShown();
			return pendingView;
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Declares one extra view type on top of the wrapped adapter's count.
		return super.getViewTypeCount() + 1;
	}
}
