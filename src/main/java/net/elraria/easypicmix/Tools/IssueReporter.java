package net.elraria.easypicmix.Tools;

import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;

public class IssueReporter {
	public static void sendReport(Class<?> sourceClass, String error ){	
		final String description = error + " in " + sourceClass.getSimpleName();
		final String fatal = Build.MANUFACTURER + " " + Build.MODEL;
		final int  fatal2 = Build.VERSION.SDK_INT;
		String fatal3 = "Model: "+fatal+", API: "+fatal2;
		EasyTracker.getTracker().sendEvent("errors", description, fatal3, 1l);
	}
}
