/*
 * Long-press menu for a voice message that offers a playback-route switch and delete. Both options
 * carry the message position as their tag and share the caller's listener. Touching outside
 * cancels the dialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

/**
 * 语音消息的操作框：切换听筒/扬声器播放（tv_playing_mode的文字是要切换到的模式）、删除。
 * 两项的tag为消息位置，点击交给调用方的监听，由它关闭。
 */
public class OperationChatDialog extends Dialog {
    private TextView tv_playing_mode;
    private TextView tv_delete;
    private View.OnClickListener mOnClickListener;
    private int mPosition;
    private boolean mUseSpeaker;

    /**
     * @param position   消息位置
     * @param useSpeaker 当前是否扬声器播放
     */
    public OperationChatDialog(Context context, int position, View.OnClickListener onClickListener, boolean useSpeaker) {
        super(context, R.style.myDialogTheme);
        mPosition = position;
        mOnClickListener = onClickListener;
        mUseSpeaker = useSpeaker;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_operation_chat);
        tv_playing_mode = (TextView) findViewById(R.id.tv_playing_mode);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // The label offers the route opposite to the current one: useSpeaker true offers the
        // receiver, false offers the speaker. The switch itself is left to the listener.
        tv_playing_mode.setText(mUseSpeaker ? R.string.use_receiver_mode : R.string.use_speaker_mode);
        tv_playing_mode.setTag(mPosition);
        tv_playing_mode.setOnClickListener(mOnClickListener);
        tv_delete.setTag(mPosition);
        tv_delete.setOnClickListener(mOnClickListener);
    }
}
