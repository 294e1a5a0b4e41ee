/*
 * Polls on the Timer it was scheduled with until the downloaded ad's package is installed. On the
 * first poll that finds it, it sends the installed stat, cancels that timer and starts an
 * ActivePollTask on a new timer. Its context, packageName, adId, trackId and appKey fields are
 * read directly by ActivePollTask and ActivationReporter. isInForeground is the launch check
 * ActivePollTask calls. Package presence comes from the package manager, and the launch check
 * scans recent tasks.
 */
package com.alvato.pritools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import com.alvato.andtool.Bota;
import com.alvato.andtool.HttpClient2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class InstallPollTask extends TimerTask {
          Context context;
          String appName;
          Timer timer;
          /**
           * Built once per task by Bota.buildQueryString and placed first in every stat query,
           * ahead of the ad_id and track_id pairs.
           */
          String appKey;
          String adId;
          String trackId;
          String packageName;

          public InstallPollTask(Context context, String appName, String adId,
                    String trackId, Timer timer, String packageName) {
                 this.context = context;
                 this.appName = appName;
                 this.adId = adId;
                 this.trackId = trackId;
                 this.timer = timer;
                 appKey = Bota.buildQueryString();
                 this.packageName = packageName;
                 
          }

          @Override
          public final void run() {
                 // once the package is installed, report it and start watching for its first launch
                 if (isPackageInstalled(packageName)) {
                           try {

                                   StringBuilder b = new StringBuilder();
                                   b.append(appKey).append("&ad_id=").append(adId)
                                   .append("&track_id=").append(trackId)
                                   .append("&from=intercut");
                                 String answer=HttpClient2.request( "http://api.adserver.example/api/intercut/stat/installed?",
                                                        b.toString());
                                 
                           
                                    // A null answer is only logged. A non-null answer is parsed as
                                    // JSON and its state read, but the value is discarded, so a
                                    // malformed body just throws into the empty catch.
                                    if (answer==null) {
                                             Log.i("qumi", "pinst 1003");
                                             
                                    }else
                                             new JSONObject(answer).getString("state");
                                   

                           } catch (Exception e) {
                           }
                           // Runs after the try block whatever the request did, so the installed
                           // stat is sent at most once per task, even when it fails.
                           timer.cancel();
                           Timer activeTimer = new Timer();
                           activeTimer.schedule(new ActivePollTask(this, activeTimer), 3000, 10000);

                 }
          }

          protected final boolean isInForeground(String pkgName) {
               
                 boolean isInForeground = false;

                 ActivityManager activityManager = (ActivityManager) context
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                          PackageManager pm = context.getPackageManager();
                   
                          // Only the 64 most recent tasks are examined, so a package whose task
                          // has fallen further back is not found.
                          int numTasks = 64;
                          try {
                                   List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
                                                             .getRecentTasks(numTasks, 0);

                                   for (ActivityManager.RecentTaskInfo task : recentTasks) {
                                             Intent intent = task.baseIntent;
                                             // Each task's base intent is resolved to an activity.
                                             // Unresolvable intents are skipped, and the owning
                                             // package is compared case-insensitively.
                                             ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);

                                             if (resolveInfo != null) {

                                                       String resolveInfoPkgName = resolveInfo.activityInfo.packageName;

                                                      

                                                       if (resolveInfoPkgName
                                                                          .equalsIgnoreCase(pkgName)) {
                                                                 isInForeground = true;
                                                                 // Returns at the first match, so any recent task for
                                                                 // the package counts, not only the one currently in
                                                                 // front.
                                                                 return isInForeground;
                                                       }
                                             }
                                   }
                          } catch (SecurityException ex) {
                                   // When task access is refused, getRecentTasks throws
                                   // SecurityException. The method then logs, shows a toast and
                                   // returns false, so ActivePollTask keeps polling.
                                   Log.e("qumi","权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
                                   Log.e("qumi","权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
                                   Log.e("qumi","权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
                                   Log.e("qumi","权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
                                   
                                   Toast.makeText(context.getApplicationContext(), "权限缺失，请在AndroidManifest.xml中添加", Toast.LENGTH_LONG).show();
                          }

                         
                 return isInForeground;
          }

 
          private boolean isPackageInstalled(String packagename) {
                 PackageInfo packageInfo;
                 try {
                          // Installed means the package manager knows the name.
                          // NameNotFoundException maps to false.
                          packageInfo = context.getPackageManager().getPackageInfo(
                                                    packagename, 0);
                 } catch (NameNotFoundException e) {
                          packageInfo = null;
                            
                 }
                 return packageInfo != null;
          }
}
