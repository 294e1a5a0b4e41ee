/*
 * Serves as the static entry point: it triggers Bota setup through its constructors and holds the
 * ad settings that Bota.parseConfig writes, such as intervals, the wallboard switch and the app
 * key. It also drives ad display: loading images through a file cache, removing the overlay view
 * from the WindowManager, and starting pop-up or delayed ad tasks. Most state is static and
 * shared, and ctx is replaced by whichever call ran last. ConnectQ should run first, because
 * getQConnectInstance(Context) builds from the appId and secretKey that ConnectQ stores.
 */
package com.alvato.andtool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alvato.pritools.AnimatorManager;
import com.alvato.viewtool.DraggableImageView;
import com.alvato.viewtool.MycpManager;
import com.alvato.viewtool.Relaview;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class QConnect {
	public  static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private static QConnect qumiConnectInstance = null;
	private String QuMiOffersManager = "QuMiOffersManager";
	
	/**
	 * Overwritten by most entry methods; getbitmap and the cookie helpers use whichever context
	 * was set last.
	 */
	public static Context	ctx;

	private String TEMP_STORGE_PATH_FILE = null;
	private static String TEMP_STORGE_PATH_DIR = "/qumi/";
	
	static Dialog mDia;
	static Dialog nDia;
	public static boolean closebutton = false;
	private boolean isrunning = false;

	private static boolean whetherrunning = false;

	/**
	 * Checked before removeView so the overlay is never removed twice; both close methods clear it
	 * after removing the view.
	 */
	static boolean attached = false;
	private boolean mypre = false;
	View adView;
	Timer timer;
	Timer timer1;
	public static boolean autoRefresh = true; // 开关
	boolean myflg = true;
	public static String displayAdURLParams;
	public static boolean popReady = true;
	public static int myrtime; // 插屏多长时间请求
	/**
	 * Cleared by ConnectQ, then overwritten by parseConfig with the ipdata text or with "fail".
	 */
	public static String myappkey = "";
	public static int myirtime; // 轮播广告多长时间请求
	public static boolean dcflg = true;
	public static int dctime = 0;
	public static boolean wlst = true; // 弹窗广告开关

	private static List mIAppInfo = null;

	private static JSONArray mbanList = null;
	int mInum = 0;
	public static String us = "";

	private static List mbanAppInfo = null;

	/**
	 * Shared with Bota, which copies it into every query it builds.
	 */
	static String mUserids = "";
	private static String appId;
	private static String secretKey;
	static Timer mTimer;

	private DraggableImageView floatView = null;
	static Relaview adlayoutcp;
	static WindowManager windowManager = null;
	WindowManager.LayoutParams windowManagerParams = null;
	Handler mPopHandler = new PopHandler(this);
	public Handler mHandler = new MainHandler(this);
	public int prvsadid = 0;
	public int prvsadnum = 0;

	public static Dialog getmDia() {
		return mDia;
	}

	public static String getUs() {
		return us;
	}

	public static QConnect getQConnectInstance() {
		return qumiConnectInstance;
	}

	/**
	 * Always replaces ctx, but creates an instance only when none exists yet.
	 */
	public static QConnect getQConnectInstance(Context context) {
		ctx = context;
		if (qumiConnectInstance == null) {
			qumiConnectInstance = new QConnect(context, appId, secretKey);
		}
		return qumiConnectInstance;

	}

	/**
	 * The constructors only log and call a Bota init; they do not register themselves as the
	 * singleton.
	 */
	public QConnect(Context context, String id, String key) {
		ctx = context;
		Log.i("qumi", "appid:" + id);
		Bota.init(context, id, key);
	}

	public QConnect(Context context, String id, String key, String channel) {
		ctx = context;
		Log.i("qumi", "appid:" + id);
		Bota.initWithChannel(context, id, key, channel);
	}

	public QConnect(Context context, String id, String key, String channel,
			String name) {
		ctx = context;
		Log.i("qumi", "appid:" + id + ", channel:"
				+ channel + ", username:" + name);
		Bota.initWithUser(context, id, key, channel, name);
	}

	public static JSONArray getMbanList() {
		return mbanList;
	}

	/**
	 * Resets the app key, stores both keys for later lazy creation, replaces the singleton, and
	 * starts a fresh list and Timer.
	 */
	public static void ConnectQ(Context context, String key1, String key2) {
		ctx = context;
		myappkey = "";
		appId = key1;
		secretKey = key2;
		qumiConnectInstance = new QConnect(context, key1, key2);
		mIAppInfo = new ArrayList();

		mTimer = new Timer();
	}

	/**
	 * Returns 32 lower-case hex characters of the MD5 of the UTF-8 bytes, or "" if MD5 or UTF-8 is
	 * unavailable.
	 */
	public static String md5(String string) {
		MessageDigest m = null;

		try {
			m = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		byte[] wB;
		try {
			wB = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		byte[] dB = m.digest(wB);

		StringBuffer hh = new StringBuffer();
		for (int i = 0; i < dB.length; i++) {
			// Masking turns the signed byte into 0–255. For example, (byte)-1 becomes 255, which
			// is "ff", and 10 is padded to "0a".
			int x = dB[i] & 0xFF;
			if (x < 16)
				hh.append("0");

			hh.append(Integer.toHexString(x));
		}

		return hh.toString();
	}

	public List getMbanAppInfo() {
		return mbanAppInfo;
	}

	public static void canceldialog() {
		if (mDia != null) {
			mDia.dismiss();
		}
	}

	public static void cancelnewdialog() {
		if (attached) {
			if (adlayoutcp != null) {
				windowManager.removeView(adlayoutcp);
				attached = false;
			}
		}
	}

	/**
	 * Downloads the image and caches it as /qumi/ plus the last URL path segment, on external
	 * storage when it is mounted and otherwise in the app's files directory. It returns null,
	 * after logging a code, when any step throws.
	 */
	final Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(imageUri); // 服务器资源地址
			HttpURLConnection conne = (HttpURLConnection) url.openConnection(); // 开启连接
			conne.setConnectTimeout(6 * 1000); // 设置超时时间
			conne.setDoInput(true);
			conne.connect(); // 联网
			InputStream in = conne.getInputStream(); // 获取输入流

			String[] parts = url.toString().split("/");
			TEMP_STORGE_PATH_FILE = TEMP_STORGE_PATH_DIR
					+ parts[parts.length - 1];

			String docFilePath;
			String dir;

			// getContentLength returns -1 when the server sends no length, so a cached file never
			// matches and the image is downloaded again.
			long total = conne.getContentLength();
			// =============================检查文件是否存在，不存在则新建===============================
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				docFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + TEMP_STORGE_PATH_FILE;
			} else {
				dir = ctx.getFilesDir().getPath();
				docFilePath = dir + TEMP_STORGE_PATH_FILE;
			}

			File checkFile = new File(docFilePath);

			boolean myflag = false; // 是否需要下载并缓存
			if (checkFile.exists()) { // 文件存在
				FileInputStream fis = new FileInputStream(checkFile);
				
				// A freshly opened FileInputStream reports the whole file size as available.
				long n = fis.available();
				fis.close();
				if (n != total) {
					 myflag = true;
				}
			} else { // 文件不存在，创建目录
				File tmpDir = null;
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
					tmpDir = new File(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + TEMP_STORGE_PATH_DIR);
				} else {
					tmpDir = new File(ctx.getFilesDir().getPath(),
							"/qumi");
				}
				tmpDir.mkdirs();
				myflag = true;
			}
			// --------------------------------------------------------------------------------------------
			if (myflag) {
				bitmap = BitmapFactory.decodeStream(in);

				File checkFile1 = new File(docFilePath);
				checkFile1.createNewFile();
				FileOutputStream outs = new FileOutputStream(docFilePath);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes as PNG, where the quality value is ignored, so the cache always holds
				// PNG whatever format the server sent.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] nn = baos.toByteArray();

				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
						nn);
				int len = 0;
				byte[] data = new byte[tInputStringStream.available()];
				while ((len = tInputStringStream.read(data)) != -1) {
					outs.write(data, 0, len);
				}
				tInputStringStream.close();
				outs.close();

			}

			// After a fresh download, the image is still decoded again from the written file, so
			// the result comes from disk whenever the file exists.
			File checkFile1 = new File(docFilePath);
			if (checkFile1.exists()) {
				FileInputStream cached = new FileInputStream(checkFile1);
				bitmap = BitmapFactory.decodeStream(cached);
				cached.close();
			} else {
				bitmap = BitmapFactory.decodeStream(in);
			}
			// --------------------------------------------------------------------------------------------

			conne.disconnect();
			in.close();
		} catch (Exception e) //
		{
			Log.i("qumi", "qumiconnect 1001");
		}

		return bitmap;

	}
	
	public static String getcookie(String type, String key) {
		// Opens a new PrefsStore for each call, using the current ctx and the given type as its
		// name.
		return new PrefsStore(ctx, type).getString(key);
	}

	public static void savecookie(String type, String key, String value) {
		new PrefsStore(ctx, type).put(key, value);
	}

	// 请求开关
	public static boolean queryflg() {
		// Stays false until a parsed configuration has "enabled" set to "true".
		return Bota.enabled;

	}

	public void initnewPopAd(Context con) {
		ctx = con;
		new MycpManager(ctx.getApplicationContext());

		// Runs PopAdTimerTask every 50 ms after a 50 ms delay; the task receives this timer.
		Timer timer=new Timer();
    	TimerTask task=new PopAdTimerTask(this,timer);
    	timer.schedule(task, 50,50);
		}
	
	public void initPopAd(Context con) {
		ctx = con;

		new MycpManager(ctx.getApplicationContext());
		AnimatorManager.getInstance(ctx).start();
	}

	public static List getmIAppInfo() {
		return mIAppInfo;
	}

	public static void setPopReady(boolean b) {
		popReady = b;
	
		return;
	}

	public void showDelayAd(final Context ctx) {
		// isrunning is private and never cleared by this class, so each instance starts the
		// delayed-ad thread at most once.
		if (isrunning) {
			return;
		}
		isrunning = true;
		new MycpManager(ctx.getApplicationContext());
        new Thread(new DelayAdTask(this)).start();
	}

	/**
	 * Starts the QReceiverm service, then runs showDelayAd on the singleton, which may be created
	 * here, rather than on this instance.
	 */
	public void showOutCpAd(Context con) {
		con.startService(new Intent(con, QReceiverm.class));
		getQConnectInstance(con).showDelayAd(con);
	}
	
	/**
	 * Does the same as cancelnewdialog, but swallows any exception from removeView.
	 */
	public static void closeads() {
		try {
		if (attached) {
				if (adlayoutcp != null) {
					windowManager.removeView(adlayoutcp);
					attached = false;
				}
		}
		} catch (Exception ex) {
		}
	}

}
