/*
 * Click handler for one ad image in the carousel, tied to a position in AdManager's shared ad
 * list. Type 2 items go to AdLauncher with their id, target, parameters, URL and track id. Any
 * other type posts a click statistic on a background thread and, if the item has a URL, opens it
 * in QOuterCPActivity and closes the ad popup.
 */
package com.alvato.viewtool;

import android.content.Intent;
import android.view.View;

import com.alvato.andtool.QConnect;
import com.alvato.andtool.QOuterCPActivity;
import com.alvato.pritools.AdItem;
import com.alvato.pritools.AdLauncher;
import com.alvato.pritools.AdManager;

final class AdClickListener implements View.OnClickListener {

	/**
	 * The index is looked up again in the list at click time, so it assumes the list has not
	 * changed since getAdViews built the view.
	 */
	private final int adIndex;

	AdClickListener(int index) {
		adIndex = index;
	}

	@Override
	public final void onClick(View view) {
		if (((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getType() == 2) {
			AdLauncher.launch(((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getAdId(),
					((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getLaunchTarget(),
					((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getLaunchParams(),
					((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getUrl(),
					((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getTrackId());
		} else {
			new Thread(new ClickStatTask(this, adIndex)).start();
			String URL;
			if ((URL = ((AdItem) AdManager.getInstance().getAdList().get(adIndex)).getUrl()) != null) {
				Intent intent = new Intent(MycpManager.context,
						QOuterCPActivity.class);
				// A new-task flag is required when starting an activity from a context that is not
				// an Activity, as MycpManager.context may be.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("includeUrl", URL);
				MycpManager.context.startActivity(intent);
				QConnect.closeads();
			}
		}

	}
}
