package com.alvato.andtool;

import com.alvato.net.NetResponse;
import com.alvato.viewtool.MycpManager;

/**
 * Reads the config answer; the banner interval it gives is the popup's display interval.
 */
final class BotaResponseTask implements Runnable {
	private final NetResponse response;

	BotaResponseTask(Bota bota, NetResponse response) {
		this.response = response;
	}

	@Override
	public final void run() {
		if (response.getStatusCode() == 200 && Bota.parseConfig(response.getBody())) {
			MycpManager.setDisplayInterval(QConnect.myrtime);
		}
	}
}
