package com.alvato.andtool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alvato.viewtool.MycpManager;

/**
 * On the UI thread: builds the popup from the cached ads and adds it to the window manager, unless
 * one is attached already.
 */
final class PopHandler extends Handler {
	PopHandler(QConnect owner) {
		super(Looper.getMainLooper());
	}

	@Override
	public final void handleMessage(Message msg) {
		if (QConnect.attached) {
			return;
		}
		QConnect.adlayoutcp = MycpManager.createRelaview();
		ImageView[] views = MycpManager.getAdViews();
		if (views != null) {
			for (ImageView view : views) {
				QConnect.adlayoutcp.addAdView(view);
			}
		}
		if (QConnect.popReady) {
			QConnect.windowManager = (WindowManager) QConnect.ctx.getSystemService(Context.WINDOW_SERVICE);
			QConnect.windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			QConnect.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			QConnect.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			QConnect.windowParams.gravity = Gravity.CENTER;
			QConnect.windowManager.addView(QConnect.adlayoutcp, QConnect.windowParams);
			QConnect.attached = true;
			PrefsStore infos = new PrefsStore(QConnect.ctx, "qcptocou");
			infos.mark("counts");
			infos.put("lastdisptime", System.currentTimeMillis());
		}
	}
}
