package com.tortemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the two hosts that the library names, the video info host and the statistics host,
 * on 127.0.0.1. start() points the JVM's http.proxyHost and http.proxyPort at it, so requests for
 * either host reach it and are answered by their path: /video_info_new/&lt;a&gt;/&lt;b&gt;/&lt;guid&gt;.xml
 * serves &lt;videos&gt;/&lt;guid&gt;.xml (404 when there is none), /appsta.js keeps and prints its query.
 */
public class StandInServer {

	public final List<String> infoRequests = new CopyOnWriteArrayList<>();
	public final BlockingQueue<String> statistics = new LinkedBlockingQueue<>();

	private final File videos;
	private HttpServer server;

	public StandInServer(File videos) {
		this.videos = videos;
	}

	public StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/video_info_new/", this::serveInfo);
		server.createContext("/appsta.js", this::keepStatistic);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void serveInfo(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		infoRequests.add(path);
		File file = new File(videos, path.substring(path.lastIndexOf('/') + 1));
		if (file.isFile()) {
			answer(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			answer(exchange, 404, "no such video".getBytes());
		}
	}

	private void keepStatistic(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		System.out.println("statistics query received: " + query);
		statistics.add(query);
		answer(exchange, 200, "ok".getBytes());
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
