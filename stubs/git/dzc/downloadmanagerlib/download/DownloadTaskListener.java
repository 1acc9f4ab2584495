/*
 * Replacement of downloadmanagerlib's DownloadTaskListener for this build: told how a
 * DownloadTask goes. onPrepare runs on the thread that adds the task; the others on the download
 * thread. onPause is never called: this build's DownloadManager does not pause.
 */
package git.dzc.downloadmanagerlib.download;

public interface DownloadTaskListener {

	void onPrepare(DownloadTask downloadTask);

	void onStart(DownloadTask downloadTask);

	void onDownloading(DownloadTask downloadTask);

	void onPause(DownloadTask downloadTask);

	void onCompleted(DownloadTask downloadTask);

	/** errorCode: DownloadManager.ERROR_NETWORK or ERROR_FILE */
	void onError(DownloadTask downloadTask, int errorCode);
}
