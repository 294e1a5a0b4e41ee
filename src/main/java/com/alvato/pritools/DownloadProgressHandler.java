/*
 * Redraws an ApkDownloadThread's progress notification from that thread's fields on the looper
 * where the thread object was built. The message code picks the title: 0 for in progress, 1 for
 * finished, 2 for failed. Every case posts under the ad id parsed back from adId, replacing the
 * notification the download thread created.
 */
package com.alvato.pritools;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadProgressHandler extends Handler { 
          final ApkDownloadThread owner;

          DownloadProgressHandler(ApkDownloadThread owner) {
                 this.owner = owner;
          }

          @Override
          public final void handleMessage(Message msg) {
                 super.handleMessage(msg);
                 switch (msg.what) {
                 // Only this case swaps progressIntent for one that opens the package installer on
                 // saveDir/apkName.apk, so tapping the finished notification starts the install.
                 case 1:

                          Intent intent = new Intent();
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                          intent.setAction(Intent.ACTION_VIEW);
                          Uri uri = Uri.fromFile(new File(owner.saveDir
                                             + File.separator + owner.apkName
                                             + ".apk"));

                          intent.setDataAndType(uri,
                                             "application/vnd.android.package-archive");

                          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                          owner.progressIntent = PendingIntent.getActivity(owner.context, 0,
                                             intent, 0);
                          
                          owner.progressNotification.setLatestEventInfo(owner.context,
                                             "下载完成 " + owner.apkName + ".apk", "下载已经完成:" + owner.progress
                                                               + "%", owner.progressIntent);
                          

                          // Integer.parseInt reverses the String.valueOf done in the download
                          // thread's constructor, so the id matches the first notification.
                          owner.notificationManager.notify(Integer.parseInt(owner.adId),
                                             owner.progressNotification);
                          
                          break;
                 // Reuses whatever progressIntent is current, so after case 1 has run, this text
                 // would also carry the installer intent.
                 case 0:

                          owner.progressNotification.setLatestEventInfo(owner.context, "正在下载 "
                                             + owner.apkName + ".apk",
                                             "下载已经完成:" + owner.progress + "%", owner.progressIntent);

                          owner.notificationManager.notify(Integer.parseInt(owner.adId),
                                             owner.progressNotification);

                          break;
                 // Sent by failed(). The text still shows the last percentage reached, e.g. 37 if
                 // the stream broke there.
                 case 2:

                          owner.progressNotification.setLatestEventInfo(owner.context, "下载失败 "
                                             + owner.apkName + ".apk",
                                             "下载已经完成:" + owner.progress + "%", owner.progressIntent);

                          owner.notificationManager.notify(Integer.parseInt(owner.adId),
                                             owner.progressNotification);

                          break;
                 default:
                          break;
                 }
          }

}
