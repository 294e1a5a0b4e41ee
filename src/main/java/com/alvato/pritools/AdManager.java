package com.alvato.pritools;

import com.alvato.andtool.Bota;
import com.alvato.andtool.HttpClient2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads of the popup, as the server last listed them.
 */
public final class AdManager {
	private static final AdManager instance = new AdManager();
	private volatile List adList = new ArrayList();

	public static AdManager getInstance() {
		return instance;
	}

	public List getAdList() {
		return adList;
	}

	/** Asks the server for its list; a failed request or answer leaves the list as it was. */
	public void loadAds() {
		String answer = HttpClient2.request("http://api.adserver.example/api/intercut/list?",
				Bota.buildQueryString());
		if (answer == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(answer);
			if (json.getString("state").equalsIgnoreCase("success")) {
				JSONArray data = json.getJSONArray("data");
				List list = new ArrayList();
				for (int i = 0; i < data.length(); i++) {
					list.add(new AdItem(data.getJSONObject(i)));
				}
				adList = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
