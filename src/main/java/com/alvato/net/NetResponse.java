package com.alvato.net;

/**
 * The server's answer: its status code and body (null when the request failed).
 */
public final class NetResponse {
	private final int statusCode;
	private final String body;

	public NetResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
