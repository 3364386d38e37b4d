// Stand-in for the plugin download server (the bundle-url and bundle-icon-url hosts of
// assets/plugins/plugins.xml): an HTTP server on 127.0.0.1 that serves the files of one folder.
package com.brarara.pluginFramework.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PluginFileServer {
	private final HttpServer server;

	// Serves folder at http://127.0.0.1:PORT/ (a free port); GET /a/b.apk is folder/a/b.apk.
	public PluginFileServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			boolean inFolder = file.getCanonicalPath().startsWith(folder.getCanonicalPath());
			if (!inFolder || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
			exchange.close();
		});
		server.start();
	}

	// The value for the plugin.server setting: scheme, host and port.
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
