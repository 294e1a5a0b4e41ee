package com.alvato.viewtool;

import static com.alvato.TestSupport.await;
import static com.alvato.TestSupport.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvato.TestSupport;
import com.alvato.andtool.PrefsStore;
import com.alvato.andtool.QConnect;
import com.alvato.andtool.QReceiverm;
import com.alvato.pritools.AdItem;
import com.alvato.pritools.AdManager;
import com.alvato.stubs.AdServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	/**
	 * Tests that rewrite data work on a copy of the sample in this folder, so TestSupport.SAMPLE
	 * stays unchanged for the other tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@After
	public void tearDown() {
		QConnect.closeads();
		// The server is null in showStateFollowsItsRules, which never starts one.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void initnewPopAdShowsTheCachedAdsSwipesAndCloses() throws Exception {
		File folder = TestSupport.copyOfSample(temp.newFolder());
		// The list holds at least three ads (index 2 is t9 in listThatFailedKeepsTheOldList). With
		// img/9.png gone, only ads 8 and 7 become pages.
		new File(folder, "img/9.png").delete();
		new File(context.getFilesDir(), "qumi").mkdirs();
		// A short cached file stands in place of image 8; the assertion below shows the popup
		// downloads it again rather than using it.
		TestSupport.write(new File(context.getFilesDir(), "qumi/8.png"), "cut short");
		server = new AdServer(folder, false);
		QConnect.ConnectQ(context, "app1", "secret1");
		QConnect.getQConnectInstance().initnewPopAd(context);
		await(() -> popup() != null);
		Relaview relaview = popup();
		MScrollLayout pages = relaview.scrollLayout;
		assertEquals(2, pages.getChildCount());
		assertEquals("8", pages.getChildAt(0).getTag());
		assertEquals("7", pages.getChildAt(1).getTag());
		assertTrue(new File(context.getFilesDir(), "qumi/8.png").length() > "cut short".length());
		// A single showing sets counts to 1 and records lastdisptime.
		assertEquals(1, new PrefsStore(context, "qcptocou").getInt("counts"));
		assertTrue(new PrefsStore(context, "qcptocou").getLong("lastdisptime") > 0);

		AdManager.getInstance().loadAds();
		// A dx of -100 moves to page 1, ad 7. That sends one displayed stat carrying ad_id=7 and
		// track_id=t7, and turns dot 1 white and dot 0 grey.
		swipe(pages, -100);
		await(() -> server.received("/api/intercut/stat/displayed").size() == 1);
		assertTrue(server.requests.get(server.requests.size() - 1).contains("&ad_id=7&track_id=t7&from=intercut&"));
		assertEquals(dotColor(relaview, 1), 0xFFFFFFFF);
		assertEquals(dotColor(relaview, 0), 0xFF808080);
		swipe(pages, 100);
		await(() -> server.received("/api/intercut/stat/displayed").size() == 2);
		// Page 1 was already reported, so returning to it adds no third stat within the 300 ms
		// wait.
		swipe(pages, -100);
		Thread.sleep(300);
		assertEquals(2, server.received("/api/intercut/stat/displayed").size());

		((ViewGroup) relaview.getChildAt(0)).getChildAt(2).performClick();
		assertNull(popup());
	}

	@Test
	public void showStateFollowsItsRules() {
		new MycpManager(context);
		// The interval is 30 seconds, so a last display 31000 ms ago counts as past it.
		MycpManager.setDisplayInterval(30);
		assertEquals(1, MycpManager.getShowState());
		PrefsStore shown = new PrefsStore(context, "qcptocou");
		shown.mark("counts");
		shown.put("lastdisptime", System.currentTimeMillis());
		TestSupport.setFrontApp("com.other.game");
		// Counts is marked, the last display was just now, and another app is in front, so the
		// state is 2.
		assertEquals(2, MycpManager.getShowState());
		shown.put("lastdisptime", System.currentTimeMillis() - 31000);
		// With the interval passed the state becomes 0.
		assertEquals(0, MycpManager.getShowState());
		MycpManager.getExcludedPackages().add("com.other.game");
		// The same timing with the front app excluded, or with this app's own package in front,
		// gives 2 again.
		assertEquals(2, MycpManager.getShowState());
		TestSupport.setFrontApp(context.getPackageName());
		assertEquals(2, MycpManager.getShowState());
	}

	@Test
	public void showOutCpAdStartsTheServiceAndShowsThePopup() throws Exception {
		server = new AdServer(TestSupport.SAMPLE, false);
		QConnect.ConnectQ(context, "app1", "secret1");
		QConnect.getQConnectInstance().showOutCpAd(context);
		assertEquals(QReceiverm.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		await(() -> popup() != null);
		QConnect.closeads();
		assertNull(popup());
	}

	@Test
	public void listThatFailedKeepsTheOldList() throws Exception {
		File folder = TestSupport.copyOfSample(temp.newFolder());
		server = new AdServer(folder, false);
		AdManager.getInstance().loadAds();
		List before = AdManager.getInstance().getAdList();
		assertEquals("t9", ((AdItem) before.get(2)).getTrackId());
		// The reload with a fail state must leave the earlier list in place.
		TestSupport.write(new File(folder, "list.json"), "{\"state\":\"fail\",\"data\":[]}");
		AdManager.getInstance().loadAds();
		assertEquals(before, AdManager.getInstance().getAdList());
	}

	/**
	 * Sends down, move and up at one timestamp along y=50, moving dx pixels from x=150. A negative
	 * dx goes to the next page.
	 */
	private static void swipe(MScrollLayout pages, float dx) {
		long now = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150 + dx, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150 + dx, 50, 0));
	}

	private static int dotColor(Relaview relaview, int page) {
		ImageView dot = (ImageView) relaview.pageControl.getChildAt(page);
		// Pixel (8,8) of the dot bitmap reads white 0xFFFFFFFF for the current page and grey
		// 0xFF808080 for the others.
		return ((BitmapDrawable) dot.getDrawable()).getBitmap().getPixel(8, 8);
	}
}
