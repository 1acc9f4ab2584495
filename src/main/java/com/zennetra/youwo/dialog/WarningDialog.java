/*
 * Reuses the shared warning layout with a fixed clear-messages text. Both buttons go to the
 * caller's listener, so unlike CommonWarningDialog it neither acts nor closes on its own.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

/**
 * 清空消息记录的确认框。"是"(btn_yes)和"否"(btn_no)都交给调用方的监听，由它清空并关闭。
 */
public class WarningDialog extends Dialog {
    private TextView tv_warning;
    private Button btn_yes;
    private Button btn_no;
    private View.OnClickListener mOnClickListener;

    public WarningDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.myDialogTheme);
        mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youwo_warning_dialog);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        tv_warning.setText(R.string.views_clear_msg_warning);
        // The same listener receives yes and no, so it must check the view id to keep no from
        // clearing anything.
        btn_yes.setOnClickListener(mOnClickListener);
        btn_no.setOnClickListener(mOnClickListener);
    }
}
