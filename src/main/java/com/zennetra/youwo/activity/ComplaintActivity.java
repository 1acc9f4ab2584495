/*
 * Submits a complaint, with a written reason, for the order given by the orderId extra.
 * commitClick rejects an empty reason, shows a progress dialog and sends the request. On success
 * the callback stores the returned order in OrderInfoManager, and mHandler closes the dialog and
 * the screen. On failure the dialog shows the server's message and closes after 1.5 s.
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
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolComplainOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 投诉订单orderId：写明理由提交，订单进入投诉中(状态6)
 */
@ContentView(R.layout.activity_input_text)
public class ComplaintActivity extends TAActivity {
	private static final int COMPLAIN_SUC = 1;
	private static final int COMPLAIN_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	/**
	 * Defaults to 0 if the extra is missing and is sent as is.
	 */
	private long orderId;
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getLongExtra("orderId", 0);
		tv_top_title.setText(R.string.order_complain);
		tv_tip.setText("请写明投诉理由，平台核实后会尽快处理");
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLAIN_SUC:
				mDialog.dismiss();
				T.showShort(ComplaintActivity.this, "投诉已提交");
				finish();
				break;
			case COMPLAIN_FAIL:
				// The screen stays open on failure, so the user can edit the reason and submit
				// again.
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText((String) msg.obj);
				mDialog.dismissDelay(1500);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.bt_confirm)
	public void commitClick(View view) {
		String content = et_content.getText().toString().trim();
		// The text is trimmed first, so a reason made only of spaces counts as empty.
		if (TextUtils.isEmpty(content)) {
			T.showShort(this, "请填写投诉理由");
			return;
		}
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		mDialog.setTitleText("提交中...");
		mDialog.show();
		ProtocolComplainOrder.Send(orderId, content, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				// This runs on the callback thread before the success message is sent, so the
				// stored order is updated before this screen finishes.
				OrderInfoManager.instance.AddOrderInfo((OrderInfo) classvalue, true);
				mHandler.sendEmptyMessage(COMPLAIN_SUC);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(COMPLAIN_FAIL, msg));
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
