/*
 * Shows a declaration and, on confirm, either signs the user up for order order_id or, in
 * contribute mode, opens the screen for writing a post. Sign-up runs under a progress dialog. The
 * network callback records the returned order in OrderInfoManager before posting to mHandler. On
 * success mHandler opens a chat with the order's uid and closes this screen; on failure it turns
 * the dialog into an error that closes after 1.5 s.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 报名声明：确认后报名订单order_id，成功后和发布者聊天。
 * isContribute为true时是网页的投稿声明，确认后去写动态
 */
@ContentView(R.layout.activity_result_tip)
public class ApplyDeclarationActivity extends TAActivity {
	private static final int SIGN_UP_SUC = 1;
	private static final int SIGN_UP_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;
	/**
	 * Both values are read once in onCreate from the launching Intent; orderId is 0 when the extra
	 * is absent.
	 */
	private boolean isContribute;
	private long orderId;
	/**
	 * Created in confirmClick before the request is sent. Both handler cases use it, so messages
	 * only arrive after a confirmClick.
	 */
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isContribute = getIntent().getBooleanExtra("isContribute", false);
		orderId = getIntent().getLongExtra("order_id", 0);
		if (isContribute) {
			tv_top_title.setText(R.string.contribute_declaration_title);
			tv_tip.setText(R.string.contribute_declaration_content);
			bt_confirm.setText("去投稿");
		} else {
			tv_top_title.setText(R.string.apply_declaration_title);
			tv_tip.setText(R.string.apply_declaration_content);
			bt_confirm.setText("确认报名");
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SIGN_UP_SUC:
				mDialog.dismiss();
				OrderInfo orderInfo = (OrderInfo) msg.obj;
				// 已打开的聊天先关掉
				if (ChatActivity.activityInstance != null) {
					ChatActivity.activityInstance.finish();
				}
				Intent intent = new Intent(ApplyDeclarationActivity.this, ChatActivity.class);
				// The chat partner is the uid in the OrderInfo the server returned, not orderId;
				// chatType is fixed at 0.
				intent.putExtra("chatUid", orderInfo.uid);
				intent.putExtra("chatType", 0);
				startActivity(intent);
				// finish is called after startActivity so that going back from the chat skips this
				// declaration.
				finish();
				break;
			case SIGN_UP_FAIL:
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText(getString(R.string.sign_up_failed));
				mDialog.dismissDelay(1500);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.bt_confirm)
	public void confirmClick(View view) {
		// Contribute mode never touches the network; it only replaces this screen with
		// AddDynamicsActivity.
		if (isContribute) {
			startActivity(new Intent(this, AddDynamicsActivity.class));
			finish();
			return;
		}
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		mDialog.setTitleText(getString(R.string.is_sign_up_for_u));
		mDialog.show();
		ProtocolSignUpOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				OrderInfo info = (OrderInfo) classvalue;
				// The order is recorded in OrderInfoManager on the callback thread, before the
				// message reaches mHandler.
				OrderInfoManager.instance.AddOrderInfo(info, true);
				mHandler.sendMessage(mHandler.obtainMessage(SIGN_UP_SUC, info));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				// The server's error text is dropped; the dialog always shows the fixed
				// sign_up_failed string.
				mHandler.sendEmptyMessage(SIGN_UP_FAIL);
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
