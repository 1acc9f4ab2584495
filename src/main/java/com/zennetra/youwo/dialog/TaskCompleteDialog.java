/*
 * Announces a finished task with the reward amount and a label chosen by task type, and closes
 * itself from its own button.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 任务完成时提示奖励dialog
 *
 */
public class TaskCompleteDialog extends Dialog{

	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.btn_close)
	private Button btn_close;

	/*
	 * 完成任务的类型  
	 * */
	private int mTaskType;
	/*
	 * 完成任务时增加的奖励数量
	 * */
	private int mTaskAwardAmout;
	
	public TaskCompleteDialog(Context context,int taskType ,int taskAwardAmout) {
		super(context, R.style.myDialogTheme2);
		mTaskType = taskType;
		mTaskAwardAmout = taskAwardAmout;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.task_complete_dialog_layout,null);
		setContentView(view);
		ViewUtils.inject(this, view);
		// Runs after injection because initData writes to the bound views; called earlier it would
		// hit null fields.
		initData() ;
		
	}
	public void initData(){
		tv_1.setText("任务完成");
		// The amount is shown with a leading plus sign, so 20 becomes +20.
		tv_num.setText("+"+mTaskAwardAmout);
		
		// Types other than 1, 2 or 3 leave tv_2 with its layout text.
		if(mTaskType == 1){
			tv_2.setText("试金石");
		}else if(mTaskType == 2){
			tv_2.setText("经验值");
		}else if(mTaskType == 3){
			tv_2.setText("有我币");
		}
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaskCompleteDialog.this.dismiss();
			}
		});
	}
}
