package com.alvato.andtool;

import static com.alvato.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alvato.TestSupport;
import com.alvato.stubs.AdServer;
import com.alvato.viewtool.MycpManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QConnectTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void setUp() {
		Bota.enabled = false;
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void connectQReadsTheServersConfig() throws Exception {
		server = new AdServer(TestSupport.SAMPLE, false);
		// Without the phone-state permission the carrier stays unknown; the rest is still sent.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		QConnect.ConnectQ(context, "app1", "secret1");
		await(() -> QConnect.queryflg() && MycpManager.displayInterval == 30);
		assertTrue(QConnect.wlst);
		assertEquals(30, QConnect.myrtime);
		assertEquals(20, QConnect.myirtime);
		assertTrue(server.received("/api/intercut/config?app_code=app1&").size() == 1);
		assertTrue(server.requests.get(0).contains("&connection_type=mobile&screen_height="));
	}

	@Test
	public void startWithChannelAndUserSendsBoth() throws Exception {
		server = new AdServer(TestSupport.SAMPLE, false);
		new QConnect(context, "app1", "secret1", "shop 2", "bob");
		await(() -> !server.received("/api/intercut/config").isEmpty());
		assertTrue(server.requests.get(0).contains("&channel=shop%202&userid=bob&"));
	}

	@Test
	public void configThatFailedLeavesAdsOff() throws Exception {
		File folder = temp.newFolder();
		TestSupport.write(new File(folder, "config.json"), "{\"state\":\"fail\"}");
		server = new AdServer(folder, false);
		QConnect.ConnectQ(context, "app1", "secret1");
		await(() -> "fail".equals(QConnect.myappkey));
		assertFalse(QConnect.queryflg());
	}

	@Test
	public void configTurnsAdsAndThePopupOff() {
		Bota.enabled = true;
		assertTrue(Bota.parseConfig("{\"state\":\"success\",\"data\":{\"enabled\":\"false\",\"configure\":{"
				+ "\"banner\":{\"status\":\"1\",\"interval_time\":\"5\"},\"intercut\":{\"status\":\"1\"},"
				+ "\"wallboard\":{\"status\":\"2\"}}}}"));
		assertFalse(QConnect.queryflg());
		assertFalse(QConnect.wlst);
		assertEquals(5, QConnect.myrtime);
		assertFalse(Bota.parseConfig("{\"state\":\"success\"}"));
	}

	@Test
	public void cookieKeepsItsValue() {
		QConnect.ctx = context;
		QConnect.savecookie("session", "token", "abc");
		assertEquals("abc", QConnect.getcookie("session", "token"));
		assertNull(QConnect.getcookie("other", "token"));
	}

	@Test
	public void md5IsHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", QConnect.md5("abc"));
	}
}
