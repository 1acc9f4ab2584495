/*
 * Informational dialog in the myDialogTheme2 style, with one button that closes it; nothing is
 * passed back to the caller.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.doer.R;

/**
 * 报名不足2人时不能建群的提示，"我知道了"关闭。
 */
public class NoCreateGroupDialog extends Dialog {
    private Button btn_close;

    public NoCreateGroupDialog(Context context) {
        super(context, R.style.myDialogTheme2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_create_group);
        // This lookup must come after setContentView, or findViewById returns null.
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
