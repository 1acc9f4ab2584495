// Replacement of the maker's server for this build: a small server on 127.0.0.1 that answers the app's PHP calls
// (POST /php/<Action>, data in memory) and stands in for Aliyun OSS (object PUT/GET/copy on every other path,
// files on disk; it holds one banner picture). Verify codes (SMS) are written to its log; recharge through an
// outside channel answers unpaid.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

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

	/** Starts the server on 127.0.0.1:port with empty data (but one banner). */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		Store.instance = new Store();
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/php/", new PhpHandler());
		File oss = OssHandler.dataDir();
		s.createContext("/", new OssHandler(oss));
		seedBanner(oss, s.getAddress().getPort());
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

	/**
	 * The banner the lists are answered with: a solid-colour picture in the file store, where the app's banner
	 * setting points (/tool/banner/&lt;imageUrl&gt;.png), opening a page under /h5/.
	 */
	private static void seedBanner(File oss, int port) throws IOException {
		File picture = new File(oss, "tool/banner/welcome.png");
		picture.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(32, 10, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[32 * 10];
		Arrays.fill(pixels, 0xFF8C00);
		image.setRGB(0, 0, 32, 10, pixels, 0, 32);
		ImageIO.write(image, "png", picture);
		JSONObject banner = new JSONObject(true);
		banner.put("imageUrl", "welcome");
		banner.put("jumpUrl", "http://127.0.0.1:" + port + "/h5/welcome");
		Store.instance.banners.add(banner);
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
