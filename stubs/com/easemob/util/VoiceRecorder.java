/*
 * Local replacement of the Easemob IM SDK's VoiceRecorder for this build: records a voice message to
 * an AMR file with android.media.MediaRecorder and, while recording, sends the microphone level
 * (0-13) to the given Handler as the message's what, ten times a second. stopRecoding gives the
 * length in seconds, or -1011 when nothing was recorded (no microphone or no permission - so under
 * a host without a microphone).
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    /** stopRecoding's answer when no sound was recorded */
    private static final int NOTHING_RECORDED = -1011;
    private static final int MAX_LEVEL = 13;

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean isRecording;
    private long startTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording into voiceDir (the app's "voice" directory when null); returns the file's
     * path. A recorder that cannot start throws.
     */
    public String startRecording(String voiceDir, String toChatUsername, Context appContext) {
        discardRecording();
        File dir;
        if (voiceDir != null) {
            dir = new File(voiceDir);
        } else {
            File base = appContext.getExternalFilesDir(null);
            dir = new File(base != null ? base : appContext.getFilesDir(), "voice");
        }
        dir.mkdirs();
        startTime = System.currentTimeMillis();
        file = new File(dir, getVoiceFileName(toChatUsername));
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            mediaRecorder.release();
            throw new IllegalStateException("\u5f55\u97f3\u5931\u8d25", e);
        }
        mediaRecorder.start();
        synchronized (this) {
            recorder = mediaRecorder;
            isRecording = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    int level = 0;
                    synchronized (VoiceRecorder.this) {
                        if (recorder != null) {
                            try {
                                level = recorder.getMaxAmplitude() * MAX_LEVEL / 0x7FFF;
                            } catch (RuntimeException e) {
                                level = 0;
                            }
                        }
                    }
                    handler.sendEmptyMessage(Math.min(level, MAX_LEVEL));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    /**
     * Stops recording; returns the length in seconds, or -1011 when no sound was recorded.
     */
    public int stopRecoding() {
        if (!release()) {
            return 0;
        }
        if (file == null || !file.exists() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return NOTHING_RECORDED;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /** Stops recording and deletes the file. */
    public void discardRecording() {
        if (release() && file != null) {
            file.delete();
        }
    }

    /** Stops and frees the recorder; false when it was not recording. */
    private synchronized boolean release() {
        if (recorder == null) {
            return false;
        }
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file stays empty
        }
        recorder.release();
        recorder = null;
        return true;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The file name of the recording to that user: the user id, the start time and ".amr". */
    public String getVoiceFileName(String uid) {
        return uid + startTime + ".amr";
    }
}
