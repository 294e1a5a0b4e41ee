/*
 * Responds to a carousel page change. It records a display of that page's ad, throttled per ad,
 * and moves the indicator dots.
 */
package com.alvato.viewtool;

import com.alvato.andtool.PrefsStore;
import com.alvato.pritools.AdItem;
import com.alvato.pritools.AdManager;

import java.util.List;

final class PageScrollListener implements PageSelectListener {

	final Relaview relaview;

	PageScrollListener(Relaview relaview) {
		this.relaview = relaview;
	}

	@Override
	public final void onPageSelected(int page) {
			
		List list;
		if ((list = AdManager.getInstance().getAdList()).size() > 0 && list.size() >= page) {
			//各种切换了就要统计的数据
			int size = list.size();
			// The ad id is the page view's tag, set in getAdViews. The track id is found by
			// matching that tag against the ad list and stays empty if nothing matches.
			String id = relaview.scrollLayout.getChildAt(page).getTag() + "";
			String trackid = "";
			for (int k = 0; k < size; k++) {
				if (((AdItem) list.get(k)).getAdId().equals(relaview.scrollLayout
						.getChildAt(page).getTag()))
					trackid = ((AdItem) list.get(k)).getTrackId();
			}
			 PrefsStore  showlimit=new PrefsStore(relaview.context, "qcpdisptime");
			 long lasttime=showlimit.getLong(id+"distime");
			 long nowtime=System.currentTimeMillis();
			 // Each ad is counted at most once per 24000 ms, 24 seconds. The time is stored under
			 // id plus "distime", "laidis" marks this ad as last shown so getAdViews starts after
			 // it, and the stat is sent on a new thread.
			 if((nowtime-lasttime)>24*1000){
				 showlimit.put(id+"distime",System.currentTimeMillis());
				 showlimit.put("laidis", id);
			   new Thread(new DisplayStatTask(this, page, trackid)).start();
			 }
		}		
		// Runs even when the ad list is empty.
		relaview.pageControl.setCurrentPage(page);		
	}
}
