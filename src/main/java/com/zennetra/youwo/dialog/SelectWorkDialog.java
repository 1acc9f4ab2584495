/*
 * Shows a WorkPicker preset to a work value given at construction. Both buttons go to the caller's
 * listener, which reads the choice back through getWork.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.views.WorkPicker;

public class SelectWorkDialog extends Dialog {
	private WorkPicker workPicker;
	private Button bt_confirm;
	private Button bt_cancel;
	/**
	 * Holds only the initial selection handed to the picker in onCreate. Later picks live in the
	 * picker, not here.
	 */
	private int selectedWork = 1;
	private View.OnClickListener mOnClickListener;

	public SelectWorkDialog(Context context, int mWork, View.OnClickListener onClickListener) {
		super(context, R.style.MyAlertDialog);
		this.selectedWork = mWork;
		this.mOnClickListener = onClickListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_sex_picker);
		workPicker = (WorkPicker) findViewById(R.id.workpicker);
		setWork(selectedWork);

		bt_confirm = (Button) findViewById(R.id.bt_select_work_confirm);
		bt_cancel = (Button) findViewById(R.id.bt_select_work_cancel);
		bt_confirm.setOnClickListener(mOnClickListener);
		bt_cancel.setOnClickListener(mOnClickListener);
	}

	/**
	 * 获取工作
	 *
	 * @return
	 */
	public int getWork() {
		return workPicker.getWork();
	}

	/**
	 * 设置工作
	 *
	 * @param selectedWork
	 */
	public void setWork(int selectedWork) {

		// Requires onCreate to have run, because workPicker is assigned there.
		workPicker.setWork(selectedWork);
	}
}
