/*
 * Prompts the user to top up, with recharge and cancel buttons both routed to one caller-supplied
 * listener. The warning text is picked in onCreate from the type given at construction.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

public class RechargeDialog extends Dialog {
	private TextView tv_warning;
	private Button bt_recharge,bt_cancle;
	private View.OnClickListener onClickListener;
	private int type;//为1时代表 现金充值  2为钻石充值

	public RechargeDialog(Context context, View.OnClickListener onClickListener,int type) {
		super(context, R.style.myDialogTheme);
		this.onClickListener = onClickListener;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_recharge_dialog);
		bt_recharge = (Button)findViewById(R.id.bt_recharge);
		bt_recharge.setOnClickListener(onClickListener);

		bt_cancle = (Button)findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(onClickListener);

		tv_warning = (TextView)findViewById(R.id.tv_warning);
		// Any type other than 1 or 2 falls through the switch and leaves the layout's own text in
		// tv_warning.
		switch (type){
			case 1:
				tv_warning.setText("您预存现金不足，请充值！");
				break;
			case 2:
				tv_warning.setText("您钻石不足，请充值！");
				break;
		}
	}
}
