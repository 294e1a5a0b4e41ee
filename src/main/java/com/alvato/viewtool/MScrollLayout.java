package com.alvato.viewtool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, each its own size. A horizontal swipe moves one page on or back, within the
 * pages, and tells the listener the page it settles on.
 */
public class MScrollLayout extends ViewGroup {
	private final int touchSlop;
	private PageSelectListener listener;
	private int currentPage;
	private float downX;

	public MScrollLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setOnPageSelectListener(PageSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	/** Takes the events from the pages once the finger has moved sideways. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				int page = dx < 0 ? currentPage + 1 : currentPage - 1;
				currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
				scrollTo(getChildAt(currentPage).getLeft(), 0);
				if (listener != null) {
					listener.onPageSelected(currentPage);
				}
			}
		}
		return true;
	}
}
