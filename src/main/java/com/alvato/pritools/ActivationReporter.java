/*
 * Runs on its own thread to send one activation stat request for an ad. The request is built from
 * the owning poll task's app key plus the ad id and track id. When the request yields a non-null
 * answer, it stamps the current time under a per-package key in the activation store, which
 * ActivePollTask reads to space out reports.
 */
package com.alvato.pritools;

import com.alvato.andtool.HttpClient2;
import com.alvato.andtool.PrefsStore;

final class ActivationReporter implements Runnable {
          final InstallPollTask owner;
          private final int adId;
          private final String trackId;
          private final String packageName;

          ActivationReporter(InstallPollTask owner, int adId, String trackId, String packageName) {
                 this.owner = owner;
                 this.adId = adId;
                 this.trackId = trackId;
                 this.packageName = packageName;
          }

     
     

    
          @Override public final void run() {
                 
           
              StringBuilder b=new StringBuilder()
              .append(this.owner.appKey).append("&ad_id=").append(adId).append("&track_id=").append(trackId).append("&from=intercut&");
              // The query ends with a trailing ampersand. A null answer leaves the stored
              // timestamp untouched.
              String answer=HttpClient2.request("http://api.adserver.example/api/intercut/stat/actived?",b.toString());
              
                       if (answer!=null) {
            
            
            PrefsStore activations = new PrefsStore(this.owner.context,"qumibanneractan");
            activations.put("acts"+packageName+"acttime", System.currentTimeMillis()
                      );
                       }
                       
          }
}
