package com.alvato.pritools;

import java.util.TimerTask;

/**
 * Each second: the progress notification, then "download complete" at 100, which stops the timer.
 */
final class ProgressTickTask extends TimerTask {
	private final ApkDownloadThread owner;

	ProgressTickTask(ApkDownloadThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.progress < 100) {
			owner.progressHandler.sendEmptyMessage(0);
		} else {
			owner.progressHandler.sendEmptyMessage(1);
			owner.progressTimer.cancel();
		}
	}
}
