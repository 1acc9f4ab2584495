/*
 * Loads the appraisal for one order and shows its score, text, picture count and the helper's
 * reply. onCreate sends the request, and the callback forwards the result or the error text to
 * mHandler. mHandler calls showAppraise on the main thread. showAppraise keeps the record in
 * mAppraise, which pictureClick later reads to open the picture preview.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetOrderAppraise;
import com.zennetra.youwo.php.bean.OrderAppraise;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * 查看订单orderId的评价和帮助者的回复
 */
@ContentView(R.layout.activity_appraise_view)
public class AppraiseManagerActivity extends TAActivity {
	private static final int GET_APPRAISE_SUC = 1;
	private static final int GET_APPRAISE_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	protected TextView tv_top_title;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.tv_appraise_content)
	private TextView tv_appraise_content;
	@ViewInject(R.id.tv_appraise_picture)
	private TextView tv_appraise_picture;
	@ViewInject(R.id.tv_reply)
	private TextView tv_reply;
	/**
	 * Read from the orderId extra, with 0 as the default. It is protected, like tv_top_title, so
	 * subclasses can reach it.
	 */
	protected long orderId;
	/**
	 * Null until the request succeeds; pictureClick reads it without a check.
	 */
	private OrderAppraise mAppraise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getLongExtra("orderId", 0);
		tv_top_title.setText(R.string.look_reply);
		ProtocolGetOrderAppraise.Send(orderId, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_APPRAISE_SUC, classvalue));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_APPRAISE_FAIL, msg));
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_APPRAISE_SUC:
				showAppraise((OrderAppraise) msg.obj);
				break;
			case GET_APPRAISE_FAIL:
				T.showShort(AppraiseManagerActivity.this, (String) msg.obj);
				break;
			}
			return false;
		}
	});

	private void showAppraise(OrderAppraise appraise) {
		mAppraise = appraise;
		ratingBar.setRating(appraise.score);
		tv_appraise_content.setText(appraise.desc);
		// Visibility changes only when there is at least one picture, so with none the link keeps
		// its layout state. For example, three pictures show 查看评价图片(3).
		if (appraise.picture != null && appraise.picture.length > 0) {
			tv_appraise_picture.setVisibility(View.VISIBLE);
			tv_appraise_picture.setText("查看评价图片(" + appraise.picture.length + ")");
		}
		// A null or empty reply gets a placeholder; otherwise the reply is shown behind a 回复
		// prefix.
		if (TextUtils.isEmpty(appraise.reply)) {
			tv_reply.setText("帮助者还没有回复评价");
		} else {
			tv_reply.setText("回复：" + appraise.reply);
		}
	}

	@OnClick(R.id.tv_appraise_picture)
	public void pictureClick(View view) {
		ArrayList<String> pics = new ArrayList<String>();
		// Each picture entry is turned to text with + "", so picIDS carries strings whatever type
		// picture holds.
		for (int i = 0; i < mAppraise.picture.length; i++) {
			pics.add(mAppraise.picture[i] + "");
		}
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtra("picIDS", pics);
		// The preview opens at the first picture; type 2 and the appraisal's uid are passed on
		// unchanged.
		intent.putExtra("position", 0);
		intent.putExtra("type", 2);
		intent.putExtra("uid", mAppraise.uid);
		startActivity(intent);
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
