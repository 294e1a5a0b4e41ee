// Stand-in for the ad server, not the real one: a small HTTP server on 127.0.0.1:80 that answers
// from a data folder. Alone: java stubs/AdServer.java stubs/ads (prints each request).
package com.alvato.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdServer {
	/** Path and query of each request that arrived, oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File folder;
	private final boolean print;
	private final HttpServer server;

	public AdServer(File folder, boolean print) throws IOException {
		this.folder = folder;
		this.print = print;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The requests whose path starts with the given one. */
	public List<String> received(String path) {
		List<String> found = new ArrayList<>();
		synchronized (requests) {
			for (String request : requests) {
				if (request.startsWith(path)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		if (print) {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		}
		File file;
		if (path.equals("/api/intercut/config")) {
			file = new File(folder, "config.json");
		} else if (path.equals("/api/intercut/list")) {
			file = new File(folder, "list.json");
		} else {
			file = new File(folder, path);
		}
		byte[] body;
		int status = 200;
		if (path.startsWith("/api/intercut/stat/")) {
			body = "{\"state\":\"success\"}".getBytes(StandardCharsets.UTF_8);
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new AdServer(new File(args.length > 0 ? args[0] : "stubs/ads"), true);
		System.out.println("ad-server stand-in on 127.0.0.1:80");
	}
}
