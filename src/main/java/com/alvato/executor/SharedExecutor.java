/*
 * Creates one cached thread pool lazily on first request and hands the same pool to every caller.
 * The synchronized getter stops concurrent first calls from creating two pools.
 */
package com.alvato.executor;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedExecutor {
	public static String tag = "";
	private static ExecutorService executor=null;
	public static final int sdkVersion = Build.VERSION.SDK_INT;

	public synchronized static ExecutorService getExecutor(){
		if(executor==null){
			executor=Executors.newCachedThreadPool();
		}
		return executor;
	}
	
}
