/*
 * Plays one local audio file at a time with a single MediaPlayer and reports to the handler given
 * to startPlay. startPlay resets the player, prepares and starts it, and posts progressRunnable,
 * which reposts itself until playback stops. stop() is the shared teardown: it removes that
 * runnable and resets the player without sending any message. Natural completion and stopPlay add
 * the completion message. release frees the player, and the next startPlay then creates a new one.
 */
package com.zennetra.youwo.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennetra.youwo.utils.Constant;

/**
 * 
 * <p> Description: 播放录音 </p>
 * 
 * 播放中向调用方的Handler发送Constant.PLAYER_CURRENT_POSITION（arg1为已播放的秒数，
 * setUpdateSeconds(false)后为十分之一秒数），播放完或被stopPlay停下时发送Constant.PLAYER_COMPLETION。
 */
public class AudioPlayer {

	private MediaPlayer mPlayer;
	private Handler mHandler;
	/** true时进度以秒为单位每秒发一次，false时以0.1秒为单位每0.1秒发一次 */
	private boolean updateSeconds = true;
	/**
	 * Ticks run on the main thread whatever thread startPlay is called from.
	 */
	private final Handler mTicker = new Handler(Looper.getMainLooper());

	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			if (mPlayer == null || !mPlayer.isPlaying()) {
				return;
			}
			int position = mPlayer.getCurrentPosition();
			// After 2500 ms of playback this reports 2 in seconds mode or 25 in tenths mode.
			sendMessage(Constant.PLAYER_CURRENT_POSITION, updateSeconds ? position / 1000 : position / 100);
			mTicker.postDelayed(this, updateSeconds ? 1000 : 100);
		}
	};

	public void setUpdateSeconds(boolean updateSeconds) {
		this.updateSeconds = updateSeconds;
	}

	/**
	 * 播放本地录音文件，正在播放的先停下（不发结束消息）
	 */
	public void startPlay(String filePath, Handler handler) {
		// The reset inside stop returns the player to its idle state, which setDataSource needs
		// when the player was used before.
		stop();
		mHandler = handler;
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
					sendMessage(Constant.PLAYER_COMPLETION, 0);
				}
			});
			mPlayer.prepare();
			mPlayer.start();
			mTicker.post(progressRunnable);
		} catch (Exception e) {
			// 文件无法播放
			e.printStackTrace();
			// A file that cannot be played leaves the player reset and sends no message.
			stop();
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/**
	 * 停止播放，正在播放时通知调用方
	 */
	public void stopPlay() {
		// Read before stop(), because after it isPlaying would be false.
		boolean wasPlaying = isPlaying();
		stop();
		if (wasPlaying) {
			sendMessage(Constant.PLAYER_COMPLETION, 0);
		}
	}

	public void release() {
		stop();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void stop() {
		mTicker.removeCallbacks(progressRunnable);
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mPlayer.reset();
		}
	}

	private void sendMessage(int what, int arg1) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what);
			msg.arg1 = arg1;
			mHandler.sendMessage(msg);
		}
	}
}
