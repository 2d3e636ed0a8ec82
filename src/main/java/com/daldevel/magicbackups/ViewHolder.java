package com.daldevel.magicbackups;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holds the views of a list row.
 */
class ViewHolder {
	/**
	 * Filled once per inflated row and kept as its tag.
	 */
	TextView nameView;
	TextView descView;
	RatingBar ratingBar;
	ImageView iconView;
	TextView sizeView;
	Button downloadButton;
}
