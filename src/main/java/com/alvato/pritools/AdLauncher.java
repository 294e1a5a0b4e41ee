package com.alvato.pritools;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alvato.andtool.QConnect;

/**
 * Downloads an app ad's APK, with a progress notification.
 */
public final class AdLauncher {
	public static void launch(String adId, String launchTarget, String launchParams, String url,
			String trackId) {
		Context context = QConnect.ctx;
		Notification notification = new Notification(android.R.drawable.stat_sys_download,
				launchParams, System.currentTimeMillis());
		PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		new ApkDownloadThread(context, url, Integer.parseInt(adId), launchParams, launchTarget,
				trackId, notification, intent).start();
	}
}
