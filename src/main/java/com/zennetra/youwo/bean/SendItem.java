/*
 * One cell of the posting grid. itemType says which of the three kinds it is. For the record cell,
 * recordStatus moves between the four RECORD constants, and audioLen and progress feed its
 * display.
 */
package com.zennetra.youwo.bean;

/**
 * 发布页面网格里的一项：图片、添加图片按钮或录音
 */
public class SendItem {

	public static final int ITEM_TYPE_PIC_TYPE = 0;
	public static final int ITEM_TYPE_ADD_PIC_TYPE = 1;
	public static final int ITEM_TYPE_RECORD_TYPE = 2;

	// 录音的状态
	public static final int RECORD_INIT_STATUS = 0;
	public static final int RECORD_FINISH_STATUS = 1;
	public static final int PLAYING = 2;
	public static final int RECORD_PLAY_OVER = 3;

	public int itemType;
	/** 本地文件路径（已上传的图片为地址） */
	public String path;
	/** 缩略图路径 */
	public String thumbnailPath;
	/** 上传后的id */
	public long sendID;
	/** 已上传的不再上传 */
	public boolean isUpload;
	public int recordStatus;
	/** 录音时长（秒） */
	public int audioLen;
	/** 录音播放进度 */
	public int progress;
	/**
	 * Image shown by the add and record cells; the adapter loads it like any other image URI.
	 */
	private String drawableResUri;

	public String getPath() {
		return path;
	}

	public String getDrawableResUri() {
		return drawableResUri;
	}

	public void setDrawableResUri(String drawableResUri) {
		this.drawableResUri = drawableResUri;
	}
}
