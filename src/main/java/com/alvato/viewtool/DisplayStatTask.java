/*
 * Background task that reports one ad display.
 */
package com.alvato.viewtool;

import com.alvato.andtool.Bota;
import com.alvato.andtool.HttpClient2;

final class DisplayStatTask implements Runnable {
	final PageScrollListener owner;
	private final int pageIndex;
	private final String pageTag;

	DisplayStatTask(PageScrollListener owner, int pageIndex, String pageTag) {
		this.owner = owner;
		this.pageIndex = pageIndex;
		this.pageTag = pageTag;
	}

	@Override
	public final void run() {
		// The ad id is read from the tag of the page view at pageIndex in the owning Relaview's
		// scroll layout at the moment the thread runs, and the track id is the one the listener
		// supplied.
		HttpClient2.sendRequest(
				"http://ads.example/api/intercut/stat/displayed?",
				Bota.buildQueryString() + "&ad_id="
						+ owner.relaview.scrollLayout.getChildAt(pageIndex).getTag()
						+ "&track_id=" + pageTag + "&from=intercut&");
	}
}
