/*
 * Shows a themed yes/no warning with its message from a string resource. Both buttons forward
 * clicks to the one listener passed in, so the caller tells them apart by view id.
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
 * 读取手机联系人提示
 *
 */
public class ReadContantWarningDialog extends Dialog {
	private TextView tv_warning;
	/**
	 * Nothing here assigns this after its 0L initializer, so both button tags carry 0L as a boxed
	 * Long.
	 */
	private long orderId = 0L;
	private long applyId = 0L;
	private byte orderStatus = 0;
	private View.OnClickListener mOnClickListener;
	private Button btn_yes = null;
	private Button btn_no = null;

	public ReadContantWarningDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_warning_dialog);
		tv_warning = (TextView) findViewById(R.id.tv_warning);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(mOnClickListener);
		btn_yes.setTag(orderId);

		btn_no = (Button) findViewById(R.id.btn_no);

		btn_no.setOnClickListener(mOnClickListener);
		btn_no.setTag(orderId);
		// The text is set after the buttons are wired and replaces whatever the layout holds for
		// tv_warning.
		tv_warning.setText(R.string.read_contant_waning_msg);
	}

}
