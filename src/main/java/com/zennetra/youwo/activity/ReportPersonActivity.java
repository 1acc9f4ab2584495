/*
 * Collects a report reason and submits it with ProtocolReport, together with the uid, orderId and
 * type read from the intent. A progress dialog covers the request. mHandler turns the callback
 * into either a success message that closes the page or an error dialog that closes itself.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolReport;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 举报：uid被举报的人，orderId相关的订单/我能，type 2订单、3个人、5我能(网页传来的是字符串)
 */
@ContentView(R.layout.activity_input_text)
public class ReportPersonActivity extends TAActivity {
	private static final int REPORT_SUC = 1;
	private static final int REPORT_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	/**
	 * Kept as strings because callers may pass int, long or string extras, and all of them are
	 * sent to the server as text.
	 */
	private String uid;
	private String orderId;
	private String type;
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// 页面传int/long，网页传字符串
		uid = String.valueOf(extras.get("uid"));
		// A missing orderId becomes "0", so the request always carries a value.
		orderId = extras.get("orderId") == null ? "0" : String.valueOf(extras.get("orderId"));
		type = String.valueOf(extras.get("type"));
		tv_top_title.setText(R.string.report);
		tv_tip.setText("请写明举报理由，平台核实后会尽快处理");
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REPORT_SUC:
				mDialog.dismiss();
				T.showShort(ReportPersonActivity.this, "举报已提交");
				finish();
				break;
			case REPORT_FAIL:
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText((String) msg.obj);
				// The dialog shows the server message and closes after 1500 ms. The typed reason
				// is left in place, so the user can submit again.
				mDialog.dismissDelay(1500);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.bt_confirm)
	public void commitClick(View view) {
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			T.showShort(this, "请填写举报理由");
			return;
		}
		// A new dialog is made for each submission and kept in mDialog, so the handler updates the
		// one that is showing.
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		mDialog.setTitleText("提交中...");
		mDialog.show();
		ProtocolReport.Send(uid, orderId, type, content, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(REPORT_SUC);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(REPORT_FAIL, msg));
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
