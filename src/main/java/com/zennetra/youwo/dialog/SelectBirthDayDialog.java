/*
 * Lets the user pick a date on a BirthDayPicker seeded from a year-month-day string split on
 * hyphens. Confirm and cancel both go to the caller's listener, which reads the choice back
 * through getBirthday. The identity flag changes the picker style and the title text.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.views.BirthDayPicker;

public class SelectBirthDayDialog extends Dialog {
	private BirthDayPicker mDateTimePicker;
	private Button bt_confirm;
	private Button bt_cancel;
	private TextView tv_title;
	private String currentBirthDay;
	private boolean mIsIdentity; // 身份认证
	private Context mContext;
	private View.OnClickListener mOnClickListener;

	public SelectBirthDayDialog(Context context, String birthday, boolean isIdentity,
								View.OnClickListener onClickListener) {
		super(context, R.style.MyAlertDialog);
		this.currentBirthDay = birthday;
		this.mOnClickListener = onClickListener;
		mIsIdentity = isIdentity;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_birthday_picker);

		mDateTimePicker = (BirthDayPicker) findViewById(R.id.bithdayPicker);
		mDateTimePicker.setDateStyle(mIsIdentity);
		// Must run after the picker is found, since setBirthday writes straight into
		// mDateTimePicker.
		setBirthday(currentBirthDay);
		bt_confirm = (Button) findViewById(R.id.bt_select_birthday_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_select_birthday_cancel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_confirm.setOnClickListener(mOnClickListener);
		bt_cancel.setOnClickListener(mOnClickListener);

		if (mIsIdentity) {
			tv_title.setText(mContext.getResources().getString(R.string.select_school_my_time));
		}
	}

	/**
	 * 获取时间
	 *
	 * @return
	 */
	public String getBirthday() {
		// Only valid after onCreate, because mDateTimePicker is null before then.
		currentBirthDay = mDateTimePicker.getBirthday();
		return currentBirthDay;
	}

	/**
	 * 设置时间
	 *
	 * @param birthday
	 */
	public void setBirthday(String birthday) {
		String[] results = birthday.split("-");
		// Strings that do not split into exactly three parts are ignored, leaving both the picker
		// and currentBirthDay unchanged.
		if (results.length == 3) {
			this.currentBirthDay = birthday;
			// Converts to zero-based picker indices, with years counted from 1940: 1990-05-12
			// gives 50, 4 and 11.
			int birthyear = Tools.safeParseInt(results[0]) - 1940;
			int birthmonth = Tools.safeParseInt(results[1]) - 1;
			int birthday2 = Tools.safeParseInt(results[2]) - 1;
			mDateTimePicker.setCurrentBirthDay(birthyear, birthmonth, birthday2);
		}
	}

}
