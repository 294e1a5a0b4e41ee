package com.alvato.viewtool;

import static com.alvato.TestSupport.await;
import static com.alvato.TestSupport.popup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvato.TestSupport;
import com.alvato.andtool.QConnect;
import com.alvato.andtool.QOuterCPActivity;
import com.alvato.stubs.AdServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Application context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(TestSupport.SAMPLE, false);
	}

	@After
	public void tearDown() {
		QConnect.closeads();
		server.stop();
	}

	@Test
	public void webAdTapOpensItsPageAndClosesThePopup() throws Exception {
		page("8").performClick();
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(QOuterCPActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://ads.example/page/8", started.getStringExtra("includeUrl"));
		await(() -> server.received("/api/intercut/stat/clicked").size() == 1);
		assertTrue(server.requests.get(server.requests.size() - 1).contains("&ad_id=8&track_id=t8&from=intercut&"));
		assertNull(popup());
	}

	@Test
	public void outerActivityLoadsItsUrl() {
		Intent intent = new Intent(context, QOuterCPActivity.class).putExtra("includeUrl", "http://ads.example/page/7");
		QOuterCPActivity activity = Robolectric.buildActivity(QOuterCPActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://ads.example/page/7", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void appAdTapDownloadsTheApkAndOpensTheInstaller() throws Exception {
		page("9").performClick();
		File apk = new File(context.getFilesDir(), "sample.apk");
		await(() -> server.received("/api/intercut/stat/downloaded").size() == 1);
		assertTrue(server.requests.get(server.requests.size() - 1).contains("&ad_id=9&track_id=t9&from=intercut"));
		assertArrayEquals(Files.readAllBytes(new File(TestSupport.SAMPLE, "apk/sample.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		await(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent installer = shadowOf(context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> String.valueOf(title(shadowOf(notifications).getNotification(9))).startsWith("下载完成 sample.apk"));
	}

	@Test
	public void apkTheServerLacksIsReportedAsFailed() throws Exception {
		server.stop();
		File folder = TestSupport.copyOfSample(temp.newFolder());
		new File(folder, "apk/sample.apk").delete();
		server = new AdServer(folder, false);
		page("9").performClick();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> String.valueOf(title(shadowOf(notifications).getNotification(9))).startsWith("下载失败 sample.apk"));
		assertTrue(server.received("/api/intercut/stat/downloaded").isEmpty());
		assertNull(shadowOf(context).getNextStartedActivity());
	}

	private View page(String adId) throws Exception {
		QConnect.ConnectQ(context, "app1", "secret1");
		QConnect.getQConnectInstance().initnewPopAd(context);
		await(() -> popup() != null);
		return popup().scrollLayout.findViewWithTag(adId);
	}

	private static CharSequence title(Notification notification) {
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE);
	}
}
