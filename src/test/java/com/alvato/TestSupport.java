package com.alvato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.alvato.viewtool.Relaview;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public final class TestSupport {
	public static final File SAMPLE = new File("stubs/ads");

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The popup the window manager holds, or null. */
	public static Relaview popup() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View view : windowManager.getViews()) {
			if (view instanceof Relaview) {
				return (Relaview) view;
			}
		}
		return null;
	}

	/** A copy of the sample data, for a test to change. */
	public static File copyOfSample(File dir) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(SAMPLE.toPath())) {
			files = walk.collect(Collectors.toList());
		}
		for (Path file : files) {
			Path target = dir.toPath().resolve(SAMPLE.toPath().relativize(file).toString());
			if (Files.isDirectory(file)) {
				Files.createDirectories(target);
			} else {
				Files.copy(file, target);
			}
		}
		return dir;
	}

	/** Makes the given app the one in front. */
	public static void setFrontApp(String packageName) {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	public static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
