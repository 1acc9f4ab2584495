/*
 * Pops up a task reward from a CMDBean, showing its title, its amount and a description that opens
 * the wallet page when tapped. Without a bean only the layout's default content appears.
 * Dismissing also clears the showing flag in TaskMessageManager, so that manager's state follows
 * this dialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.activity.MyWalletActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.CMDBean;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TaskPopupDialog extends Dialog {
    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_3)
    private TextView tv_3;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    private CMDBean mCmdBean;
    private Context mContext;

    /**
     * The temp argument is ignored and mContext stays null, as with the single-argument
     * constructor, so showData is never reached.
     */
    public TaskPopupDialog(Context context, String temp) {
        super(context, R.style.myDialogTheme2);
    }

    public TaskPopupDialog(Context context) {
        super(context, R.style.myDialogTheme2);
    }

    public TaskPopupDialog(Context context, CMDBean cmdBean) {
        super(context, R.style.myDialogTheme2);
        mContext = context;
        mCmdBean = cmdBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.login_send_dialog_layout, null);
        setContentView(view);
        ViewUtils.inject(this, view);

        if (mCmdBean != null) {
            showData();
        }
    }

    private void showData() {
        // tv_3 is made visible only here, so it carries the wallet link only when a bean is given.
        tv_3.setVisibility(View.VISIBLE);
        tv_num.setText("+" + mCmdBean.money);
        tv_1.setText(mCmdBean.title);

        // Description and target are joined with no separator.
        tv_3.setText(mCmdBean.desc + mCmdBean.target);
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyWalletActivity.class);
                // The wallet URL is fetched when the text is tapped, not when the dialog is built.
                intent.putExtra("url", PhpParamsManager.instance.getMyWalletUrl());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TaskMessageManager.instance.setShowing(false);
    }
}
