package com.alvato.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alvato.andtool.QConnect;
import com.alvato.stubs.AdServer;
import com.alvato.viewtool.Relaview;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs the example app against the ad-server stand-in and prints what the popup shows:
 * mvn -q test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(new File("stubs/ads"), false);
		try {
			Robolectric.buildActivity(ExampleActivity.class).setup();
			ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication()
					.getSystemService(Context.WINDOW_SERVICE));
			View popup = null;
			for (int i = 0; i < 400 && popup == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				for (View view : windowManager.getViews()) {
					if (view instanceof Relaview) {
						popup = view;
					}
				}
			}
			System.out.println("queryflg: " + QConnect.queryflg());
			if (popup == null) {
				System.out.println("no popup");
			} else {
				ViewGroup pages = (ViewGroup) popup.findViewById(11169813);
				for (int i = 0; i < pages.getChildCount(); i++) {
					System.out.println("page " + i + ": ad " + pages.getChildAt(i).getTag());
				}
			}
			System.out.println("requests the stand-in received:");
			for (String request : server.requests) {
				System.out.println("  " + request);
			}
		} finally {
			server.stop();
		}
	}
}
