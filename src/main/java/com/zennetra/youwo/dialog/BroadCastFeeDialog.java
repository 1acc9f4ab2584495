/*
 * Shows the diamond fee for each push next to the user's current diamond balance. The acknowledge
 * button is wired to the hosting page's click listener.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;

/**
 * 发布订单时的推送费用说明：每次推送的钻石费用和当前钻石余额。
 * "知道了"(tv_broadcast_sufficient)交给页面的点击监听（context须实现View.OnClickListener），由页面关闭。
 */
public class BroadCastFeeDialog extends Dialog {
    private TextView tv_broadcast_desc;
    private TextView tv_broadcast_sufficient;
    private View.OnClickListener mOnClickListener;

    public BroadCastFeeDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // The context must implement View.OnClickListener or this cast throws ClassCastException;
        // the page tells the button apart by its view id and closes the dialog itself.
        mOnClickListener = (View.OnClickListener) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_broadcast_fee);
        tv_broadcast_desc = (TextView) findViewById(R.id.tv_broadcast_desc);
        tv_broadcast_sufficient = (TextView) findViewById(R.id.tv_broadcast_sufficient);
        // Both values are read once, when the dialog is created, so the text does not follow
        // balance changes while it stays open.
        tv_broadcast_desc.setText(getContext().getString(R.string.views_broadcast_fee_desc,
                PhpParamsManager.instance.getPromotions(), UserInfoManager.instance.getMyUserInfo().diamond));
        tv_broadcast_sufficient.setOnClickListener(mOnClickListener);
    }
}
