/*
 * Builds the path of a recording file in a record directory under the app cache directory,
 * creating the directory first if it is missing.
 */
package com.zennetra.youwo.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地文件路径
 */
public class FileUtils {

    /**
     * 录音文件的完整路径（应用缓存下的record目录）
     */
    public static String getRecordFileName(Context context, String fileName) {
        File dir = new File(context.getCacheDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
