package com.alvato.viewtool;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Image in its own window, moved by dragging. The window manager and layout params given to the
 * constructor are the ones its window was added with.
 */
public final class DraggableImageView extends ImageView {
	private WindowManager.LayoutParams layoutParams;
	private float downRawX;
	private float downRawY;
	private float touchX;
	private float touchY;
	private WindowManager windowManager;
	private View.OnClickListener clickListener;
	private float rawX;
	private float rawY;

	public DraggableImageView(Context context, WindowManager windowManager,
			WindowManager.LayoutParams layoutParams) {
		super(context);
		this.windowManager = windowManager;
		this.layoutParams = layoutParams;
	}

	/**
	 * Keeps the listener instead of passing it to super, so clicks fire only from the tap test in
	 * onTouchEvent.
	 */
	@Override
	public final void setOnClickListener(
			final View.OnClickListener onClickListener) {
		clickListener = onClickListener;
	}

	public final boolean onTouchEvent(MotionEvent motionEvent) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		System.out.println("statusBarHeight:" + statusBarHeight);
		rawX = motionEvent.getRawX();
		// Subtracting the status bar height puts rawY in the same coordinates as the window's
		// layoutParams.y.
		rawY = motionEvent.getRawY() - statusBarHeight;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = motionEvent.getX();
			touchY = motionEvent.getY();
			downRawX = rawX;
			downRawY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;

		case MotionEvent.ACTION_UP:
			updatePosition();
			touchX = touchY = 0;
			// A tap means the up point is less than 5 px from the down point on each axis.
			if (Math.abs(rawX - downRawX) < 5.0f && Math.abs(rawY - downRawY) < 5.0f) {
				if (clickListener != null) {
					clickListener.onClick(this);
				}
			}
			break;
		}
		// Consumes every event, so views underneath never receive them.
		return true;
	}

	private void updatePosition() {
		// Offsets by the touch point inside the view so the view does not jump under the finger.
		layoutParams.x = (int) (rawX - touchX);
		layoutParams.y = (int) (rawY - touchY);
		windowManager.updateViewLayout(this, layoutParams);
	}
}
