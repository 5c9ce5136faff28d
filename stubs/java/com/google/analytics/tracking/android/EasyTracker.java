package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics SDK's EasyTracker. The analytics service is not rebuilt: the
 * tracker writes each event to the Android log under the tag "EasyTracker".
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static EasyTracker getTracker() {
		return instance;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("EasyTracker", category + "/" + action + "/" + label + "/" + value);
	}
}
