/*
 * Shows a warning title and one of two button layouts chosen by a numeric warning type: either a
 * single input action, or recharge and cancel buttons. Views are bound by xUtils annotations after
 * the layout is inflated, and every action is routed to the caller's listener.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SendHelpWarningDialog extends Dialog {
    @ViewInject(R.id.tv_warning)
    private TextView tv_warning;
    @ViewInject(R.id.tv_recharge)
    private TextView tv_recharge;
    @ViewInject(R.id.tv_send_help_warning_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.tv_input)
    private TextView tv_input;

    /**
     * Read only in onCreate to pick a layout, so changing it through setWaringType after creation
     * does not rebuild the views.
     */
    private int mWarningType;
    private String mWarningTitle;


    private View.OnClickListener onClickListener;

    public SendHelpWarningDialog(Context context, View.OnClickListener onClickListener, int warningType, String warningTitle) {
        super(context, R.style.myDialogTheme);
        this.onClickListener = onClickListener;
        mWarningType = warningType;
        mWarningTitle = warningTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.youwo_sendhelp_dialog, null);
        setContentView(view);
        // Must follow setContentView so the annotated fields point at views in this layout; before
        // it they are null.
        ViewUtils.inject(this, view);
        tv_warning.setText(mWarningTitle);
        // Types 65280 to 65282 get the input view and 65283 to 65285 the purchase view. Any other
        // value leaves the layout's default visibility.
        if (mWarningType == 65280) {
            showInputView();
        } else if (mWarningType == 65281) {
            showInputView();
        } else if (mWarningType == 65282) {
            showInputView();
        } else if (mWarningType == 65283) {
            showPurchaseView();
        } else if (mWarningType == 65284) {
            showPurchaseView();
        } else if (mWarningType == 65285) {
            showPurchaseView();
        }
    }

    private void showInputView() {
        ll_bottom.setVisibility(View.GONE);
        tv_input.setVisibility(View.VISIBLE);
        tv_input.setOnClickListener(onClickListener);
        // Tagging with the type lets the shared listener tell which kind of input was asked for.
        tv_input.setTag(mWarningType);
    }

    private void showPurchaseView() {
        ll_bottom.setVisibility(View.VISIBLE);
        tv_input.setVisibility(View.GONE);
        tv_recharge.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setWaringType(int warningType) {
        mWarningType = warningType;
    }

    public int getWarningType() {
        return mWarningType;
    }
}
