/*
 * Gathers device, app and network details into static fields, turns them into a URL query string
 * for server requests, and reads the server's JSON configuration into the enabled flag and into
 * settings on QConnect. Each init variant stores the app code and secret and builds an instance.
 * Its constructor collects device info on the calling thread and then queues BotaInitTask on the
 * shared executor, so the static fields are filled before that task runs. buildQueryString reads
 * those fields fresh on every call, and handleResponse passes replies back onto the same executor.
 */
package com.alvato.andtool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import com.alvato.executor.SharedExecutor;
import com.alvato.net.NetResponse;

public class Bota {
	/**
	 * Set true by collectDeviceInfo when the telephony device ID is empty, all zeros or "0";
	 * nothing in this class sets it back to false.
	 */
	public static boolean emulator = false;
	private static Bota instance = null;
	/**
	 * Replaced by every constructor call, so the most recent init decides which client is held.
	 */
	private static HttpClient2 helper = null;
	public static boolean enabled = false;

	/**
	 * Device info is collected synchronously before the init task is queued. If the shared
	 * executor has been shut down, the task is skipped without any error.
	 */
	public Bota(Context context) {
		appContext = context;
				
		helper = new HttpClient2();	
	    collectDeviceInfo();	
		ExecutorService es = SharedExecutor.getExecutor();
		if( !es.isShutdown() ){
				es.execute(new BotaInitTask(this));
		}
	}
	
	private static Context appContext;
	private static String appCode;
	private static String appSecret;
	private static String channel = "";
	private static String userIds = "";
	private static String udid;
	private static String imei;
	/**
	 * Holds the raw telephony device ID, taken before imei is lower-cased or replaced by a stored
	 * random value.
	 */
	static String imeiAlias;
	/**
	 * Defaults to empty, so buildDeviceParams falls back to the device ID when no TelephonyManager
	 * is available.
	 */
	private static String imsi = "";
	private static String carrierName = "";
	private static String carrierCountryCode = "";
	private static String mobileCountryCode = "";
	private static String appPackage = "";
	private static String deviceName;
	private static String deviceManufacturer;
	private static String deviceType;
	// platform is a legacy field ... we are always Android
	private static String platform;
	private static String osVersion;
	private static String countryCode;
	private static String languageCode;
	private static String libraryVersion;
	private static int appVersionCode;
	private static String packageName;
	private String installReferral;
	private static String screenDensity = "";
	private static String screenLayoutSize = "";
	private static String connectionType = "";
	
	/**
	 * Copies QConnect.mUserids into userIds before building the instance, so a user id set earlier
	 * through QConnect is kept.
	 */
	public static void init(Context context, String identifier, String secretKey) {
		appContext = context;
		appCode = identifier;
		appSecret = secretKey;
		
		userIds=QConnect.mUserids;
		
		instance = new Bota(context);
	}
	/**
	 * Unlike init, this variant leaves userIds unchanged and sets only the channel.
	 */
	public static void initWithChannel(Context context, String identifier, String secretKey,String channel) {
		appContext = context;
		appCode = identifier;
		appSecret = secretKey;
		Bota.channel=channel;
	
		instance = new Bota(appContext);
	}
	/**
	 * Writes the name into both userIds and QConnect.mUserids, because buildQueryString re-reads
	 * mUserids on each call and would otherwise overwrite it.
	 */
	public static void initWithUser(Context context, String identifier, String secretKey,String channel,String name) {
		appContext = context;
		appCode = identifier;
		appSecret = secretKey;
		Bota.channel=channel;
		userIds=name;
		QConnect.mUserids=name;
	
		instance = new Bota(appContext);
	}
	/**
	 * Expects an object whose "state" is "success" and whose "data" holds "enabled", an optional
	 * "ipdata" and a "configure" section with "banner", "intercut" and "wallboard". Each nested
	 * part is read as a string and parsed again. A missing required key throws JSONException, and
	 * the method returns false, but any fields written before that point keep their new values. A
	 * non-numeric status or interval is a NumberFormatException, which is not caught here.
	 */
	static boolean parseConfig(String jsonString) {
	        JSONObject json_local;
			try {
				json_local = new JSONObject(jsonString);
				 if (json_local.getString("state").equalsIgnoreCase("success")) {    		      
				      JSONObject data_local=new JSONObject (json_local.getString("data"));
				  
				      JSONObject configure_local=new JSONObject (data_local.getString("configure"));
				      
				      JSONObject banner=new JSONObject (configure_local.getString("banner"));
				      
				      // Only the exact texts "true" and "false" change the flag; any other value
				      // leaves enabled as it was.
				      String enabledText=data_local.getString("enabled");
				      try {
				    	  // When present, the ipdata text replaces QConnect.myappkey; when absent,
				    	  // the exception is swallowed and the key is kept.
				    	  String ipurl=data_local.getString("ipdata");
				    	  if (ipurl!=null){
					       	  QConnect.myappkey=ipurl;
					        }
					} catch (Exception e) {
						// ipdata is optional
					}
				     
				      
				      if(enabledText != null){
				    	  if (enabledText.equals("true")) {
				    		  enabled = true;
				    	  }else if(enabledText.equals("false")){
				    		  enabled = false;
				    	  }
				      }
				      
//	<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<插屏广告
				      String  interval_time =banner.getString("interval_time");
				      // The banner's interval_time becomes the interstitial request interval; for
				      // example, "30" gives myrtime = 30.
				      QConnect.myrtime=Integer.valueOf(interval_time);  	
//	<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<轮播广告
				      JSONObject intercut=new JSONObject (configure_local.getString("intercut"));
				      String intercutStatusText=intercut.getString("status");
				      Integer intercutStatus=Integer.valueOf(intercutStatusText);	 //轮播广告开关
						 
				      JSONObject wallboard=new JSONObject (configure_local.getString("wallboard"));
				      int wallboardStatus=Integer.valueOf(wallboard.getString("status"));	 //弹窗广告开关
				          // Only status 2 switches the pop-up ad off. For example, "2" sets wlst
				          // to false, while "1" or "0" sets it to true.
				          if (wallboardStatus==2) {
								QConnect.wlst=false;
							}else{
								QConnect.wlst=true;
							}
				          
				      String bannerStatusText=banner.getString("status");
				      Integer bannerStatus=Integer.valueOf(bannerStatusText);
				      
				      
				      try {   
					      // When the intercut section has no interval_time, myirtime keeps its
					      // previous value.
					      String  inter_time =intercut.getString("interval_time");
					      QConnect.myirtime=Integer.valueOf(inter_time);
					} catch (Exception e) {
						// interval for the intercut ad is optional
					}
				      
				      return true;
				 }else {     
					  // A non-success state marks the app key as "fail" before returning false.
					  QConnect.myappkey="fail";
					  return false;
				  }
			} catch (JSONException e) {
				e.printStackTrace();
			} 

	       return false;
	}
	
	/**
	 * Builds credentials, then device params, then the Unix time in seconds, then the channel and
	 * user id, with a trailing "&". For example, 1234567 ms divided by 1000 gives timestamp=1234.
	 */
	public static String buildQueryString() {
		String query = "";
		query += "app_code=" + Uri.encode(Bota.appCode) + "&";
		query += "app_secretkey=" + Uri.encode(Bota.appSecret) + "&";

		query += buildDeviceParams() + "&";
		query += "timestamp=" + System.currentTimeMillis() / 1000 + "&";

		// Re-reads the shared user id on every call, so a change made through QConnect shows up in
		// the next query.
		userIds=QConnect.mUserids;
		query += "channel=" + Uri.encode(channel) + "&userid=" + Uri.encode(userIds);
		
		query += "&cutadtype=" + "1" + "&";
		return query;
	}
	
	public static String getPackageName(){
		return appPackage;
	}

	/**
	 * The required params come first. The optional ones are added only when their values are
	 * non-empty. Any exception in the optional block is printed, and the string built so far is
	 * returned.
	 */
	private static String buildDeviceParams() {
		String query = "";

		query += "udid=" + Bota.udid + "&";
		// With no IMSI, the device ID is sent in its place with imsied=0; otherwise the IMSI is
		// sent, unencoded, with imsied=1.
		if ((imsi==null) || (imsi.length()==0)){
			query += "imsi=" + Uri.encode(Bota.imei) + "&imsied=0&";
		} else if (imsi!=""){
			query += "imsi=" + Bota.imsi + "&imsied=1&";
		}		
		query += "imei=" + Uri.encode(Bota.imei) + "&";
		query += "device_name=" + Uri.encode(Bota.deviceName) + "&";
		query += "device_manufacturer=" + Uri.encode(Bota.deviceManufacturer) + "&";
		query += "device_type=" + Uri.encode(Bota.deviceType) + "&";
		query += "os_version=" + Uri.encode(Bota.osVersion) + "&";
		query += "country_code=" + Uri.encode(Bota.countryCode) + "&";
		query += "language_code=" + Uri.encode(Bota.languageCode) + "&";
		query += "app_version_code=" + Bota.appVersionCode + "&";
		query += "package_name=" + Uri.encode(Bota.packageName) + "&";
		query += "library_version=" + Uri.encode(Bota.libraryVersion) + "&";
		query += "platform=" + Uri.encode(Bota.platform) + "&";
		
		try{
			if(Bota.carrierName.length() > 0){
				query += "&";
				query += "carrier_name=" + Uri.encode(Bota.carrierName);
			}
			
			if(Bota.carrierCountryCode.length() > 0  && Bota.mobileCountryCode.length() > 0){
				query += "&";
				query += "carrier_country_code=" + Uri.encode(Bota.carrierCountryCode);
				query += "&";
				query += "mobile_country_code=" + Uri.encode(Bota.mobileCountryCode);
			}
			
			if(Bota.screenDensity.length() > 0 && Bota.screenLayoutSize.length() > 0){
				query += "&";
				query += "screen_density=" + Uri.encode(Bota.screenDensity) + "&";
				query += "screen_layout_size=" + Uri.encode(Bota.screenLayoutSize);
				
			}
			
			// Refreshed on every build, because the active network can change between requests.
			Bota.connectionType = getNetworkType();
			if(Bota.connectionType.length() > 0){
				query += "&";
				query += "connection_type=" + Uri.encode(Bota.connectionType);
			}		
			
			// Read live from the resources, so the width and height are in pixels for the current
			// orientation.
			DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			query += "&";
			query += "screen_height=" + Uri.encode(String.valueOf(screenHeight));
			query += "&";
			query += "screen_width=" + Uri.encode(String.valueOf(screenWidth));
		}catch (Exception e) {
			e.printStackTrace();
		}

		return query;
	}
	
	/**
	 * Returns "wifi" for WiFi or WiMAX, "mobile" for any other active network type, and "" when
	 * there is no active network or any call throws.
	 */
	private static String getNetworkType() {
		String networkType = "";
		  try{
			  NetworkInfo ni = null;
			  ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			  if(conMan != null && conMan.getActiveNetworkInfo() != null){
			   ni = conMan.getActiveNetworkInfo();
			   switch(ni.getType())
			   {
				case ConnectivityManager.TYPE_WIMAX: //（WiMAX networks）
				case ConnectivityManager.TYPE_WIFI:
				{
						networkType = "wifi";
						break;
				}
				default:
				{
					networkType = "mobile";
					break;
				}
			  }
			}
		}catch(Exception ex){
		}
		
		return networkType;
	}
	@SuppressWarnings("deprecation")
	private void collectDeviceInfo(){
		PackageManager packageManager = appContext.getPackageManager();
		PackageInfo info;
		try{
			// device-specific stuff
			Bota.udid = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				
			info = packageManager.getPackageInfo(appContext.getPackageName(),0);
			appVersionCode = info.versionCode;
			packageName = info.packageName;
			    
			// deviceType and platform are fixed codes, both "1".
			deviceType = "1";
			platform = "1";
			deviceName = android.os.Build.MODEL;
			deviceManufacturer = android.os.Build.MANUFACTURER;
			osVersion = android.os.Build.VERSION.RELEASE;
			countryCode = Locale.getDefault().getCountry();
			languageCode = Locale.getDefault().getLanguage();
			libraryVersion = "27.2.201";
			
			//获取IMEI和保存了的之前的referral
			SharedPreferences prefs = appContext.getSharedPreferences("qumiPreferences", Context.MODE_PRIVATE);
			try {
				TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					imeiAlias = imei = telephonyManager.getDeviceId();
					imsi = telephonyManager.getSubscriberId();
					
					carrierName = telephonyManager.getNetworkOperatorName();
					carrierCountryCode = telephonyManager.getNetworkCountryIso();
					mobileCountryCode = telephonyManager.getNetworkOperator();
				}
				
				boolean useRandomIMEI = false;
				
				// A null ID only triggers a random replacement. An empty, all-zero or "0" ID also
				// marks the device as an emulator. A real ID is lower-cased.
				if (imei == null) {
					useRandomIMEI = true;
				} else if(imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0")) {
					emulator = true;
					useRandomIMEI = true;
				} else{
					imei = imei.toLowerCase();
				}

				if (useRandomIMEI) {
					if(Integer.parseInt(Build.VERSION.SDK) >= 9){
						imei = "000000000000000";
					if(imei.length() == 0 || imei.equals("000000000000000") || imei.equals("0") || imei.equals("unknown"))
							useRandomIMEI = true;
					else{
						imei = imei.toLowerCase();
							useRandomIMEI = false;
					}
				}
			}

			// The replacement is "EMULATOR" followed by 32 characters, all lower-cased, so it is
			// 40 characters long. Each index is (int)(random*100) % 30, which gives 0–29, so
			// characters come only from "1234567890" and "a" to "t". The value is stored under
			// "emulator" and reused on later runs, so the ID stays stable.
			if (useRandomIMEI) {
					StringBuffer random = new StringBuffer();
			random.append("EMULATOR");
			
					String preRandomIMEI = prefs.getString("emulator", null);
				if( (preRandomIMEI == null) || preRandomIMEI.equals("") ){
	
				String codeStr="1234567890abcdefghijklmnopqrstuvw";
				for (int j = 0; j < 32; j++)
				{
					String sub=codeStr.charAt ((int)((Math.random ()*100))%30)+"";
					random.append (sub);
				}

				imei = random.toString().toLowerCase();
					
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("emulator",imei);
				// commit writes synchronously on the constructor's thread, so the stored ID exists
				// before the init task is queued.
				editor.commit();
			} else{
					imei = preRandomIMEI;
			}
			}
			} catch (Exception e) {
				imei = null;
			} 
			
			try{
				// Density and layout size are read only above API 3. If they fail, they stay
				// empty, and buildDeviceParams then omits both.
				if( Integer.parseInt(Build.VERSION.SDK) > 3  ){		
					DisplayInfo displayInfo= new DisplayInfo(appContext);
					screenDensity = displayInfo.getDensityDpi() + "";
					
					screenLayoutSize = displayInfo.getScreenLayoutSize() + "";
				}
			}
			catch(Exception ex){}
			
			// The stored referral replaces installReferral only when it is non-empty.
			String referral = prefs.getString("InstallReferral", null);
			if (referral != null && !referral.equals("")) {
				installReferral = referral;
			}
			
			// Set last inside the outer try, so any earlier failure leaves getPackageName
			// returning "".
			appPackage = appContext.getPackageName();
			} catch (Exception e) {
		}
	}

	// Hands a response over to a background task on the shared executor
	static void handleResponse(Bota bota, NetResponse response) {
		// When the executor has been shut down, the response is dropped without any error.
		if (!SharedExecutor.getExecutor().isShutdown()) {
			SharedExecutor.getExecutor().execute(new BotaResponseTask(bota, response));
		}
	}
}
