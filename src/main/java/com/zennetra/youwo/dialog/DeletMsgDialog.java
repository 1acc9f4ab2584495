/*
 * Long-press menu for one conversation, titled with its nickname. It offers exactly one of pin or
 * unpin, depending on canChatTop, plus delete. Every option carries the username as its tag and
 * shares the caller's listener. The listener reads the tag to find the conversation and the view
 * id to find the action. A click does not close the dialog by itself.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

/**
 * 长按会话的操作框：置顶或取消置顶、删除。各项的tag为会话的用户名，点击交给调用方的监听，由它关闭。
 */
public class DeletMsgDialog extends Dialog {
    private TextView tv_nickname;
    private TextView tv_chat_top;
    private TextView tv_cancel_chat_top;
    private TextView tv_delete;
    private View.OnClickListener mOnClickListener;
    private String mNickname;
    private String mUsername;
    private boolean mCanChatTop;

    /**
     * @param nickname   标题显示的会话名称
     * @param username   会话的用户名
     * @param canChatTop true显示"置顶"，false（已置顶的会话）显示"取消置顶"
     */
    public DeletMsgDialog(Context context, View.OnClickListener onClickListener, String nickname, String username,
                          boolean canChatTop) {
        super(context, R.style.myDialogTheme);
        mOnClickListener = onClickListener;
        mNickname = nickname;
        mUsername = username;
        mCanChatTop = canChatTop;
        // Besides Back, touching outside cancels the dialog; clicking an option does not.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delet_msg);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_chat_top = (TextView) findViewById(R.id.tv_chat_top);
        tv_cancel_chat_top = (TextView) findViewById(R.id.tv_cancel_chat_top);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_nickname.setText(mNickname);
        // The two pin options exclude each other, so one dialog never offers both.
        if (mCanChatTop) {
            tv_chat_top.setVisibility(View.VISIBLE);
            tv_cancel_chat_top.setVisibility(View.GONE);
        } else {
            tv_chat_top.setVisibility(View.GONE);
            tv_cancel_chat_top.setVisibility(View.VISIBLE);
        }
        // Tags are set on both pin views even though one is hidden, so the listener can read the
        // tag whichever of them is clicked.
        tv_chat_top.setTag(mUsername);
        tv_chat_top.setOnClickListener(mOnClickListener);
        tv_cancel_chat_top.setTag(mUsername);
        tv_cancel_chat_top.setOnClickListener(mOnClickListener);
        tv_delete.setTag(mUsername);
        tv_delete.setOnClickListener(mOnClickListener);
    }
}
