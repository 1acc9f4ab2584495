/*
 * Shares one MediaPlayer for voice clips. playAudio stops the current clip and then plays a new
 * one, and stopAudio resets the player and tells the listener of the stopped clip. initPlayer must
 * be called before instance is used. releasePlayer frees the player, and playAudio creates a new
 * one later.
 */
package com.zennetra.youwo.manager;

import android.media.MediaPlayer;

/**
 * @comment 列表中的语音共用的播放器。同一时间只播放一段，播放结束或被停止时通知播放者
 */
public class AudioPlayerManager {
	public static AudioPlayerManager instance = null;

	private MediaPlayer mPlayer;
	private String mPlayingUrl;
	private PlayFinishInterface mPlayFinishInterface;

	public static void initPlayer() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
	}

	/**
	 * @note 播放一段本地语音，先停止正在播放的
	 */
	public void playAudio(final String url, PlayFinishInterface playFinishInterface) {
		// Stopping first means the previous clip's listener is told it finished before the new
		// clip starts.
		stopAudio();
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayingUrl = url;
		mPlayFinishInterface = playFinishInterface;
		try {
			mPlayer.setDataSource(url);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAudio();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// If the source cannot be set or prepared, the new clip is reported finished right
			// away with its own url.
			stopAudio();
		}
	}

	/**
	 * @note 停止播放，并通知播放者
	 */
	public void stopAudio() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mPlayingUrl != null) {
			String finishUrl = mPlayingUrl;
			PlayFinishInterface playFinishInterface = mPlayFinishInterface;
			mPlayingUrl = null;
			mPlayFinishInterface = null;
			if (playFinishInterface != null) {
				playFinishInterface.playFinish(finishUrl);
			}
		}
	}

	/**
	 * @note 释放播放器，下次播放时重新创建
	 */
	public void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public interface PlayFinishInterface {
		public void playFinish(String finishUrl);
	}
}
