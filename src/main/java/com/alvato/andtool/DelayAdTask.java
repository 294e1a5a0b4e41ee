package com.alvato.andtool;

import com.alvato.pritools.AdItem;
import com.alvato.pritools.AdManager;

import java.util.List;

/**
 * Waits for the server's config to enable ads, loads the ad list, caches each ad's image where
 * MycpManager reads it, then asks the popup handler to show them.
 */
final class DelayAdTask implements Runnable {
	private final QConnect owner;

	DelayAdTask(QConnect owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			while (!QConnect.queryflg()) {
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			return;
		}
		AdManager.getInstance().loadAds();
		List list = AdManager.getInstance().getAdList();
		for (int i = 0; i < list.size(); i++) {
			owner.getbitmap(((AdItem) list.get(i)).getImageUrl());
		}
		owner.mPopHandler.sendEmptyMessage(0);
	}
}
