// Replacement of Aliyun OSS for this build (part of the replacement of the maker's server): objects are files under
// a directory on disk, addressed path style as /<bucket>/<key>, the way the OSS Android SDK sends them to an IP
// endpoint. PUT stores (or copies, with the x-oss-copy-source header), GET/HEAD serve; the image-processing
// suffixes the app adds to a key (@300w_300h_1e_1l_1o.webp, @20-18bl, @1000-1ci_...) serve the stored object as is.
package com.zennetra.youwo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OssHandler implements HttpHandler {

	private final File root;

	public OssHandler(File root) {
		this.root = root;
	}

	/** Directory from the system property youwo.server.oss.dir, else a new temp directory. */
	static File dataDir() throws IOException {
		String dir = System.getProperty("youwo.server.oss.dir");
		File f = dir != null ? new File(dir) : Files.createTempDirectory("youwo-oss").toFile();
		f.mkdirs();
		return f;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			// 图片处理参数不改变对象本身
			int at = path.indexOf('@');
			if (at >= 0) {
				path = path.substring(0, at);
			}
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
			File file = fileOf(path);
			String method = ex.getRequestMethod();
			if (file == null) {
				error(ex, 400, "InvalidObjectName", "对象名无效");
			} else if ("PUT".equals(method)) {
				String copy = ex.getRequestHeaders().getFirst("x-oss-copy-source");
				if (copy != null) {
					File src = fileOf(URLDecoder.decode(copy.replace("+", "%2B"), "UTF-8"));
					if (src == null || !src.isFile()) {
						error(ex, 404, "NoSuchKey", "源对象不存在");
						return;
					}
					file.getParentFile().mkdirs();
					Files.copy(src.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					String etag = etag(file);
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CopyObjectResult><LastModified>"
							+ iso(file.lastModified()) + "</LastModified><ETag>\"" + etag + "\"</ETag></CopyObjectResult>";
					ex.getResponseHeaders().set("Content-Type", "application/xml");
					send(ex, 200, xml.getBytes(StandardCharsets.UTF_8), etag);
				} else {
					file.getParentFile().mkdirs();
					try (InputStream in = ex.getRequestBody()) {
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					send(ex, 200, new byte[0], etag(file));
				}
			} else if ("GET".equals(method) || "HEAD".equals(method)) {
				if (!file.isFile()) {
					error(ex, 404, "NoSuchKey", "对象不存在");
					return;
				}
				ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
				ex.getResponseHeaders().set("Last-Modified", gmt(file.lastModified()));
				send(ex, 200, "HEAD".equals(method) ? null : Files.readAllBytes(file.toPath()), etag(file));
			} else if ("DELETE".equals(method)) {
				file.delete();
				send(ex, 204, null, null);
			} else {
				error(ex, 405, "MethodNotAllowed", "不支持的请求");
			}
		} catch (Exception e) {
			YouwoServer.LOG.warning("OSS " + ex.getRequestURI() + ": " + e);
			error(ex, 500, "InternalError", String.valueOf(e.getMessage()));
		} finally {
			ex.close();
		}
	}

	/** /<bucket>/<key> -> its file; null when it would leave the directory. */
	private File fileOf(String path) throws IOException {
		String p = path.startsWith("/") ? path.substring(1) : path;
		if (p.indexOf('/') <= 0 || p.endsWith("/")) {
			return null;
		}
		File f = new File(root, p).getCanonicalFile();
		return f.getPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
	}

	private static void send(HttpExchange ex, int code, byte[] body, String etag) throws IOException {
		ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
		ex.getResponseHeaders().set("Date", gmt(System.currentTimeMillis()));
		if (etag != null) {
			ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
		}
		if (body == null) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void error(HttpExchange ex, int code, String errorCode, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + errorCode + "</Code><Message>"
				+ message + "</Message><RequestId>" + Long.toHexString(System.nanoTime())
				+ "</RequestId><HostId>127.0.0.1</HostId></Error>";
		ex.getResponseHeaders().set("Content-Type", "application/xml");
		send(ex, code, "HEAD".equals(ex.getRequestMethod()) ? null : xml.getBytes(StandardCharsets.UTF_8), null);
	}

	private static String etag(File f) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".webp")) return "image/webp";
		if (n.endsWith(".wav")) return "audio/wav";
		return "application/octet-stream";
	}

	private static String gmt(long time) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(time));
	}

	private static String iso(long time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(time));
	}
}
