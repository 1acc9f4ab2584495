/*
 * Downloads one URL per task into a given directory on a background thread and reports progress
 * and failures to a DownLoaderListener on the main thread. Data is written to a .tmp file, which
 * is renamed to the name from getFileName when complete. Because isDownload and getDownloadFile
 * use that same name, they only see finished files. Progress 100 is published after the rename and
 * is the only success signal. The static helpers check storage, install an APK, test for a package
 * and launch an activity.
 */
package com.zennetra.youwo.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.zennetra.youwo.listeners.DownLoaderListener;
import com.zennetra.youwo.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @comment 下载文件(apk)。execute的参数为{下载地址, 保存目录}。
 * 下载时写入.tmp文件，完成后改名，所以只有下载完整的文件才算已下载。
 * 进度回调的最后一个参数是下载地址，调用者用它找到对应的任务
 */
public class DownLoaderManager extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private DownLoaderListener mListener;
	private String mUrl;
	/**
	 * Stays "0" until the background thread reads the reported length, and becomes "-1" when the
	 * server gives none.
	 */
	private String mContentLength = "0";

	public DownLoaderManager(Context context, DownLoaderListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		mUrl = params[0];
		String dirPath = params[1];
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dirPath, getFileName(mUrl));
			File tempFile = new File(dirPath, getFileName(mUrl) + ".tmp");
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// With no reported length (-1), the loop below publishes no intermediate progress;
			// only the final 100 arrives.
			int total = connection.getContentLength();
			mContentLength = "" + total;
			in = connection.getInputStream();
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int len;
			long done = 0;
			int lastProgress = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// Example: 4,096 bytes of 10,000 gives 40; done is a long, so the product does
					// not overflow for large files.
					int progress = (int) (done * 100 / total);
					// 100在改名之后再通知
					if (progress != lastProgress && progress < 100) {
						lastProgress = progress;
						publishProgress(progress);
					}
				}
			}
			// The streams are closed here, before the rename, so the temp file is complete when it
			// is renamed; the finally block closes them again quietly.
			out.close();
			in.close();
			if (file.exists()) {
				file.delete();
			}
			if (!tempFile.renameTo(file)) {
				return "保存文件失败";
			}
			publishProgress(100);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns non-null text, even when the exception has no message, and
			// onPostExecute treats that as failure.
			return "" + e.getMessage();
		} finally {
			Tools.closeQuietly(out);
			Tools.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mListener != null) {
			mListener.onProgress(values[0], mContentLength, mUrl);
		}
	}

	@Override
	protected void onPostExecute(String err) {
		// A null result means success, which progress 100 has already signaled, so nothing more is
		// reported here.
		if (err != null && mListener != null) {
			mListener.downloadFail(err);
		}
	}

	/**
	 * 下载地址最后一段作为文件名
	 */
	private static String getFileName(String url) {
		// Example: a/b/app.apk?v=2 drops the query and yields app.apk; a URL ending in a slash
		// falls back to its hash code as text.
		String name = url;
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = "" + url.hashCode();
		}
		return name;
	}

	/**
	 * @return 外部存储的根目录，没有挂载时为null
	 */
	public static String getSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * @note 是否已经下载完成
	 */
	public static boolean isDownload(String url, String dirPath) {
		return new File(dirPath, getFileName(url)).exists();
	}

	/**
	 * @return 已下载文件的路径，没有下载完成时为""
	 */
	public static String getDownloadFile(String url, String dirPath) {
		File file = new File(dirPath, getFileName(url));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return "";
	}

	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startApp(Context context, String packageName, String activityName) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(packageName, activityName));
		context.startActivity(intent);
	}
}
