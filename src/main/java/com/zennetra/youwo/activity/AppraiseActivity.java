/*
 * Collects a star rating, a comment of up to 50 characters and up to 3 pictures for one order,
 * then submits them. The confirm button checks the text first. It then shows a progress dialog and
 * either hands the pictures and `mHandler` to `SendHelpTask`, or posts code 193 itself when there
 * are no items. Code 193 runs `sendToPhp`, which sends the description, the picture ids as JSON
 * and the score through `ProtocolOrderAppraise`. On success the order is stored with status 3 and
 * the page closes. All view changes are funnelled through `mHandler`, and cancelling the dialog
 * cancels the task.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.adapter.AppraisePictureAdaper;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolOrderAppraise;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.views.MyGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * [评价页]
 */
@ContentView(R.layout.order_confirm_finish_layout)
public class AppraiseActivity extends TAActivity 
		implements  OrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack,
		DialogInterface.OnCancelListener {
	
	private static final int REFRESH = 0;
	private static final int EVALUATE_SUC = 1;
	private static final int EVALUATE_FAIL = 2;
	/**
	 * Character limit used for both the length check and the "n/50" counter.
	 */
	private static final int WORD_LENGTH = 50;

	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	private AppraiseActivity mAct;
	@ViewInject(R.id.tv_top_title)
	private TextView mTvTopTitle;
	@ViewInject(R.id.tv_top_right)
	private TextView mTvTopRight;
	private SweetAlertDialog mSweetAlertDialog;
	
	@ViewInject(R.id.ratingBar)
	private RatingBar mRatingBar;
	/**
	 * Defaults to 5, which is submitted if the user never touches the rating bar.
	 */
	private int mScore = 5;
	private long orderId = 0;
	@ViewInject(R.id.tv_content_num_tips)
	private TextView num_tips;
	@ViewInject(R.id.grid_view)
	private MyGridView mGridView;
	private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();
	private AppraisePictureAdaper mAdapter;
	private SendHelpTask sendTask;
	private SweetAlertDialog progressDialog;
	public static final int GET_PICTURES_SUCCESS = 9;
	private   OrderInfo orderInfo;

	public static final int REQUEST_CODE_ALBUM = 242;
	public static final int COMMENT_LENGTH = 50;
	/**
	 * Picture limit given to both the grid adapter and the album picker.
	 */
	public static final int COMMENT_PICTURE_NUMBER = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mAct = this;
		mTvTopTitle.setText(R.string.service_evaluate);
		mTvTopRight.setText(R.string.complain);
		mTvTopRight.setVisibility(View.INVISIBLE);
		
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates, so a rating of 3.5 is sent as 3.
				mScore = (int) rating;
			}
		});

		orderId = getIntent().getLongExtra("orderId", 0);
		
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the live count, for example "12/50", even when the text is over the limit.
				num_tips.setText(s.length() +"/"+ WORD_LENGTH);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		showData();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				showData();
				break;
			case EVALUATE_SUC:
				// Dismisses the dialog and drops the reference so that a later upload builds a new
				// one.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				onBackPressed();
				break;
			case EVALUATE_FAIL:
				// Appending "" turns a null error message into the text "null" instead of failing.
				com.zennetra.youwo.utils.T.showShort(mAct, msg.obj + "");
				bt_confirm.setEnabled(true);
				bt_confirm.setText(getString(R.string.dialog_ok));
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case GET_PICTURES_SUCCESS:
				mAdapter.notifyDataSetChanged();
				
				break;
			case 193:
				// 图片上传完成，提交评价
				if (progressDialog != null && progressDialog.isShowing()) {
					// Once submission starts, the dialog can no longer be cancelled, so `onCancel`
					// cannot reset the button while the request is in flight.
					progressDialog.setCancelable(false);
				} 
				sendToPhp();
				break;
			case 65294:
				// Removes the grid item at the index carried in arg1.
				selectItem.remove(msg.arg1);
				mAdapter.notifyDataSetChanged();
				break;
			case 195:
				// Creates the dialog only on the first progress message; later ones only update
				// its text. The activity is its cancel listener.
				if (progressDialog == null) {
					progressDialog = new SweetAlertDialog(mAct,
							SweetAlertDialog.PROGRESS_TYPE, null)
							.setTitleText("上传中");
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(mAct);
					progressDialog.show();
				}
				progressDialog.setContentText("正在上传：" + msg.obj);
				break;
			case 194:
				bt_confirm.setEnabled(true);
				bt_confirm.setText(getString(R.string.dialog_ok));
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					progressDialog.setContentText(msg.obj + "");
					// Shows the error for 1000 ms before closing; clearing the reference at once
					// lets the next attempt create a fresh dialog.
					progressDialog.dismissDelay(1000);
					progressDialog = null;
				}
				break;
			}
			return false;
		}
	});


	/**
	 * Relies on `send_desc` already being set by `evaluateClick`.
	 */
	public void sendToPhp() {
		ArrayList<Long> pics = new ArrayList<Long>();
		for (SendItem sendItem : selectItem) {
			if (sendItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE ) {
				// Only picture items contribute ids, so ids 101 and 102 become the JSON string
				// "[101,102]".
				pics.add(Long.valueOf(sendItem.sendID));
			} 
		}
		
		send_picture = JSON.toJSONString(pics);
		int sex = UserInfoManager.instance.getMyUserInfo().sex;
		
		ProtocolOrderAppraise.Send( orderId, send_desc, send_picture, mScore, new PhpHttpBuild.PHPCallBack() {
			
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(EVALUATE_SUC);
				if (orderInfo != null) {
					// Marks the cached order with status 3 and stores it back through the manager.
					orderInfo.status = 3;
					OrderInfoManager.instance.AddOrderInfo(orderInfo,true);
				}
			}
			
			@Override
			public void onFailure(int errocode, String msg) {
				Message message = Message.obtain();
				message.what = EVALUATE_FAIL;
				message.obj = msg;
				AppraiseActivity.this.mHandler.sendMessage(message);
			}

		});
	}
	/**
	 * 订单信息
	 */
	private void showData() {
		 // Also runs on every REFRESH message; if the order is not cached, the grid is left
		 // without an adapter.
		 orderInfo = OrderInfoManager.instance
				.getOrderInfoByOrderId(orderId, false);
		if (orderInfo != null) {
			mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			SendItem addImageItem = new SendItem();
			addImageItem.setDrawableResUri("drawable://" + R.drawable.account_pay_add_img);
			addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
			// The add-picture tile is placed at the end, and picked pictures are inserted before
			// it.
			selectItem.add(addImageItem);
			mAdapter = new AppraisePictureAdaper(this,
					selectItem, mHandler, COMMENT_PICTURE_NUMBER);
			
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SendItem clickItem = selectItem.get(position);
					if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
						Intent intent = new Intent(mAct, SendHelpAlbumActivity.class);
						int length = 0;
						for (SendItem imageItem : selectItem) {
							if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
								length++;
							}
						}
						// Passes the current picture count and the maximum of 3 so the picker can
						// limit how many more may be chosen.
						intent.putExtra("imagecount", length);
						intent.putExtra("maxcount", COMMENT_PICTURE_NUMBER);
						startActivityForResult(intent, REQUEST_CODE_ALBUM);
					} else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
						ArrayList<String> picIDS = new ArrayList<String>();
						for (SendItem imageItem : selectItem) {
							if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
								// Pictures sit in front of the add tile, so the grid position
								// equals the index in this list. With two pictures, position 1
								// previews the second path.
								picIDS.add("file://" + imageItem.path);
							}
						}
						Intent intent = new Intent(mAct, PhotoPreviewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("picIDS", picIDS);
						intent.putExtra("type", 16);
						startActivity(intent);
					}
				}
			});
		}
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}

	@OnClick(R.id.tv_top_right)
	public void complaintClick(View view) {
		Intent intent = new Intent(this, ComplaintActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	private String send_desc;
	private String send_picture;
	
	@OnClick(R.id.bt_confirm)
	public void evaluateClick(final View view) {

		// Disabled at once to block double taps; each rejecting branch turns it back on, and the
		// empty-text branch does so only when its dialog is confirmed.
		view.setEnabled(false);
		send_desc = et_content.getText().toString();
		if (TextUtils.isEmpty(send_desc.trim())) {
			mSweetAlertDialog = new SweetAlertDialog(mAct,
					SweetAlertDialog.NORMAL_TYPE, null);
			mSweetAlertDialog.setTitleText(getString(R.string.comment_desc_tip));
			mSweetAlertDialog.show();
			mSweetAlertDialog.showCancelButton(false);
			mSweetAlertDialog
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							Animations.shakeHorAnimation(mAct, et_content);
							sweetAlertDialog.dismiss();
							view.setEnabled(true);
						}
					});
		} else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(
				send_desc)) {
			com.zennetra.youwo.utils.T.showLong(this, "内容包含敏感字");
			// Replaces flagged words with "*" in the field so the user can edit the text and
			// submit again.
			et_content.setText(SensitivewordFilter.getIntance()
					.replaceSensitiveWord(send_desc, "*"));
			view.setEnabled(true);
			
		}else if (send_desc.length() > WORD_LENGTH){
			mSweetAlertDialog = new SweetAlertDialog(mAct,
					SweetAlertDialog.NORMAL_TYPE, null);
			mSweetAlertDialog.setTitleText("输入的内容不能超过"+WORD_LENGTH+"个字");
			mSweetAlertDialog.show();
			mSweetAlertDialog.showCancelButton(false);
			view.setEnabled(true);
		} else {
			// The 195 is queued before 193, so on the empty path the progress dialog exists and is
			// made not cancelable before sendToPhp runs.
			Message msg = Message.obtain();
			msg.what = 195;
			msg.obj = "正在上传资料";
			mHandler.sendMessage(msg);
			if (selectItem.size() == 0) {
				mHandler.sendEmptyMessage(193);
				
				
			}else {
				sendTask = new SendHelpTask();
				// The task receives the selected items together with the handler.
				sendTask.execute(selectItem, mHandler);
			}

			bt_confirm.setText("评价中……");
			bt_confirm.setEnabled(false);
		}
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void onOrderInfoUpdate(long oid) {
		mHandler.sendEmptyMessage(REFRESH);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				ArrayList<String> paths = data.getStringArrayListExtra("paths");
				// Inserting each new path at index 0 reverses their order, so the paths [a, b]
				// become [b, a, add tile].
				for (int i = 0; i < paths.size(); i++) {
					SendItem imageItem = new SendItem();
					imageItem.path = paths.get(i);
					imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
					selectItem.add(0, imageItem);
					mAdapter.notifyDataSetChanged();
				}
				mHandler.sendEmptyMessage(GET_PICTURES_SUCCESS);
				break;
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (sendTask != null) {
			// Cancels any running upload and restores the confirm button so the user can retry.
			sendTask.cancel(true);
		}
		bt_confirm.setEnabled(true);
		bt_confirm.setText(getString(R.string.dialog_ok));
		progressDialog = null;
	}
}
