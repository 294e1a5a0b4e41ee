package com.alvato.andtool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * QConnect's public handler: a message starts loading and showing the popup when none is attached.
 */
final class MainHandler extends Handler {
	private final QConnect owner;

	MainHandler(QConnect owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!QConnect.attached) {
			new Thread(new DelayAdTask(owner)).start();
		}
	}
}
