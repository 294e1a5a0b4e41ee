package com.alvato.viewtool;

/**
 * Told the page an MScrollLayout settles on after a swipe.
 */
interface PageSelectListener {
	void onPageSelected(int page);
}
