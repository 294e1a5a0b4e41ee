/*
 * Downloads an advertised APK on a background thread and writes it under external storage when
 * mounted, or under the app's files directory otherwise. Progress is shown in a notification
 * updated through DownloadProgressHandler, which reads this object's progress, apkName, saveDir
 * and notification fields. The constructor posts the first notification under the ad id. run()
 * then streams the body, sends the downloaded stat, opens the system package installer on the
 * file, and either reports the install at once or schedules InstallPollTask. An IOException raised
 * before the installer opens goes to failed().
 */
package com.alvato.pritools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.alvato.andtool.Bota;
import com.alvato.andtool.HttpClient2;
import com.alvato.andtool.InstallTracker;
import com.alvato.andtool.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApkDownloadThread extends Thread
{
  String adId;
  private String appKey;
  String apkName;
  String saveDir = "";
  Context context;
  private String url;
  /**
   * Percentage from 0 to 100, written by run() and read by DownloadProgressHandler for the
   * notification text.
   */
  int progress;
  private PendingIntent pendingIntent;
  private Timer installTimer;
  private InstallTracker helper;
  boolean running = true;
  NotificationManager notificationManager;
  private Notification notification;
  private String packageName;
  private String trackId;
  Timer progressTimer = new Timer();
  Handler handler = new Handler();
  PendingIntent progressIntent;
  Notification progressNotification;
  /**
   * Created with this object, so it runs on the constructing thread's looper. Messages 0, 1 and 2
   * select the downloading, finished and failed texts.
   */
  Handler progressHandler = new DownloadProgressHandler(this);
  final Runnable updateTask = new ProgressUpdateTask(this);
  
  public ApkDownloadThread(Context context, String url, int adId, String name, String packageName, String trackId, Notification progressNotification, PendingIntent progressIntent)
  {
    this.url = url;
    this.adId = String.valueOf(adId);
    appKey = Bota.buildQueryString();
    progress = 0;
    helper = new InstallTracker();
    apkName = name;
    this.packageName = packageName;
    this.context = context;
    this.trackId = trackId;
    this.progressNotification = progressNotification;
    this.progressIntent = progressIntent;
    
    // Whichever directory is picked here is also used later to build the installer URI, so both
    // paths always match.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    } else {
      saveDir = this.context.getFilesDir().getPath();
    }



    notification = new Notification();
    notification.icon = android.R.drawable.stat_sys_download_done;
    notification.tickerText = "下载";

    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
    

    
    notificationManager = ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE));
    


    notification.setLatestEventInfo(this.context, "准备下载", "接收数据中,即将下载" + apkName, pendingIntent);
    

    // The notification id is the ad id, the same id DownloadProgressHandler parses back from adId,
    // so later updates replace this notification rather than adding another.
    notificationManager.notify(adId, notification);
  }
  
  public final void run()
  {
    // Progress reporting starts before the request is made, which is why failed() must stop the
    // handler callback, the timer and queued messages.
    handler.post(updateTask);
    

    // First tick runs immediately, then every 1000 ms on the timer's own thread.
    progressTimer.schedule(new ProgressTickTask(this), 0L, 1000L);
    
    PrefsStore stats = new PrefsStore(context, "qumiAppStats");
    stats.mark(apkName);
    stats.put(apkName + "dStart", System.currentTimeMillis());
    
    HttpClient httpClient = new DefaultHttpClient();
    
    HttpGet get = new HttpGet(url);
    
    try
    {
      HttpResponse response = httpClient.execute(get);
      // A non-200 status is turned into an IOException so it takes the same failed() path as
      // network errors.
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
      }
      HttpEntity entity = response.getEntity();
      

      // HttpEntity reports a negative length when it is unknown; progress then is not updated in
      // the loop and only jumps to 100 at the end.
      long length = entity.getContentLength();
      
      InputStream is = entity.getContent();
      FileOutputStream fileOutputStream = null;
      if (is != null)
      {
        File file = new File(saveDir + File.separator + apkName + ".apk");
        if (!file.exists())
        {

          new File(context.getFilesDir().getPath()).mkdirs();
        }
        


        // World-readable for the installer, but not writable by other apps.
        context.openFileOutput(apkName + ".apk", Context.MODE_WORLD_READABLE | Context.MODE_APPEND).close();
        
        fileOutputStream = new FileOutputStream(file);
        int ch;
        byte[] buf = new byte[1024];
        int count = 0;
        while ((ch = is.read(buf)) != -1)
        {
          fileOutputStream.write(buf, 0, ch);
          count += ch;
          
          if (length > 0L) {
            // Float arithmetic keeps count*100 from overflowing int; e.g. 512000 of 2048000 bytes
            // gives 25.
            progress = ((int)(count * 100.0F / (float)length));
          }
        }
      }
      fileOutputStream.flush();
      if (fileOutputStream != null) {
        fileOutputStream.close();
      }
      // Forced to 100 so the final text reads complete even when the length was unknown.
      progress = 100;

      PrefsStore popStore = new PrefsStore(context, "qumipopid");
      // Maps "pop" plus the package name to the ad id in the pop store.
      popStore.put("pop" + packageName, adId);


      // Any failure of the downloaded stat is swallowed so it never stops the installer from
      // opening.
      try
      {
        StringBuilder query = new StringBuilder();
        query.append(appKey).append("&ad_id=").append(adId).append("&track_id=").append(trackId).append("&from=intercut");
        HttpClient2.request( "http://api.adserver.example/api/intercut/stat/downloaded?",
                          query.toString());
      }
      catch (Exception localException) {}

      stats.put("po" + apkName + "dFinishTime", System.currentTimeMillis());
      stats.put("po" + packageName + "dFinishTime", System.currentTimeMillis());

      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.setAction(Intent.ACTION_VIEW);
      // Same path as the file written above, so the installer opens exactly that file.
      Uri uri = Uri.fromFile(new File(saveDir + File.separator + apkName + ".apk"));
        

      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      context.startActivity(intent);
        
      // report right away if already installed, otherwise poll until the package appears
      if (InstallTracker.isPackageInstalled(context, packageName)) {
        InstallTracker.reportInstalled(adId, trackId);
      } else {
        this.installTimer = new Timer();
          
        // First check after 10 seconds, then every 20 seconds. The task receives installTimer so
        // it can cancel its own schedule once the package appears.
        this.installTimer.schedule(new InstallPollTask(context, this.apkName, this.adId, this.trackId, this.installTimer, this.packageName), 10000L, 20000L);
      }
        
      PrefsStore adsStore = new PrefsStore(this.context,"qumiads");
       // Writes the "in" entry that ActivePollTask requires before reporting an activation.
       adsStore.mark("in"+this.packageName);
    }
    
    catch (IOException ex) { failed(); }
  }

  // Drops the progress updates still to come and shows the failure in the notification.
  private void failed()
  {
    progressTimer.cancel();
    handler.removeCallbacks(updateTask);
    // Dropping queued message 0 first keeps a pending downloading update from overwriting the
    // failure text sent as message 2.
    progressHandler.removeMessages(0);
    progressHandler.sendEmptyMessage(2);
  }
}
