/*
 * Background task that reports one ad click to the stats endpoint.
 */
package com.alvato.viewtool;

import com.alvato.andtool.Bota;
import com.alvato.andtool.HttpClient2;
import com.alvato.pritools.AdItem;
import com.alvato.pritools.AdManager;

final class ClickStatTask implements Runnable {
	final AdClickListener owner;
	private final int adIndex;

	ClickStatTask(AdClickListener owner, int adIndex) {
		this.owner = owner;
		this.adIndex = adIndex;
	}

	@Override
	public final void run() {
		// The ad id and track id of the ad at the given position are appended to Bota's query
		// string; it runs on the thread that AdClickListener starts, which keeps the request off
		// the UI thread.
		HttpClient2.sendRequest(
				"http://ads.example/api/intercut/stat/clicked?",
				Bota.buildQueryString() + "&ad_id="
						+ ((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getAdId()
						+ "&track_id="
						+ ((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getTrackId()
						+ "&from=intercut&");
	}
}
