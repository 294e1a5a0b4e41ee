package com.alvato.andtool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Checks until the server's config enables ads, then stops its timer and loads and shows the popup.
 */
final class PopAdTimerTask extends TimerTask {
	private final QConnect owner;
	private final Timer timer;

	PopAdTimerTask(QConnect owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;
	}

	@Override
	public final void run() {
		if (QConnect.queryflg()) {
			timer.cancel();
			new DelayAdTask(owner).run();
		}
	}
}
