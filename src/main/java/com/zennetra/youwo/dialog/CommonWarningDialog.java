/*
 * Shows a caller-supplied message with yes and no buttons. The message and type are stored in the
 * constructor and applied in onCreate. Yes runs the action picked by the type before closing,
 * while no only closes.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

/**
 * 通用确认框：显示提示文字，"是"按类型执行操作（OPEN_APP_INFO：打开本应用的系统设置页），两个按钮都会关闭对话框。
 */
public class CommonWarningDialog extends Dialog {

    /**
     * Each constant selects what the yes button does; a null type makes yes just dismiss.
     */
    public enum DialogType {
        OPEN_APP_INFO
    }

    private TextView tv_warning;
    private Button btn_yes;
    private Button btn_no;
    private String mWarning;
    private DialogType mDialogType;

    public CommonWarningDialog(Context context, String warning, DialogType dialogType) {
        super(context, R.style.myDialogTheme);
        mWarning = warning;
        mDialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youwo_warning_dialog);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        tv_warning.setText(mWarning);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogType == DialogType.OPEN_APP_INFO) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    // NEW_TASK is needed because getContext() may not be an Activity context, and
                    // starting an activity from a non-Activity context without this flag throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                // Dismiss runs after the optional action, whatever the type.
                dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
