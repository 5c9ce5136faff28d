/*
 * Sends an error as an analytics event tagged with the device model and API level.
 */
package net.elraria.easypicmix.Tools;

import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;

public class IssueReporter {
	public static void sendReport(Class<?> sourceClass, String error ){	
		final String description = error + " in " + sourceClass.getSimpleName();
		final String device = Build.MANUFACTURER + " " + Build.MODEL;
		final int apiLevel = Build.VERSION.SDK_INT;
		String deviceInfo = "Model: "+device+", API: "+apiLevel;
		// Sent under category errors, with action "<error> in <class>", label "Model: <maker>
		// <model>, API: <level>" and value 1.
		EasyTracker.getTracker().sendEvent("errors", description, deviceInfo, 1l);
	}
}
