package com.alvato.andtool;

/**
 * Asks the ad server for its config, off the UI thread.
 */
final class BotaInitTask implements Runnable {
	private final Bota bota;

	BotaInitTask(Bota bota) {
		this.bota = bota;
	}

	@Override
	public final void run() {
		Bota.handleResponse(bota, new HttpClient2().get(
				"http://api.adserver.example/api/intercut/config?" + Bota.buildQueryString()));
	}
}
