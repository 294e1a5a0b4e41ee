package com.alvato.andtool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the popup checks going for the service itself, so they go on behind other apps.
 */
public class QReceiverm extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		QConnect.getQConnectInstance(this).initPopAd(this);
		return START_STICKY;
	}
}
