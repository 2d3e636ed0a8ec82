/*
 * Stand-in for the usage-analytics library (com.b.a.b), which is not served by any registry.
 * It only logs what the app reports: session resume and pause, and counted events.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public class b {
	private static final String TAG = "analytics";

	/** A screen of the app is resumed. */
	public static void a(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** A screen of the app is paused. */
	public static void b(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** An event with its label, counted count times. */
	public static void a(Context context, String event, String label, int count) {
		Log.i(TAG, "event " + event + " label=" + label + " count=" + count);
	}
}
