package com.alvato.pritools;

import android.content.Context;

import com.alvato.andtool.QConnect;
import com.alvato.viewtool.MycpManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One per process: once started, checks every second whether the popup may show and, if so, tells
 * QConnect's handler.
 */
public final class AnimatorManager {
	private static AnimatorManager instance;
	private Timer timer;

	public static synchronized AnimatorManager getInstance(Context context) {
		if (instance == null) {
			instance = new AnimatorManager();
		}
		return instance;
	}

	public synchronized void start() {
		if (timer != null) {
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (QConnect.queryflg() && QConnect.wlst && MycpManager.getShowState() != 2) {
					QConnect.getQConnectInstance().mHandler.sendEmptyMessage(0);
				}
			}
		}, 1000, 1000);
	}
}
