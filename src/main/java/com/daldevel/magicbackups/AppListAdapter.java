/*
 * Shows AppItem rows in a list. getView inflates R.layout.row only when no recycled view is given,
 * caches that row's child views in a ViewHolder kept as the view's tag, and then fills them from
 * the item at the position. Each inflated row's download button gets a DownloadClickListener bound
 * to its holder. The button also carries the current AppItem as its tag, which the listener reads
 * on click. Icons load through the shared MagicBackups.httpClient.
 */
package com.daldevel.magicbackups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

final class AppListAdapter extends ArrayAdapter {
	
	public static final String TAG = AppListAdapter.class.getName();
	
	/**
	 * Public so DownloadClickListener can pass it to its click statistics call.
	 */
	public Context context;

	public AppListAdapter(Context context, int textViewResourceId) {
		// Starts from an empty ArrayList, so items must be added through the ArrayAdapter methods
		// before any row shows.
		super(context, textViewResourceId, new ArrayList<AppItem>());
		this.context = context;
	}

	/**
	 * Loads the icon through the shared MagicBackups.httpClient instance.
	 */
	private void loadIcon(final ImageView iv, String iconUrl) {
		MagicBackups.httpClient.id(iv).image(iconUrl);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// first check to see if the view is null. if so, we have to inflate it.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(R.layout.row, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.stars);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.sizeView = (TextView) convertView.findViewById(R.id.size);
			holder.downloadButton = (Button) convertView.findViewById(R.id.btnDownload);
			holder.downloadButton.setEnabled(true);
			// Attached only once per inflated view. It still acts on the right item after
			// recycling because it reads the item from the button's tag, not from a captured
			// position.
			holder.downloadButton.setOnClickListener(new DownloadClickListener(this, holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Re-enabled on every bind because a click disables the button. Without this, a
			// recycled row could show a disabled button for a different item.
			holder.downloadButton.setEnabled(true);
		}
		if(position < this.getCount()) {
			AppItem r = (AppItem) getItem(position);
			holder.nameView.setText(r.name);
			holder.descView.setText(r.description);
			// rating arrives as a String and is parsed here, so a non-numeric value throws
			// NumberFormatException.
			holder.ratingBar.setRating(Float.parseFloat(r.rating));
			loadIcon(holder.iconView, r.iconUrl);
			holder.sizeView.setText(r.size);
			// The click listener reads the item from this tag, which is why the tag is reset on
			// every bind.
			holder.downloadButton.setTag(r);
		}
		return convertView;
	}
}
