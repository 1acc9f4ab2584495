/*
 * Uploads a post's pending pictures and recordings in the background and reports progress to a
 * Handler. doInBackground takes the item list and the Handler from execute, then uploads the items
 * that needUpload accepts, in list order. Recordings go through UpLoadingUtils.uploadRecord.
 * Pictures are decoded, compressed by PictureUtil and passed to uploadPicture, which blocks until
 * the upload callback fires. Each success sets isUpload, so a new task over the same list skips
 * finished items, while the first failure or a cancellation ends the loop.
 */
package com.zennetra.youwo.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 发布前上传图片和录音：execute(ArrayList&lt;SendItem&gt;, Handler)。
 * 每项开始时向Handler发195（obj为进度文字），上传后把id写进sendID；全部完成发193，失败发194（obj为原因）。
 * 已上传（isUpload）和其它类型的项跳过。
 */
public class SendHelpTask extends AsyncTask<Object, Void, Void> {

	/**
	 * Set at the start of doInBackground; sendMessage reads it, so no message can be sent before
	 * that point.
	 */
	private Handler mHandler;

	@SuppressWarnings("unchecked")
	@Override
	protected Void doInBackground(Object... params) {
		ArrayList<SendItem> items = (ArrayList<SendItem>) params[0];
		mHandler = (Handler) params[1];
		// The first pass counts only uploadable items, so with three pictures among five items the
		// progress text runs from 图片 1/3 to 图片 3/3.
		int total = 0;
		for (SendItem item : items) {
			if (needUpload(item)) {
				total++;
			}
		}
		int count = 0;
		for (SendItem item : items) {
			if (isCancelled()) {
				return null;
			}
			if (!needUpload(item)) {
				continue;
			}
			count++;
			if (item.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
				sendMessage(195, "录音 " + count + "/" + total);
				item.sendID = UpLoadingUtils.uploadRecord(item.path);
				// A returned id of 0 is the only failure signal for recordings.
				if (item.sendID == 0) {
					sendMessage(194, "不好意思我们的上传服务出现了问题。");
					return null;
				}
			} else {
				sendMessage(195, "图片 " + count + "/" + total);
				Bitmap bitmap = BitmapFactory.decodeFile(item.path);
				if (bitmap == null) {
					sendMessage(194, "图片读取失败");
					return null;
				}
				String error = uploadPicture(item, PictureUtil.compressImage(bitmap, true));
				if (error != null) {
					sendMessage(194, error);
					return null;
				}
			}
			item.isUpload = true;
		}
		// A task cancelled after its last upload sends neither 193 nor 194.
		if (!isCancelled()) {
			sendMessage(193, "");
		}
		return null;
	}

	private boolean needUpload(SendItem item) {
		return !item.isUpload && (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE
				|| item.itemType == SendItem.ITEM_TYPE_RECORD_TYPE);
	}

	/**
	 * 等上传结束，成功返回null，失败返回原因
	 */
	private String uploadPicture(SendItem item, byte[] bytes) {
		final CountDownLatch latch = new CountDownLatch(1);
		// The one-element array carries the callback's message back, and the latch's
		// countDown/await pair makes that write visible to this thread.
		final String[] error = new String[1];
		item.sendID = UpLoadingUtils.upload(bytes, UpLoadingUtils.DETALPHOTO, new UpLoadingUtils.SaveCallback() {

			@Override
			public void onSuccess() {
				latch.countDown();
			}

			@Override
			public void onFailure(String message) {
				if (error[0] == null) {
					error[0] = message;
				}
				latch.countDown();
			}

			@Override
			public void onProgress(long currentSize, long totalSize) {
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interruption, for example from cancel(true), becomes an error string, so the
			// caller still sends 194.
			return "上传已取消";
		}
		return error[0];
	}

	private void sendMessage(int what, String obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
