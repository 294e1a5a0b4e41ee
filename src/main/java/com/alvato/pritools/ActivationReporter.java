package com.alvato.pritools;

import com.alvato.andtool.HttpClient2;
import com.alvato.andtool.PrefsStore;

final class ActivationReporter implements Runnable {
          final InstallPollTask owner;
          private final int adId;
          private final String trackId;
          private final String packageName;

          ActivationReporter(InstallPollTask owner2, int adId2, String trackId2, String packageName2) {
                 this.owner=owner2;
                 this.adId = adId2;
                 this.trackId = trackId2;
                 this.packageName = packageName2;
          }

     
     

    
          @Override public final void run() {
                 
           
              StringBuilder b=new StringBuilder()
              .append(this.owner.appKey).append("&ad_id=").append(adId).append("&track_id=").append(trackId).append("&from=intercut&");
              String fstring=HttpClient2.request("http://api.adserver.example/api/intercut/stat/actived?",b.toString());
              
                       if (fstring!=null) {
            
            
            PrefsStore psa = new PrefsStore(this.owner.context,"qumibanneractan");
            psa.put("acts"+packageName+"acttime", System.currentTimeMillis()
                      );
                       }
                       
          }
}
