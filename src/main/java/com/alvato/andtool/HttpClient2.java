package com.alvato.andtool;

import com.alvato.net.NetResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET through HttpURLConnection. Only a 200 answer keeps its body; a request that fails
 * answers status 0.
 */
public class HttpClient2 {
	private static final int TIMEOUT = 15 * 1000;

	public NetResponse get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			String body = null;
			if (status == 200) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				body = out.toString("UTF-8");
			}
			conn.disconnect();
			return new NetResponse(status, body);
		} catch (Exception e) {
			return new NetResponse(0, null);
		}
	}

	/** The body of a 200 answer to url + params, else null. */
	public static String request(String url, String params) {
		NetResponse response = new HttpClient2().get(url + params);
		return response.getStatusCode() == 200 ? response.getBody() : null;
	}

	public static void sendRequest(String url, String params) {
		request(url, params);
	}
}
