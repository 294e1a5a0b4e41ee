package com.alvato.viewtool;

import static com.alvato.TestSupport.await;
import static com.alvato.TestSupport.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.os.Looper;

import com.alvato.TestSupport;
import com.alvato.andtool.PrefsStore;
import com.alvato.andtool.QConnect;
import com.alvato.andtool.QReceiverm;
import com.alvato.stubs.AdServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The popup behind other apps: QReceiverm runs initPopAd, whose checks honour the excluded apps. */
@RunWith(RobolectricTestRunner.class)
public class InitPopAdTest {
	@Test
	public void popupShowsOverAnotherAppButNotAnExcludedOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AdServer server = new AdServer(TestSupport.SAMPLE, false);
		try {
			PrefsStore shown = new PrefsStore(context, "qcptocou");
			// In showStateFollowsItsRules, getShowState gives 1 before counts is marked and moves
			// off 1 after the mark, so the test marks it up front.
			shown.mark("counts");
			TestSupport.setFrontApp("com.other.excluded");
			QConnect.ConnectQ(context, "app1", "secret1");
			await(() -> QConnect.queryflg());
			QReceiverm service = Robolectric.setupService(QReceiverm.class);
			// With a null intent the service must still ask to be restarted.
			assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
			MycpManager.getExcludedPackages().add("com.other.excluded");
			// This runs 150 rounds of 20 ms, about three seconds of wall time. Each round idles
			// the paused main looper so the service's posted checks run while the excluded app is
			// in front.
			for (int i = 0; i < 150; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(popup());
			TestSupport.setFrontApp("com.other.game");
			// The same service shows the popup after the front app changes, with no restart, so it
			// keeps checking.
			await(() -> popup() != null);
		} finally {
			// The server is stopped in finally so port 80 is free for the next test even when an
			// assertion fails.
			QConnect.closeads();
			server.stop();
		}
	}
}
