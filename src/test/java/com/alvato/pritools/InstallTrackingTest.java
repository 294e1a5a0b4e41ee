package com.alvato.pritools;

import static com.alvato.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alvato.TestSupport;
import com.alvato.andtool.PrefsStore;
import com.alvato.stubs.AdServer;

import java.util.Collections;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
	private static final String PACKAGE = "com.example.sample";
	private final Application context = RuntimeEnvironment.getApplication();
	private final InstallPollTask poll = new InstallPollTask(context, "sample", "9", "t9", new Timer(), PACKAGE);
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(TestSupport.SAMPLE, false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void installPollSendsTheInstalledStatOnlyOnceInstalled() {
		poll.run();
		assertTrue(server.requests.isEmpty());
		install();
		poll.run();
		assertEquals(1, server.received("/api/intercut/stat/installed").size());
		assertTrue(server.requests.get(0).contains("&ad_id=9&track_id=t9&from=intercut"));
	}

	@Test
	public void activePollSendsTheActivatedStatWhenTheAppWasOpened() throws Exception {
		install();
		new PrefsStore(context, "qumiads").mark("in" + PACKAGE);
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName(PACKAGE, PACKAGE + ".Main"));
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setRecentTasks(Collections.singletonList(task));
		new ActivePollTask(poll, new Timer()).run();
		await(() -> server.received("/api/intercut/stat/actived").size() == 1);
		assertTrue(server.requests.get(0).contains("&ad_id=9&track_id=t9&from=intercut&"));
	}

	private void install() {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = PACKAGE;
		activity.name = PACKAGE + ".Main";
		activity.applicationInfo = info.applicationInfo;
		info.activities = new ActivityInfo[] { activity };
		shadowOf(context.getPackageManager()).installPackage(info);
	}
}
