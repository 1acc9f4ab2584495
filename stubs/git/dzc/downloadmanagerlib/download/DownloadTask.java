/*
 * Replacement of downloadmanagerlib's DownloadTask for this build: what to download (url) and
 * where to (saveDirPath + fileName), under an id.
 */
package git.dzc.downloadmanagerlib.download;

public class DownloadTask {

	String id;
	String url;
	String saveDirPath;
	String fileName;

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
