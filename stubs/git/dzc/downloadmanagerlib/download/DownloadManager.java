/*
 * Replacement of downloadmanagerlib's DownloadManager for this build: downloads each added task
 * over okhttp 2.x on a small thread pool into a temporary file in the task's directory, renamed
 * to saveDirPath + fileName when complete, and tells the task's listener (onPrepare when added,
 * then onStart, onDownloading for each chunk, onCompleted or onError), on the main thread (the
 * callers touch their views in it).
 */
package git.dzc.downloadmanagerlib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

	/** the server could not be reached or did not answer 2xx */
	public static final int ERROR_NETWORK = 1;
	/** the file could not be written */
	public static final int ERROR_FILE = 2;

	private static DownloadManager instance;

	private final OkHttpClient client = new OkHttpClient();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());

	private DownloadManager() {
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void addDownloadTask(final DownloadTask task, final DownloadTaskListener listener) {
		listener.onPrepare(task);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, listener);
			}
		});
	}

	private void download(DownloadTask task, DownloadTaskListener listener) {
		main.post(() -> listener.onStart(task));
		Response response;
		try {
			response = client.newCall(new Request.Builder().url(task.url).build()).execute();
		} catch (IOException | IllegalArgumentException e) {
			main.post(() -> listener.onError(task, ERROR_NETWORK));
			return;
		}
		if (!response.isSuccessful()) {
			try {
				response.body().close();
			} catch (IOException ignored) {
			}
			main.post(() -> listener.onError(task, ERROR_NETWORK));
			return;
		}
		File dir = new File(task.saveDirPath);
		File target = new File(dir, task.fileName);
		File temp = null;
		InputStream in = null;
		OutputStream out = null;
		boolean networkFailed = false;
		try {
			dir.mkdirs();
			temp = File.createTempFile(task.fileName, ".download", dir);
			out = new FileOutputStream(temp);
			try {
				in = response.body().byteStream();
			} catch (IOException e) {
				networkFailed = true;
				throw e;
			}
			byte[] buffer = new byte[8192];
			while (true) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					networkFailed = true;
					throw e;
				}
				if (n == -1) {
					break;
				}
				out.write(buffer, 0, n);
				main.post(() -> listener.onDownloading(task));
			}
			out.close();
			out = null;
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot rename " + temp + " to " + target);
			}
			temp = null;
		} catch (IOException e) {
			final int error = networkFailed ? ERROR_NETWORK : ERROR_FILE;
			main.post(() -> listener.onError(task, error));
			return;
		} finally {
			close(in);
			close(out);
			if (temp != null) {
				temp.delete();
			}
		}
		main.post(() -> listener.onCompleted(task));
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
