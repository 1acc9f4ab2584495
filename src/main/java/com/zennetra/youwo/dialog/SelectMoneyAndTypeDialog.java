/*
 * Hosts a MoneyPicker whose confirm button goes to the caller's listener and whose cancel button
 * just dismisses. The caller then reads the picked values through getMoneyAndType.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.views.MoneyPicker;

/**
 * 选择金额和类型的弹窗
 *
 */
public class SelectMoneyAndTypeDialog extends Dialog {
	private MoneyPicker mMoneyPicker;
	private Button bt_confirm;
	private Button bt_cancel;
	private View.OnClickListener mOnClickListener;

	public SelectMoneyAndTypeDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.MyDialogStyle);
		mOnClickListener = onClickListener;
		// Tapping outside also closes the dialog, without any call to the listener.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_dialog_money_picker);

		mMoneyPicker = (MoneyPicker) findViewById(R.id.mp_my);
		bt_confirm = (Button) findViewById(R.id.bt_money_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_money_cancel);
		bt_confirm.setOnClickListener(mOnClickListener);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	/**
	 * 设置的数值
	 *
	 * @return
	 */
	public int[] getMoneyAndType() {
		// Returns whatever array MoneyPicker builds. It is only usable after onCreate has set
		// mMoneyPicker.
		return mMoneyPicker.getMoneyAndType();
	}
}
