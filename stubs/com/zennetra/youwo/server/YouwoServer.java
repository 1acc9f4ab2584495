// Replacement of the maker's server for this build: a small server on 127.0.0.1 that answers the app's PHP calls
// (POST /php/<Action>, data in memory) and stands in for Aliyun OSS (object PUT/GET/copy on every other path,
// files on disk). Verify codes (SMS) are written to its log; recharge through an outside channel answers unpaid.
package com.zennetra.youwo.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class YouwoServer {

	public static final int DEFAULT_PORT = 8765;
	/** Log of the server; verify codes (the stand-in for SMS) go here. */
	public static final Logger LOG = Logger.getLogger("com.zennetra.youwo.server");

	private static HttpServer server;
	private static ExecutorService executor;
	private static volatile int runningPort = DEFAULT_PORT;

	/** Port from the system property youwo.server.port, else 8765. */
	public static int port() {
		return Integer.getInteger("youwo.server.port", DEFAULT_PORT);
	}

	public static void main(String[] args) throws IOException {
		start(port());
		LOG.info("服务已启动: http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on 127.0.0.1:port with empty data. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		Store.instance = new Store();
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/php/", new PhpHandler());
		s.createContext("/", new OssHandler(OssHandler.dataDir()));
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "youwo-server");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(executor);
		s.start();
		server = s;
		runningPort = s.getAddress().getPort();
	}

	/** Port the running server listens on. */
	public static int runningPort() {
		return runningPort;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}
}
