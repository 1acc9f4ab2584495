/*
 * Sends bytes through UpLoadingUtils to the test's YouwoServer and fetches them back over plain
 * HTTP from URLs the same class builds, comparing byte for byte. Each test starts from a reset
 * state and a fresh sign-in, so uploads land under the signed-in uid. Asynchronous uploads report
 * through the Saved callback, which the test thread polls with waitFor. The tests cover uploads
 * with a generated id and with a given id, server-side copy, blocking upload, the failure message
 * when the server is stopped, voice records with a local cache, and the suffixes appended to
 * picture URLs.
 */
package com.zennetra.youwo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.CopyObjectResult;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

/** UpLoadingUtils: pictures and voice go to the OSS replacement and come back from the URLs it builds. */
public class UpLoadingUtilsTest extends AppTestBase {

	/**
	 * Arbitrary text bytes are enough, because nothing decodes them as an image; only the round
	 * trip is compared.
	 */
	private static final byte[] PICTURE = "一张图片".getBytes(StandardCharsets.UTF_8);
	private UserInfo me;

	@Before
	public void setUp() {
		// Reset comes first so that the sign-in creates its user in an empty store and every id
		// below belongs to that uid.
		FreshState.reset();
		me = signIn("13800000001", "小明");
	}

	/** One upload's outcome. */
	static class Saved implements UpLoadingUtils.SaveCallback {
		/**
		 * The three fields are volatile because the upload callbacks may fire on another thread
		 * while the test thread reads them inside waitFor.
		 */
		volatile boolean ok;
		volatile String failure;
		volatile long total;

		@Override
		public void onSuccess() {
			ok = true;
		}

		@Override
		public void onFailure(String message) {
			failure = message;
		}

		@Override
		public void onProgress(long currentSize, long totalSize) {
			// Only the latest total is kept; after success it is expected to equal the payload
			// length.
			total = totalSize;
		}
	}

	/**
	 * Reads the whole response body into memory; the loop ends when read returns -1 at end of
	 * stream.
	 */
	private static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void uploadedPictureIsServedAtItsUrls() throws Exception {
		Saved saved = new Saved();
		long id = UpLoadingUtils.upload(PICTURE, UpLoadingUtils.HEAD, saved);
		// Waiting for either outcome lets a failed upload end the test with its own message as the
		// assertion text instead of running into a timeout.
		waitFor(() -> saved.ok || saved.failure != null);
		assertTrue(saved.failure, saved.ok);
		assertEquals(PICTURE.length, saved.total);
		assertArrayEquals(PICTURE, get(UpLoadingUtils.getBigPicUrlFromType(me.uid, id, UpLoadingUtils.HEAD)));
		assertArrayEquals(PICTURE, get(UpLoadingUtils.getSmallPicUrlFromType(me.uid, id, UpLoadingUtils.HEAD)));
		// The big-picture URL is the CDN base from resources plus the normal object path plus the
		// fixed "@1l_1o.webp" suffix.
		assertEquals(MyApplication.instance.getString(R.string.oss_cdn_url) + UpLoadingUtils.getNormalUrl(me.uid, id,
				UpLoadingUtils.HEAD) + "@1l_1o.webp", UpLoadingUtils.getBigPicUrlFromType(me.uid, id, UpLoadingUtils.HEAD));

		// Given an id, that id is the key; a copy lands at another id.
		Saved named = new Saved();
		// With an explicit id the upload returns that same id, 42, and stores the object under it.
		assertEquals(42L, UpLoadingUtils.upload(PICTURE, UpLoadingUtils.DETALPHOTO, named, 42));
		waitFor(() -> named.ok);
		boolean[] copied = {false};
		// The copy works on normal object paths without the CDN base; reading id 43 afterwards
		// proves the object was duplicated on the server.
		UpLoadingUtils.copyImage(UpLoadingUtils.getNormalUrl(me.uid, 42, UpLoadingUtils.DETALPHOTO),
				UpLoadingUtils.getNormalUrl(me.uid, 43, UpLoadingUtils.DETALPHOTO), new OSSCompletedCallback<CopyObjectRequest, CopyObjectResult>() {
					@Override
					public void onSuccess(CopyObjectRequest request, CopyObjectResult result) {
						copied[0] = true;
					}

					@Override
					public void onFailure(CopyObjectRequest request, ClientException clientException,
							ServiceException serviceException) {
					}
				});
		waitFor(() -> copied[0]);
		assertArrayEquals(PICTURE, get(UpLoadingUtils.getBigPicUrlFromType(me.uid, 43, UpLoadingUtils.DETALPHOTO)));
	}

	@Test
	public void blockingUploadIsServedToo() throws Exception {
		// The blocking variant returns the new id only after the upload has finished, so the URL
		// can be fetched at once without a callback.
		long id = UpLoadingUtils.uploadSyne(me.uid, PICTURE, UpLoadingUtils.PHOTOWALL);
		assertArrayEquals(PICTURE, get(UpLoadingUtils.getBigPicUrlFromType(me.uid, id, UpLoadingUtils.PHOTOWALL)));
	}

	@Test
	public void serverDownFailsTheUploadWithAMessage() {
		// With the server stopped the upload fails, and the callback receives a fixed
		// network-error text rather than an exception.
		YouwoServer.stop();
		Saved saved = new Saved();
		UpLoadingUtils.upload(PICTURE, UpLoadingUtils.HEAD, saved);
		waitFor(() -> saved.failure != null);
		assertEquals("上传失败，请检查网络是否正常。", saved.failure);
	}

	@Test
	public void recordIsUploadedAndDownloadedOnce() throws Exception {
		File wav = File.createTempFile("record", ".wav");
		byte[] voice = "一段录音".getBytes(StandardCharsets.UTF_8);
		Files.write(wav.toPath(), voice);
		long id = UpLoadingUtils.uploadRecord(wav.getPath());
		String url = UpLoadingUtils.getRecordURL(me.uid, id);
		// The freshly uploaded record has not been downloaded yet, so no local copy exists for its
		// URL.
		assertTrue(!UpLoadingUtils.isLocalFileExist(url));

		// A one-element array gives the anonymous listener a counter it can change while the
		// variable itself stays effectively final.
		int[] completed = {0};
		DownloadTaskListener listener = new DownloadTaskListener() {
			public void onPrepare(DownloadTask downloadTask) {
			}

			public void onStart(DownloadTask downloadTask) {
			}

			public void onDownloading(DownloadTask downloadTask) {
			}

			public void onPause(DownloadTask downloadTask) {
			}

			public void onCompleted(DownloadTask downloadTask) {
				completed[0]++;
			}

			public void onError(DownloadTask downloadTask, int errorCode) {
			}
		};
		UpLoadingUtils.downLoadRecord(url, listener);
		waitFor(() -> completed[0] == 1);
		// The downloaded file sits at the local path derived from the URL and holds exactly the
		// uploaded bytes.
		assertArrayEquals(voice, Files.readAllBytes(new File(UpLoadingUtils.getLocalRecordPath(url)).toPath()));
		// Already on the device: answered at once.
		UpLoadingUtils.downLoadRecord(url, listener);
		// No waitFor here: a record that is already local must complete within the call, raising
		// the count from 1 to 2.
		assertEquals(2, completed[0]);
	}

	@Test
	public void wallPictureZeroIsTheHead() {
		UserInfo user = new UserInfo();
		user.uid = 10002;
		user.icon = 777;
		// The user is added only to the client-side cache, so the head lookup below reads icon 777
		// from there.
		UserInfoManager.instance.AddUserInfo(user, false);
		// Wall picture 0 stands for the head picture, so its small URL equals the head URL built
		// from the icon id, 777.
		assertEquals(UpLoadingUtils.getSmallPicUrlFromType(10002, 777, UpLoadingUtils.HEAD),
				UpLoadingUtils.getSmallPicUrlFromType(10002, 0, UpLoadingUtils.PHOTOWALL));
		String small = UpLoadingUtils.getSmallPicUrlFromType(10002, 5, UpLoadingUtils.PHOTOWALL);
		// Other wall pictures use the path uid/picwall/id.png plus the small-size suffix
		// "@300w_300h_1e_1l_1o.webp".
		assertTrue(small, small.endsWith("/10002/picwall/5.png@300w_300h_1e_1l_1o.webp"));
		// addRadius inserts "4-2ci_" right after the '@' of an existing suffix, and addBlur
		// appends "@20-18bl" to a URL that has none.
		assertTrue(UpLoadingUtils.addRadius(small, 4).endsWith("5.png@4-2ci_300w_300h_1e_1l_1o.webp"));
		assertTrue(UpLoadingUtils.addBlur("http://x/a.png").endsWith("a.png@20-18bl"));
		assertEquals("", UpLoadingUtils.getGiftUrl("rose", 2));
	}
}
