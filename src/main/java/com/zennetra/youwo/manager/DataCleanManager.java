/*
 * Deletes the files directly inside this app's databases directory; the result of each delete is
 * ignored.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import java.io.File;

/**
 * @comment 清除本地数据
 */
public class DataCleanManager {

	/**
	 * @note 清除本应用所有数据库(/data/data/包名/databases)
	 */
	public static void cleanDatabases(Context context) {
		// The file name passed here only serves to resolve the databases directory through its
		// parent path.
		deleteFilesByDirectory(new File(context.getDatabasePath("x").getParent()));
	}

	/**
	 * 只删除目录下的文件，不处理子目录
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files == null) {
				return;
			}
			for (File item : files) {
				item.delete();
			}
		}
	}
}
