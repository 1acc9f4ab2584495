/*
 * Offers copy, forward, delete and mention actions for one chat message, and shows the sender's
 * nickname from the message's string attribute. Every action goes to the caller's listener with
 * the message position as its tag, so one listener can handle all four actions for any row.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShowTextMsgDialog extends Dialog {
    private int mPosition;
    private View.OnClickListener mOnClickListener;

    @ViewInject(R.id.tv_copy)
    private TextView tv_copy;
    @ViewInject(R.id.tv_forward)
    private TextView tv_forward;
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;
    @ViewInject(R.id.tv_at_he)
    private TextView tv_at_he;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    private EMMessage mEmMessage;

    public ShowTextMsgDialog(Context context, int position, View.OnClickListener onClickListener, EMMessage emMessage) {
        super(context, R.style.myDialogTheme);
        mOnClickListener = onClickListener;
        mPosition = position;
        mEmMessage = emMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.youwo_text_msg_dialog, null);
        setContentView(view);

        ViewUtils.inject(this, view);
        // If getStringAttribute throws, the exception is only printed and the nickname view keeps
        // its layout text.
        try {
            String nickname = mEmMessage.getStringAttribute("nickname");
            tv_nickname.setText(nickname);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        // For images the copy action is relabelled as saving to the phone. It keeps the same view
        // and tag, so the listener has to check the message type itself.
        if (mEmMessage.getType() == EMMessage.Type.IMAGE) {
            tv_copy.setText("保存到手机");
        }
        tv_copy.setOnClickListener(mOnClickListener);
        tv_copy.setTag(mPosition);
        tv_forward.setOnClickListener(mOnClickListener);
        tv_forward.setTag(mPosition);
        tv_delete.setOnClickListener(mOnClickListener);
        tv_delete.setTag(mPosition);
        tv_at_he.setOnClickListener(mOnClickListener);
        tv_at_he.setTag(mPosition);
    }
}
