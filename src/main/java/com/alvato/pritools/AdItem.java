package com.alvato.pritools;

import org.json.JSONObject;

/**
 * One ad of the server's list.
 */
public final class AdItem {
	private final String adId;
	private final String imageUrl;
	private final int type;
	private final String url;
	private final String trackId;
	private final String launchTarget;
	private final String launchParams;

	AdItem(JSONObject json) {
		adId = json.optString("ad_id");
		imageUrl = json.optString("image");
		type = json.optInt("type");
		url = json.optString("url");
		trackId = json.optString("track_id");
		launchTarget = json.optString("package");
		launchParams = json.optString("name");
	}

	public String getAdId() {
		return adId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** 2 is an app to download; any other type is a web page. */
	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTrackId() {
		return trackId;
	}

	/** The package name of the app to download. */
	public String getLaunchTarget() {
		return launchTarget;
	}

	/** The name of the app to download, which its APK is saved under. */
	public String getLaunchParams() {
		return launchParams;
	}
}
