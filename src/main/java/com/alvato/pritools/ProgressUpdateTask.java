package com.alvato.pritools;

/**
 * Shows the "downloading" notification.
 */
final class ProgressUpdateTask implements Runnable {
	private final ApkDownloadThread owner;

	ProgressUpdateTask(ApkDownloadThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.progressHandler.sendEmptyMessage(0);
	}
}
