/*
 * Records microphone audio to a given file and reports progress to a caller's Handler. startRecord
 * configures and starts the recorder, then posts a runnable that reads the amplitude every 100 ms.
 * stopRecord cancels the polling, measures elapsed time, sends a message code chosen by file size
 * and duration, and stops the recorder. release frees the recorder, and the next startRecord
 * builds a new one.
 */
package com.zennetra.youwo.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 
 * <p> Description: 录音 </p>
 * 
 *
 */
public class AudioRecoder {
	public static final String TAG = "AudioRecoder";

	private MediaRecorder mRecoder;
	private String mRecordFileName;// 录音后存储的音频文件路径
	private Handler mHandler;	
	private long beginRecordTime=0;
	private long endRecordTime=0;
	/**
	 * Milliseconds from the last successful start to the last stopRecord call.
	 */
	private long recordTimes=0;
	
	/** 声振幅*/
	private Runnable amplitudeRunnable = new Runnable() {
		
		@Override
		public void run() {
			getMaxAmplitude();
			
		}
	};
	
	public AudioRecoder(String fliePath, Handler handler) {

		mRecordFileName = fliePath;
		mHandler = handler;
	}

	/** 开始录音 */
	public void startRecord() {
		Log.d(TAG, "startRecord");
		// An existing recorder is reused after reset, since the configuration calls need it back
		// in its initial state.
		if (null == mRecoder) {
			mRecoder = new MediaRecorder();
		} else {
			mRecoder.reset();
		}
		mRecoder.setAudioSource(MediaRecorder.AudioSource.MIC);// 获取MIC录音到内存里
		mRecoder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		if (null != mRecordFileName) {
			mRecoder.setOutputFile(mRecordFileName);
		}
		// 尝试录音
		try {
			mRecoder.prepare();
			mRecoder.start();
			//获得开始录音的启动记时
			beginRecordTime = System.currentTimeMillis();
		} catch (IllegalStateException e) {
			//录音失败 
			e.printStackTrace();
			// On failure the polling is not started and beginRecordTime keeps its previous value.
			return;
		} catch (IOException e) {
			//录音失败
			e.printStackTrace();
			return;
		}
		//开始振幅轮询
		mHandler.post(amplitudeRunnable);
	}
	

	/**
	 *  结束录音,判断是否录音失败，录音时间不合格等
	 * @param context
	 */
	public void stopRecord(Context context) {
		//移出振幅数据
		mHandler.removeCallbacks(amplitudeRunnable);
		//录音结束，获取计算的时间
		endRecordTime=System.currentTimeMillis();
		// For example, a start at 10000 ms and a stop at 11500 ms give 1500 ms, so getRecordTimes
		// returns 1.
		recordTimes=endRecordTime-beginRecordTime;
		//判断是否录音失败，文件是否存在，文件有数据，发送通知，长度小于1秒，提示根本不能发送
		File f = new File(mRecordFileName);
		if (f.exists()&&f.isFile()) {
			if (f.length() > 0) {
				int length = getRecordTimes();
				// Under one second (0 whole seconds) sends 65526; otherwise it sends 65286, and
				// above 60 s it also shows a warning toast but still sends the message.
				if (length<1) {
					mHandler.sendEmptyMessage(65526);
					Toast.makeText(context, "录音时间不能少于1s", Toast.LENGTH_SHORT).show();
				}else {
					if (length>60) {
						Toast.makeText(context, "录音时间不能超过60s", Toast.LENGTH_SHORT).show();
						}
					mHandler.sendEmptyMessage(65286);
				}
		       //没有录音数据
			}else {
				// An empty file sends 65527 after 500 ms; a missing file sends nothing.
				mHandler.sendEmptyMessageDelayed(65527, 500);
			}
		}
	
			if (mRecoder != null) {
				try {
					//停止录音
					mRecoder.setOnErrorListener(null);
					mRecoder.setOnInfoListener(null);
					mRecoder.setPreviewDisplay(null);
					// stop throws if recording never started or captured nothing, so the catch
					// resets the recorder back to a reusable state.
					mRecoder.stop();
				} catch (Exception e) {
					e.printStackTrace();
					//停止失败，重置录音器
					mRecoder.reset();
				}
			}
		
		
	}
	

	/** 释放媒体资源操作 */
	public void release() {
		if (null != mRecoder) {
			try {
				try {
					// stop is wrapped on its own so that a failure there still lets reset and
					// release run.
					mRecoder.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mRecoder.reset();
				mRecoder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared so the next startRecord creates a fresh recorder.
			mRecoder = null;
		}
	}
   
	/**
	 * 获取录音时间,秒单位，不足一秒的部分舍去
	 * @return
	 */
	public int getRecordTimes() {		
				return (int) (recordTimes / 1000L);
	}
	/**
	 * 获取录音时间,毫秒单位
	 * @return
	 */
	public long getRecoderMilliseconds(){
		return recordTimes;
	}

	/** 重置录音器 */
	public void reset() {
		if (null != mRecoder) {		
				mRecoder.reset();
		}
	}
      /**
       * 获取声音振幅并发送给handler，每100毫秒轮询一次
       */
	public void  getMaxAmplitude() {
		if (mHandler != null) {
			// Reschedules itself first, so polling continues every 100 ms until stopRecord removes
			// the callback.
			mHandler.postDelayed(amplitudeRunnable, 100);
			// MediaRecorder reports the peak since the last call, up to 32767, so dividing by 3000
			// gives a level from 0 to 10.
			int amp = mRecoder.getMaxAmplitude()/3000;
			Message msg = mHandler.obtainMessage();
			msg.what = 65288;
			msg.arg1 = amp;
			mHandler.sendMessage(msg);
		}
		
	}

}
