/*
 * Row of page-indicator dots for the ad carousel, rebuilt from scratch each time the page changes.
 */
package com.alvato.viewtool;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout {
	private Context context;
	private int pageCount;

	public PageControlView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Takes the page count from the scroll layout's children at call time, so it must run again
	 * after each page is added, as Relaview.addAdView does; it also resets the dots to page 0.
	 */
	public final void attachScrollLayout(MScrollLayout scrollLayout) {
		pageCount = scrollLayout.getChildCount();
		setCurrentPage(0);
	}

	/**
	 * Removes all dots and creates one ImageView per page, decoding both assets again on every
	 * call. The current page gets page__qad_indicator.png and every other page gets
	 * page_qad_indicator_focused.png.
	 */
	final void setCurrentPage(int currentPage) {
		removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(context);
			// -2 is WRAP_CONTENT for both width and height.
			LayoutParams layoutParams = new LayoutParams(-2, -2);
			imageView.setLayoutParams(layoutParams);
			if (i == currentPage) {
				imageView.setImageBitmap(AssetBitmapLoader.loadAssetBitmap(
						this.context, "page__qad_indicator.png"));
			} else {
				imageView.setImageBitmap(AssetBitmapLoader.loadAssetBitmap(
						context, "page_qad_indicator_focused.png"));
			}
			addView(imageView);
		}
	}
}
