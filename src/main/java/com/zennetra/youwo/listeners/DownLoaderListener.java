package com.zennetra.youwo.listeners;

/**
 * 文件下载的回调
 */
public interface DownLoaderListener {

	/**
	 * @param progress 百分比
	 * @param contentLength 文件总长度
	 * @param downLoadFilePath 保存的路径
	 */
	void onProgress(int progress, String contentLength, String downLoadFilePath);

	void downloadFail(String err);
}
