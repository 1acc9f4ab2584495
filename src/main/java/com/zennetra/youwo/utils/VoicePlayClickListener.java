/*
 * Each voice-message row gets its own listener, which toggles playback of that message's local
 * file. Static isPlaying and currentPlayListener are shared by all instances, so a tap on any row
 * first stops whatever is playing through the stored listener. playVoice sets the shared state
 * only once the player is prepared. stopPlayVoice undoes all of it and refreshes the adapter so
 * that every row redraws.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;

import java.io.File;

/**
 * 聊天里点击语音消息：播放/停止。同一时间只播一条，正在播放的记在currentPlayListener，
 * 消息id记在ChatActivity.playMsgId；按聊天设置用扬声器或听筒播放。
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Within this class, isPlaying is set together with currentPlayListener and cleared together
     * with it, so while it is true onClick can call currentPlayListener.
     */
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    private final EMMessage message;
    private final VoiceMessageBody voiceBody;
    private final ImageView voiceIconView;
    private final BaseAdapter adapter;
    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable voiceAnimation;

    /**
     * @param voiceIconView 语音图标，播放时显示动画
     */
    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, BaseAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.voiceIconView = voiceIconView;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // The ids are compared before stopping because stopPlayVoice clears playMsgId. Outside
            // ChatActivity the stored id is null, so tapping the playing message stops it and then
            // plays it again from the start.
            boolean isSameMessage = message.getMsgId().equals(getPlayMsgId());
            currentPlayListener.stopPlayVoice();
            // 点正在播放的那条就是停止
            if (isSameMessage) {
                return;
            }
        }
        String path = voiceBody.getLocalUrl();
        // Only an already-downloaded local file is played; nothing is fetched here.
        if (path != null && new File(path).exists()) {
            playVoice(path);
        } else {
            T.showShort(activity, "语音文件不存在");
        }
    }

    private void playVoice(String filePath) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // Speaker mode uses normal audio mode with speakerphone on and the ring stream. Otherwise
        // in-call mode with the voice-call stream sends sound to the earpiece. The stream type
        // must be set before prepare for it to take effect.
        if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare runs synchronously and can throw. The shared state below is set only after
            // it succeeds, so a file that can't be prepared never marks this listener as playing.
            mediaPlayer.prepare();
            // When playback ends on its own, the same cleanup runs as for a manual stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            isPlaying = true;
            currentPlayListener = this;
            setPlayMsgId(message.getMsgId());
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the player that failed during setup and drops the reference.
            mediaPlayer.release();
            mediaPlayer = null;
            T.showShort(activity, "语音播放失败");
        }
    }

    private void showAnimation() {
        voiceIconView.setImageResource(R.drawable.order_voice_animation);
        // The instanceof check lets a resource that isn't an animation just show as a still icon.
        if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
            voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
            voiceAnimation.start();
        }
    }

    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation = null;
        }
        voiceIconView.setImageResource(R.drawable.sound_open_order);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
        setPlayMsgId(null);
        // Refreshes the list so that rows rebind now that nothing is playing.
        adapter.notifyDataSetChanged();
    }

    private String getPlayMsgId() {
        // Only ChatActivity keeps the playing id; other hosts read null, and setPlayMsgId ignores
        // writes for them.
        return activity instanceof ChatActivity ? ((ChatActivity) activity).playMsgId : null;
    }

    private void setPlayMsgId(String msgId) {
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).playMsgId = msgId;
        }
    }
}
