/*
 * Drives AudioRecoder against a temp file and a main-looper Handler that stores each message's
 * what code, then judges each stop by its final code and the latest toast. The record helper fakes
 * the recording length by moving the private beginRecordTime back through reflection. It also
 * writes a chosen number of bytes into the file before calling stopRecord, so each test sets both
 * length and file size.
 */
package com.zennetra.youwo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zennetra.youwo.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** AudioRecoder: a voice tile's recording, judged by its length and its file when it stops. */
public class AudioRecoderTest extends AppTestBase {

	/**
	 * The what codes in arrival order; the last entry is taken as the outcome of a stop.
	 */
	private final List<Integer> messages = new ArrayList<>();
	private Handler handler;
	private File file;
	private AudioRecoder recoder;

	@Before
	public void setUp() throws Exception {
		// Returning true marks each message as handled.
		handler = new Handler(Looper.getMainLooper(), msg -> {
			messages.add(msg.what);
			return true;
		});
		file = File.createTempFile("audio_record", ".wav");
		recoder = new AudioRecoder(file.getPath(), handler);
	}

	/**
	 * Records for the given time; the device wrote bytes (or none) into the file. The recorder times itself with
	 * the wall clock, so its start is moved back by the length.
	 */
	private void record(Duration length, int bytes) throws Exception {
		recoder.startRecord();
		// Advancing 300 ms runs the work that startRecord has already posted before the start time
		// is shifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Field begin = AudioRecoder.class.getDeclaredField("beginRecordTime");
		begin.setAccessible(true);
		// Subtracting the length makes the stop measure exactly that much. With 5500 ms, the
		// recorder sees 5.5 s.
		begin.setLong(recoder, begin.getLong(recoder) - length.toMillis());
		// Overwrites the file; these tests use only whether it is empty or not.
		Files.write(file.toPath(), new byte[bytes]);
		Application context = RuntimeEnvironment.getApplication();
		recoder.stopRecord(context);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordingIsAcceptedAndTheAmplitudeReported() throws Exception {
		record(Duration.ofMillis(5500), 100);
		// 5.5 s reports 5, so getRecordTimes counts whole seconds and drops the remainder.
		assertEquals(5, recoder.getRecordTimes());
		assertTrue(messages.contains(65288));
		assertEquals(65286, (int) messages.get(messages.size() - 1));
		// Polling stops with the recording.
		int count = messages.size();
		// A further second of looper time adds no message, which shows the amplitude polling ended
		// with the stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(count, messages.size());
	}

	@Test
	public void tooShortIsRefused() throws Exception {
		record(Duration.ZERO, 100);
		assertEquals(65526, (int) messages.get(messages.size() - 1));
		assertFalse(messages.contains(65286));
		assertEquals("录音时间不能少于1s", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overAMinuteIsKeptWithAWarning() throws Exception {
		// At 61 s the final code matches the accepted case, so the recording is kept and only the
		// toast warns.
		record(Duration.ofSeconds(61), 100);
		assertEquals(65286, (int) messages.get(messages.size() - 1));
		assertEquals("录音时间不能超过60s", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFileMeansNoPermission() throws Exception {
		record(Duration.ofSeconds(3), 0);
		assertFalse(messages.contains(65527));
		// The code for an empty file shows up only after another 500 ms, so it is posted with a
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(65527, (int) messages.get(messages.size() - 1));
	}
}
