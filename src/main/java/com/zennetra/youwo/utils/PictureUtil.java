/*
 * Picks, crops and compresses images through Android activity results, and initDir must run before
 * the rest. initDir sets appDir, falling back to internal storage, and sets the camera temp file.
 * uploadPic offers a two-item dialog that starts either the camera, which writes to the temp file,
 * or the gallery. crop starts the system crop action for a 300x300 square and returns the bitmap
 * inline. getCropBitmap and getCropBitmapUri take that bitmap from the result extras, and
 * compressImage turns bitmaps into upload bytes.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图、拍照、裁剪和压缩。
 * uploadPic弹出选择框：拍照以241、相册以242启动；调用方在onActivityResult里对241调crop(activity)，
 * 对242调crop(activity, uri)，裁剪结果以243返回，用getCropBitmap / getCropBitmapUri取出。
 */
public class PictureUtil {

    /**
     * Callers match these codes in onActivityResult, so they must differ from the other request
     * codes used on the same screen.
     */
    public static final int REQUEST_CAMERA = 241;
    public static final int REQUEST_ALBUM = 242;
    public static final int REQUEST_CROP = 243;

    /** 拍照和保存图片的目录 */
    public static File appDir;
    /** 拍照的临时文件 */
    private static File cameraFile;
    /** 最近一次裁剪得到的图片 */
    private static Bitmap cropBitmap;

    public static void initDir() {
        // getExternalFilesDir returns null when external storage is unavailable, which is why
        // there is an internal fallback.
        appDir = MyApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (appDir == null) {
            appDir = new File(MyApplication.instance.getFilesDir(), "pictures");
        }
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Every camera shot reuses this one file, so a new photo replaces the previous one.
        cameraFile = new File(appDir, "camera_temp.jpg");
    }

    public static void uploadPic(String title, Activity activity) {
        // With no fragment, the result goes to the activity.
        uploadPic(title, activity, null, null);
    }

    /**
     * @param fragment 不为空时由fragment接收结果
     * @param cancelListener 取消选择时回调
     */
    public static void uploadPic(String title, final Context context, final Fragment fragment,
                                 DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        int requestCode;
                        // which is the item index: 0 is the camera and 1 is the gallery.
                        if (which == 0) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full photo to cameraFile, which crop(Context)
                            // later reads.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            requestCode = REQUEST_CAMERA;
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            requestCode = REQUEST_ALBUM;
                        }
                        startForResult(context, fragment, intent, requestCode);
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * 裁剪刚拍的照片
     */
    public static void crop(Context context) {
        crop(context, Uri.fromFile(cameraFile));
    }

    /**
     * 裁剪指定图片（正方形，300x300）
     */
    public static void crop(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The cropped bitmap comes back in the result extras under "data", which is where
        // getCropBitmap looks.
        intent.putExtra("return-data", true);
        // The fragment is always null here, so the crop result goes to the Activity's
        // onActivityResult even when uploadPic used a fragment.
        startForResult(context, null, intent, REQUEST_CROP);
    }

    private static void startForResult(Context context, Fragment fragment, Intent intent, int requestCode) {
        // Without a fragment the context is cast, so it must then be an Activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 取出裁剪结果并记下，没有时为null
     */
    public static Bitmap getCropBitmap(Bundle extras) {
        // The result is also kept for the no-argument getter; null extras clear it.
        cropBitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");
        return cropBitmap;
    }

    /**
     * 最近一次裁剪得到的图片
     */
    public static Bitmap getCropBitmap() {
        return cropBitmap;
    }

    /**
     * 裁剪结果存成文件，返回它的Uri；没有图片时为null
     */
    public static Uri getCropBitmapUri(Bundle extras) {
        Bitmap bitmap = getCropBitmap(extras);
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp gives each saved crop its own file name.
        File file = new File(appDir, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Saved at quality 90 with no size limit.
                out.write(compressImage(bitmap, false));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A write error gives null, the same as a missing bitmap.
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * 压缩成JPEG。limitSize为true时逐步降低质量，直到不超过200K
     */
    public static byte[] compressImage(Bitmap bitmap, boolean limitSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down by 10 while the output is over 200 KB and stops at 10 even if it is
        // still larger. For example, 350 KB at 90 and then 180 KB at 80 ends at 80 after one
        // retry, and there are at most eight re-encodes.
        while (limitSize && baos.size() > 200 * 1024 && quality > 10) {
            quality -= 10;
            // reset discards the previous attempt, so each size check measures only the latest
            // encoding.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * 原样转成PNG字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 照片墙id列表转成保存用的JSON数组，如[1459000000000,1459000000001]
     */
    public static String getPicwall(List<String> photoIds) {
        List<Long> ids = new ArrayList<Long>();
        for (String id : photoIds) {
            // Each id is parsed to a long so the JSON holds numbers, not quoted strings.
            ids.add(Tools.safeParseLong(id));
        }
        return JSON.toJSONString(ids);
    }
}
