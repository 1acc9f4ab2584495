/*
 * One album folder: its name and a list of SendItem that starts empty.
 */
package com.zennetra.youwo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册分类：一个目录下的图片
 */
public class ImageBucket {

	public String bucketName;
	/** 全部图片的数量，只有第一项（全部图片）用到 */
	public int allPictureCount;
	public List<SendItem> imageList = new ArrayList<SendItem>();
}
