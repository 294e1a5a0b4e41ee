package com.alvato.viewtool;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraggableImageViewTest {
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100);
	private DraggableImageView view;
	private int clicks;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		view = new DraggableImageView(context, windowManager, params);
		view.setOnClickListener(v -> clicks++);
		windowManager.addView(view, params);
	}

	@Test
	public void tapClicksAndDragDoesNot() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 13, 12);
		assertEquals(1, clicks);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 50, 50);
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, clicks);
	}

	@Test
	public void moveFollowsTheFinger() {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 60, 90);
		assertEquals(50, params.x);
		assertEquals(70, params.y);
	}

	private void touch(int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
