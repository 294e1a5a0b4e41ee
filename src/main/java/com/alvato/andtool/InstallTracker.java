package com.alvato.andtool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a downloaded app is installed, and its installed stat.
 */
public class InstallTracker {
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void reportInstalled(String adId, String trackId) {
		HttpClient2.sendRequest("http://api.adserver.example/api/intercut/stat/installed?",
				Bota.buildQueryString() + "&ad_id=" + adId + "&track_id=" + trackId + "&from=intercut");
	}
}
