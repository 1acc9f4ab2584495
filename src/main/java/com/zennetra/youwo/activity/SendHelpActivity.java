/*
 * Screen for composing and publishing a help request. The user writes a description of up to 200
 * characters, can record a voice clip and pick pictures in a grid, then chooses a cash or diamond
 * reward and a wanted gender before submitting. Recorder volume and state, playback progress,
 * upload progress and completion, and server replies all arrive as messages on one Handler, which
 * updates the grid, dialogs and confirm button. A submission goes through sendOrder for
 * validation, then a pay-password screen when paying in cash, then uploadRes for attachments, then
 * sendToPhp to create the order; success opens the broadcast screen. selectItem is the grid's
 * backing list, shared by the adapter and the handler; it starts with the recording slot, ends
 * with the add-picture slot, and pictures are inserted between them.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.adapter.SendOrderPictureAdapter;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.BroadCastFeeDialog;
import com.zennetra.youwo.dialog.MoneyInputDialog;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.listeners.InputDialogCallback;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.WaveformView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The class is its own listener for alert dismissal, money input, progress-dialog cancel,
 * user-info updates and warning-dialog clicks, so all of those callbacks read and write the same
 * fields below.
 */
@ContentView(R.layout.activity_send_help_activity)
public class SendHelpActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener, InputDialogCallback,
		DialogInterface.OnCancelListener, UserInfoManager.UpdataUserInfoCallBack, View.OnClickListener {

	public static final String TAG = "SendHelpActivity";

	/**
	 * These limits are static finals read from PhpParamsManager once, when the class is
	 * initialised, so later changes to the server parameters do not reach them.
	 */
	public static final int LOWEST_DIAMOND_COUNT = PhpParamsManager.instance.getLeastDiamond();
	public static final int LOWEST_CASH_COUNT = PhpParamsManager.instance.getLeastRMB();
	/**
	 * The push fee is charged in diamonds on every order whatever the reward type:
	 * processDiamondBalance subtracts it, sendOrder checks it, and onSuccess deducts it locally.
	 */
	public static final int BROADCAST_FEE_PER_ORDER = PhpParamsManager.instance.getPromotions();

	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_broadcast_fee)
	private TextView tv_broadcast_fee;
	@ViewInject(R.id.tv_money_amount)
	private TextView tv_money_amount;
	@ViewInject(R.id.tv_agreement)
	private TextView tv_agreement;
	@ViewInject(R.id.grid_view)
	private MyGridView mGridView;
	@ViewInject(R.id.tv_content_num_tips)
	private TextView tv_content_num_tips;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.iv_gender_male)
	private ImageView iv_gender_male;
	@ViewInject(R.id.iv_gender_female)
	private ImageView iv_gender_female;
	@ViewInject(R.id.iv_gender_no_limit)
	private ImageView iv_gender_no_limit;
	@ViewInject(R.id.waveform_view_1)
	private WaveformView waveform_view_1;
	@ViewInject(R.id.waveform_view_2)
	private WaveformView waveform_view_2;
	@ViewInject(R.id.ll_head)
	private LinearLayout ll_head;
	@ViewInject(R.id.ll_money_count)
	private LinearLayout ll_money_count;
	@ViewInject(R.id.rl_head)
	private RelativeLayout rl_head;
	@ViewInject(R.id.rl_address)
	private RelativeLayout rl_address;
	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm;
	@ViewInject(R.id.tv_diamond)
	private TextView tv_diamond;
	@ViewInject(R.id.tv_cash)
	private TextView tv_cash;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	private SweetAlertDialog mSweetAlertDialog;
	/**
	 * Created on demand by the upload-progress message and set back to null each time this code
	 * closes it, so a non-null value means a submission is showing progress.
	 */
	private SweetAlertDialog progressDialog;

	@ViewInject(org.andengine.R.id.chronometer)
	private Chronometer chronometer;

	private AudioRecoder recoder;
	/**
	 * Set together with recoder in createRecordFile; the same path is stored on the recording slot
	 * so the adapter can play it back.
	 */
	private String mRecordFileName;
	private SendOrderPictureAdapter mAdapter;
	private ArrayList<SendItem> sendItems;

	private TAActivity mAct;

	/**
	 * Filled in sendToPhp just before the request: the uploaded audio's sendID and the recorded
	 * length, which is forced to 0 for one second or less.
	 */
	private long send_auio;
	private int send_auioLen;
	private String send_picture;
	private String send_address;
	private String send_desc;

	/**
	 * Grid model: index 0 is the recording slot (several handler cases use get(0) on that basis)
	 * and the last entry is the add-picture slot.
	 */
	private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();
	/**
	 * Whole yuan or diamonds while being chosen; a cash amount is multiplied by 100 after the pay
	 * password succeeds. It is reset to 0 on failure, on a type switch and when an alert using
	 * this class as dismiss listener closes.
	 */
	private int send_money;
	private int send_sex; // 期望性别 0不限 1男 2女
	private int send_moneyType = 1; // 1现金 2钻石
	private GISInfo gisInfo = new GISInfo();
	private SendHelpTask sendTask;
	/**
	 * Snapshot taken when the activity is built and used only for the initial college address;
	 * every balance check re-reads UserInfoManager instead.
	 */
	private UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
	private SendHelpWarningDialog mWaringDialog;
	private BroadCastFeeDialog mBroadCastFeeDialog;

	/**
	 * Created during construction on the main thread, so every case may touch views. The recorder
	 * and adapter are given this handler, and the upload task, the chronometer listener and this
	 * class post to it as well. Returning false lets Handler fall back to its own empty
	 * handleMessage.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Only refreshes the grid; onActivityResult posts it after album pictures are
			// inserted.
			case 65289:
				mAdapter.notifyDataSetChanged();
				break;
			// The bounds check makes a stale or repeated delete message for an index that no
			// longer exists a no-op.
			case 65294:
				// 删除指定位置的条目
				if (msg.arg1 < selectItem.size()) {
					selectItem.remove(msg.arg1);
					mAdapter.notifyDataSetChanged();
				}

				break;
			// arg1 carries the current amplitude and both waveform views show the same value.
			case 65288:
				// 录音音量
				waveform_view_1.updateAmplitude(msg.arg1);
				waveform_view_2.updateAmplitude(msg.arg1);
				break;
			// Swaps the normal header for the recording header and starts the on-screen timer.
			case 65525:
				// 开始录音
				rl_head.setVisibility(View.GONE);
				ll_head.setVisibility(View.VISIBLE);
				chronometer.start();
				break;
			// 65292 is also posted by the chronometer listener at the one-minute limit. Both cases
			// store the recorder's length on slot 0 so the grid can show it.
			case 65286:
			case 65292:
				// 录音结束
				chronometer.stop();
				rl_head.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.GONE);
				selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
				selectItem.get(0).audioLen = recoder.getRecordTimes();
				mAdapter.notifyDataSetChanged();
				MobclickAgent.onEvent(SendHelpActivity.this, "722");
				break;
			// Puts the recorder and header back to idle, then offers to open the app's system
			// details page, where the microphone permission can be granted.
			case 65527:
				// 没有录音权限
				if (recoder != null) {
					recoder.reset();
				}
				chronometer.stop();
				rl_head.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.GONE);
				mAdapter.setRecordFinished(false);

				mSweetAlertDialog = new SweetAlertDialog(SendHelpActivity.this, 3, null);
				mSweetAlertDialog.setTitleText("没有录音权限，\n是否进入到权限设置界面").setConfirmText("确定")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								Intent localIntent = new Intent();
								localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								localIntent.setData(Uri.fromParts("package", getPackageName(), null));
								startActivity(localIntent);
								sweetAlertDialog.dismiss();
							}
						}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						}).show();
				selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
				mAdapter.notifyDataSetChanged();
				break;
			// Returns the recording slot to its initial state and resets the recorder, discarding
			// the take.
			case 65287:
				selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
				mAdapter.notifyDataSetChanged();
				if (recoder != null) {
					recoder.reset();
				}
				break;
			// Same UI rollback as the permission case, but the slot's status is left unchanged.
			case 65526:
				if (recoder != null) {
					recoder.reset();
				}
				rl_head.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.GONE);
				chronometer.stop();
				mAdapter.setRecordFinished(false);

				break;
			// Re-enables the button, then changes the progress dialog's alert type, shows msg.obj
			// and closes it after 1000 ms. Clearing the field lets the next upload create a fresh
			// dialog.
			case 194:
				bt_confirm.setEnabled(true);
				bt_confirm.setText("确定发布");
				TaskMessageManager.instance.setShowImmediately(true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.changeAlertType(1);
					progressDialog.setContentText("" + msg.obj);
					progressDialog.dismissDelay(1000);
					progressDialog = null;
				}
				break;

			// Creates the progress dialog on first use and only updates its text afterwards.
			// Cancelling it calls onCancel, which stops the upload task.
			case 195:
				// 显示上传进度
				if (progressDialog == null) {
					progressDialog = new SweetAlertDialog(SendHelpActivity.this, 5,
							SendHelpActivity.this).setTitleText("上传中");
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(SendHelpActivity.this);
					progressDialog.show();
				}
				progressDialog.setContentText("正在上传：" + msg.obj);
				break;
			// uploadRes queues the 195 message first, so with no attachments the progress dialog
			// exists when sendToPhp runs.
			case 193:
				// 资源上传完成，提交订单
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setCancelable(false);
				}
				sendToPhp();
				break;

			// Resetting send_money keeps a cash amount already converted to cents from being
			// multiplied by 100 again on retry; the next attempt starts from the minimum.
			case 65504:
				// 发布失败
				T.showShort(mAct, "" + msg.obj);
				send_money = 0;
				bt_confirm.setEnabled(true);
				bt_confirm.setText("确定发布");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				TaskMessageManager.instance.setShowImmediately(false);
				MobclickAgent.onEvent(SendHelpActivity.this, "7262");
				break;
			// orderInfo is assigned in onSuccess right after this message is queued and is read
			// here when the message is dispatched.
			case 65505:
				// 发布成功
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Intent intent = new Intent(SendHelpActivity.this, OrderBroadcastActivity.class);
				intent.putExtra("orderId", orderInfo.orderId);
				intent.putExtra("gisInfo", gisInfo);
				startActivity(intent);
				// Calling onBackPressed directly does not pass through onKeyDown, so this closes
				// the screen without the exit confirmation.
				onBackPressed();
				MobclickAgent.onEvent(SendHelpActivity.this, "7261");
				break;
			// arg1 is the playback progress stored on the recording slot, which is also marked as
			// playing.
			case 16769825:
				// 播放进度
				int progress = msg.arg1;
				selectItem.get(0).progress = progress;
				selectItem.get(0).recordStatus = SendItem.PLAYING;
				mAdapter.notifyDataSetChanged();
				break;
			// Also posted by the grid click listener when the user taps a recording that is
			// playing.
			case 16769826:
				// 播放结束
				selectItem.get(0).recordStatus = SendItem.RECORD_PLAY_OVER;
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * mAct is assigned before initView and initData because createRecordFile passes it to
	 * FileUtils; initData must run after the views are set up because it fills the balance hint
	 * and the grid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		UserInfoManager.instance.refreshMyUserInfo();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mAct = this;
		initView();
		UserInfoManager.instance.addUpdateCallBack(this);
		initData();
	}

	/**
	 * Sets static texts, the 200-character input cap and a watcher that switches the confirm
	 * button's background to match checkRight.
	 */
	private void initView() {
		tv_cancel.setVisibility(View.VISIBLE);
		tv_agreement.setText(Html.fromHtml(getString(R.string.agreement_tip) + "《做到用户协议和隐私条款》"));
		tv_broadcast_fee.setText("*本次推送费用为" + BROADCAST_FEE_PER_ORDER + "钻石");
		tv_content_num_tips.setText("0/200");

		// With no college known, send_address stays null until the user picks a school.
		if (userInfo.college != null) {
			tv_address.setText(userInfo.college);
			send_address = userInfo.college;
		}
		// LengthFilter stops typing at 200 characters, so the over-length check in sendOrder is
		// only a second guard.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(200);
		et_content.setFilters(filters);

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// checkRight also copies the current text into send_desc on every change.
				if (!checkRight()) {
					bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
				} else {
					bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
				}

				tv_content_num_tips.setText(s.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// updateTime reporting 59 plus the 1000 ms delay stops the recording at about 60 seconds.
		chronometer.setTimeListner(new Chronometer.TimeListener() {

			@Override
			public void updateTime(int seconds) {
				// 录音满一分钟自动结束
				if (seconds == 59) {
					mHandler.sendEmptyMessageDelayed(65292, 1000L);
				}
			}
		});
	}

	/**
	 * createRecordFile must run before the adapter is built, because the adapter receives the
	 * recorder instance it creates.
	 */
	private void initData() {
		tv_money_amount.setHint("可悬赏钻石余额: " + processDiamondBalance());

		rl_head.setVisibility(View.VISIBLE);
		ll_head.setVisibility(View.GONE);
		createRecordFile();
		mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		SendItem recordItem = new SendItem();
		recordItem.itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
		recordItem.setDrawableResUri("drawable://2130838250");
		recordItem.recordStatus = SendItem.RECORD_INIT_STATUS;
		recordItem.path = mRecordFileName;
		selectItem.add(recordItem);
		SendItem addImageItem = new SendItem();
		addImageItem.setDrawableResUri("drawable://2130837574");
		addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
		selectItem.add(addImageItem);
		mAdapter = new SendOrderPictureAdapter(this, selectItem, mHandler, 10, recoder);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions map one-to-one onto selectItem, so position indexes the list
				// directly.
				SendItem clickItem = selectItem.get(position);
				if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
					Intent intent = new Intent(SendHelpActivity.this, SendHelpAlbumActivity.class);

					// Counts the pictures already chosen and sends the count with the limit of 9,
					// so the album screen can cap further picks.
					int length = 0;
					for (SendItem imageItem : selectItem) {
						if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
							length++;
						}
					}
					intent.putExtra("imagecount", length);
					intent.putExtra("maxcount", 9);
					startActivityForResult(intent, 65522);
					MobclickAgent.onEvent(SendHelpActivity.this, "723");
				} else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
					ArrayList<String> picIDS = new ArrayList<>();
					for (SendItem imageItem : selectItem) {
						if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
							picIDS.add(imageItem.path);
						}
					}
					Intent intent = new Intent(SendHelpActivity.this, PhotoPreviewActivity.class);
					// The recording slot at index 0 comes before the pictures: the picture at grid
					// position 3 is entry 2 in picIDS.
					int pagerStartIndex = position - 1;
					intent.putExtra("position", pagerStartIndex);
					intent.putExtra("picIDS", picIDS);
					intent.putExtra("type", 0x000010);
					startActivity(intent);
				} else if (clickItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
					// Tapping the recording slot only acts while it is playing; recording and
					// playback start are handled inside the adapter.
					if (clickItem.recordStatus == SendItem.PLAYING) {
						mHandler.sendEmptyMessage(16769826);
					}
				}
			}
		});
	}

	/**
	 * Diamond balance minus the push fee, floored at 0. For example, 30 diamonds with a fee of 10
	 * gives 20, and 5 diamonds gives 0 rather than -5.
	 */
	private int processDiamondBalance() {
		int result = UserInfoManager.instance.getMyUserInfo().diamond - BROADCAST_FEE_PER_ORDER;
		if (result < 0) {
			result = 0;
		}

		return result;
	}

	/**
	 * The recorder writes to a file in the app's storage and reports its progress to mHandler.
	 */
	private void createRecordFile() {
		mRecordFileName = FileUtils.getRecordFileName(mAct, "audio_record.wav");
		recoder = new AudioRecoder(mRecordFileName, mHandler);
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure: double-click guard,
	 * location, blank text, sensitive words, length, push fee, then the reward. Only a passing
	 * cash order goes to the pay-password screen; a passing diamond order starts the upload
	 * directly.
	 */
	private void sendOrder() {
		if (ClickUtil.isFastDoubleClick(500L)) {
			return;
		}

		send_desc = et_content.getText().toString();
		// While the address label still shows its fixed placeholder text, the order is refused.
		if (tv_address.getText().toString().equals("正在定位中...")) {
			T.showLong(SendHelpActivity.this, "定位权限没有打开");
			return;
		}
		if (TextUtils.isEmpty(send_desc.trim())) {
			// One warning dialog is reused across checks; only its warning type changes, which
			// later decides what its buttons do in onClick and recharge.
			if (mWaringDialog == null) {
				mWaringDialog = new SendHelpWarningDialog(this, this, 65280, getString(R.string.send_help_desc_tip));
			} else {
				mWaringDialog.setWaringType(65280);
			}
			mWaringDialog.show();
			return;
		} else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {

			T.showLong(SendHelpActivity.this, "内容包含敏感字");
			// The text is replaced with an asterisked version and the method returns, so the user
			// must review it and submit again.
			et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
			return;
		} else if (send_desc.length() > 200) {
			mSweetAlertDialog = new SweetAlertDialog(mAct, 3, this);
			mSweetAlertDialog.setTitleText("你输入的内容过长");
			mSweetAlertDialog.show();
			return;
		}
		// The fee check applies to cash rewards too, because the push fee is always paid in
		// diamonds.
		if (BROADCAST_FEE_PER_ORDER > UserInfoManager.instance.getMyUserInfo().diamond) {
			if (mWaringDialog == null) {
				mWaringDialog = new SendHelpWarningDialog(this, this, 65283, getString(R.string.diamond_not_enough_promote));
			} else {
				mWaringDialog.setWaringType(65283);
			}
			mWaringDialog.show();
			return;
		}
		switch (send_moneyType) {
		// An unset cash reward falls back to the minimum. A positive amount goes to the
		// pay-password screen in cents, so 5 yuan is sent as 500; the else branch runs only when
		// the amount is still not positive, for example when the minimum is 0.
		case 1:
			if (send_money == 0) {
				send_money = LOWEST_CASH_COUNT;
			}
			tv_money_amount.setText("悬赏的现金：" + send_money + "元");
			if (send_money > 0) {
				Intent intent = new Intent(mAct, InputPayPasswordActivity.class);
				intent.putExtra("keyword", "有我悬赏");
				intent.putExtra("money", send_money * 100);
				intent.putExtra("moneyType", send_moneyType);
				startActivityForResult(intent, 65295);
			} else {
				uploadRes();
			}
			break;
		case 2:
			if (send_money == 0) {
				send_money = LOWEST_DIAMOND_COUNT;
			}
			tv_money_amount.setText("悬赏的钻石：" + send_money);
			// The reward must fit inside the balance left after the fee. With 50 diamonds and a
			// fee of 10, a reward of 40 passes and 41 shows the shortage warning.
			if (send_money <= UserInfoManager.instance.getMyUserInfo().diamond - BROADCAST_FEE_PER_ORDER) {
				uploadRes();
			} else {
				tv_money_amount.setHint("钻石不足");
				if (mWaringDialog == null) {
					mWaringDialog = new SendHelpWarningDialog(this, this, 65284,
							getString(R.string.diamond_not_enough));
				} else {
					mWaringDialog.setWaringType(65284);
				}
				mWaringDialog.show();
				send_money = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the pictures, plus the recording slot only when the recorder reports a length above 0.
	 * With nothing to upload it goes straight to order creation through the 193 message; otherwise
	 * SendHelpTask uploads the items and reports through mHandler.
	 */
	private void uploadRes() {
		sendItems = new ArrayList<SendItem>();

		sendItems = new ArrayList<SendItem>();
		for (SendItem sendItem : selectItem) {
			if (sendItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
				sendItems.add(sendItem);
			} else if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
				if (recoder.getRecordTimes() > 0) {
					sendItems.add(sendItem);
				}
			}
		}
		Message msg = Message.obtain();
		msg.what = 195;
		msg.obj = "正在上传资料";
		mHandler.sendMessage(msg);
		if (sendItems.size() == 0) {
			mHandler.sendEmptyMessage(193);
		} else {
			sendTask = new SendHelpTask();
			sendTask.execute(sendItems, mHandler);
		}

		// Disabling the button blocks a second submission until a result, failure or cancel
		// message enables it again.
		bt_confirm.setText("正在发布……");
		bt_confirm.setEnabled(false);
		TaskMessageManager.instance.setShowImmediately(false);
	}

	@Override
	public void setPendingTransition() {
		overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.stop();
		}
	}

	/**
	 * Unregisters the user-info callback and drops queued messages so nothing touches this
	 * activity's views after it is destroyed, then releases the recorder.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfoManager.instance.removeUpdateCallBack(this);
		mHandler.removeCallbacksAndMessages(null);
		if (recoder != null) {
			recoder.release();
			recoder = null;
		}
	}

	/**
	 * The school picked there comes back through onActivityResult as schoolName.
	 */
	@OnClick(R.id.rl_address)
	public void mapClick(View v) {
		Intent intent = new Intent(this, EditSchoolInfoActivity.class);
		startActivityForResult(intent, 65528);
	}

	@OnClick(R.id.bt_confirm)
	public void sendOrderClick(View v) {
		sendOrder();
		MobclickAgent.onEvent(this, "726");
	}

	@OnClick(R.id.tv_cancel)
	public void colseClick(View v) {
		SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, 0, null);
		exitDiglog.setTitleText(getString(R.string.well_tip)).setContentText(getString(R.string.exit_tip))
				.setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)

				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						MobclickAgent.onEvent(SendHelpActivity.this, "721");
						onBackPressed();
					}
				}).show();
	}

	/**
	 * Handles the buttons of the warning and fee dialogs, which take this activity as their click
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:
			recharge();
			if (mWaringDialog != null && mWaringDialog.isShowing()) {
				mWaringDialog.dismiss();
				mWaringDialog = null;
			}
			break;
		case R.id.tv_input:
			// The view's tag carries the warning type; the field is shaken only when a warning
			// dialog was actually showing, then the dialog is dropped so the next warning builds a
			// new one.
			int warningType = (Integer) v.getTag();
			if (mWaringDialog != null && mWaringDialog.isShowing()) {
				mWaringDialog.dismiss();
				mWaringDialog = null;
				if (warningType == 65280) {
					Animations.shakeHorAnimation(this, et_content);
				} else if (warningType == 65281 || warningType == 65282) {
					Animations.shakeHorAnimation(this, ll_money_count);
				}
			}
			break;
		case R.id.tv_broadcast_sufficient:
			cancelbroadCastInfoClick(v);
			break;
		case R.id.tv_send_help_warning_cancel:
			warningCancelClick();
			break;
		default:
			break;
		}
	}

	public void warningCancelClick() {
		if (mWaringDialog != null && mWaringDialog.isShowing()) {
			mWaringDialog.dismiss();
			mWaringDialog = null;
		}
	}

	/**
	 * Switching to diamonds clears any chosen amount and shows the balance left after the push fee
	 * as the hint.
	 */
	@OnClick(R.id.tv_diamond)
	public void diamondClick(View v) {
		tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_checked);
		tv_diamond.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.white));
		tv_cash.setBackgroundResource(R.drawable.tv_money_bg_normal);
		tv_cash.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
		send_money = 0;
		send_moneyType = 2;
		tv_money_amount.setText("");
		tv_money_amount.setHint("可悬赏钻石余额: " + processDiamondBalance());
		MobclickAgent.onEvent(SendHelpActivity.this, "724");

	}

	/**
	 * Cash is held in cents and shown in whole yuan by integer division, so 1234 shows as 12.
	 */
	@OnClick(R.id.tv_cash)
	public void cashClick(View v) {
		tv_money_amount.setText("");
		send_money = 0;
		tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_normal);
		tv_diamond.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
		tv_cash.setBackgroundResource(R.drawable.tv_money_bg_checked);
		tv_cash.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.white));
		send_moneyType = 1;
		tv_money_amount.setHint("可悬赏现金余额: " + UserInfoManager.instance.getMyUserInfo().cash / 100);
		MobclickAgent.onEvent(SendHelpActivity.this, "725");

	}

	/**
	 * The dialog's upper bound is the diamond balance after the fee, or the cash balance in whole
	 * yuan.
	 */
	@OnClick(R.id.ll_show_input)
	public void showInputClick(View v) {
		MoneyInputDialog moneyInputDialog;
		if (send_moneyType == 2) {
			moneyInputDialog = new MoneyInputDialog(SendHelpActivity.this, SendHelpActivity.this, processDiamondBalance(), send_moneyType);
		} else {
			moneyInputDialog = new MoneyInputDialog(SendHelpActivity.this, SendHelpActivity.this, UserInfoManager.instance.getMyUserInfo().cash / 100, send_moneyType);
		}
		moneyInputDialog.show();
	}

	/**
	 * The fee dialog is created once and reused until cancelbroadCastInfoClick dismisses and drops
	 * it.
	 */
	@OnClick(R.id.tv_broadcast)
	public void broadCastInfoClick(View v) {
		if (mBroadCastFeeDialog == null) {
			mBroadCastFeeDialog = new BroadCastFeeDialog(this);
		}
		mBroadCastFeeDialog.show();
	}

	public void cancelbroadCastInfoClick(View v) {
		if (mBroadCastFeeDialog != null && mBroadCastFeeDialog.isShowing()) {
			mBroadCastFeeDialog.dismiss();
			mBroadCastFeeDialog = null;
		}
	}

	@OnClick(R.id.tv_broadcast_charge)
	public void broadCastChargeClick(View v) {
		recharge();
	}

	@Override
	public void onDialogDismiss() {
		send_money = 0;
	}

	@OnClick(R.id.ll_no_limit)
	public void allUserClick(View v) {
		iv_gender_no_limit.setImageResource(R.drawable.send_help_gender_selected);
		iv_gender_male.setImageResource(R.drawable.send_help_gender_normal);
		iv_gender_female.setImageResource(R.drawable.send_help_gender_normal);
		send_sex = 0;
	}

	@OnClick(R.id.ll_male)
	public void onlyMaleUserClick(View v) {
		iv_gender_no_limit.setImageResource(R.drawable.send_help_gender_normal);
		iv_gender_male.setImageResource(R.drawable.send_help_gender_selected);
		iv_gender_female.setImageResource(R.drawable.send_help_gender_normal);
		send_sex = 1;
	}

	@OnClick(R.id.ll_female)
	public void onlyFemaleUserClick(View v) {
		iv_gender_no_limit.setImageResource(R.drawable.send_help_gender_normal);
		iv_gender_male.setImageResource(R.drawable.send_help_gender_normal);
		iv_gender_female.setImageResource(R.drawable.send_help_gender_selected);
		send_sex = 2;
	}

	@OnClick(R.id.tv_agreement)
	public void agreeServiceClick(View v) {
		Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
		startActivity(intent);
	}

	/**
	 * Recharges in the current reward type, except that the two diamond-shortage warnings force
	 * the diamond type.
	 */
	private void recharge() {
		int chargeType = send_moneyType;
		// 钻石不足的提示下充值钻石
		if (mWaringDialog != null && (mWaringDialog.getWarningType() == 65283
				|| mWaringDialog.getWarningType() == 65284)) {
			chargeType = 2;
		}
		Intent intent = new Intent();
		intent.putExtra("moneyType", chargeType);
		intent.setClass(this, ChargeAcitivty.class);
		startActivity(intent);
	}

	@Override
	public void getInputData(int inputData) {
		if (send_moneyType == 2) {
			if (inputData > processDiamondBalance()) {
				tv_money_amount.setHint("钻石不足");
				if (mWaringDialog == null) {
					mWaringDialog = new SendHelpWarningDialog(this, this, 65284,
							getString(R.string.diamond_not_enough));
				} else {
					mWaringDialog.setWaringType(65284);
				}
				mWaringDialog.show();
				return;
			} else {
				tv_money_amount.setText("悬赏的钻石：" + inputData);
				send_money = inputData;
			}
		} else {
			if (inputData * 100 > UserInfoManager.instance.getMyUserInfo().cash) {
				if (mWaringDialog == null) {
					tv_money_amount.setHint("现金不足");
					mWaringDialog = new SendHelpWarningDialog(this, this, 65285,
							getString(R.string.cash_not_enough));
				} else {
					mWaringDialog.setWaringType(65285);
				}
				mWaringDialog.show();
				return;
			} else {
				tv_money_amount.setText("悬赏的现金：" + inputData + "元");
				send_money = inputData;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled pay-password screen leaves the
		// order unsent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 65522:
				// 从相册选中的图片
				if (data != null) {
					ArrayList<String> paths = data.getStringArrayListExtra("paths");
					for (int i = 0; i < paths.size(); i++) {
						SendItem imageItem = new SendItem();
						imageItem.path = paths.get(i);
						imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
						// Inserting at size() - 1 keeps the add-picture slot last.
						selectItem.add(selectItem.size() - 1, imageItem);
						mAdapter.notifyDataSetChanged();
					}
					mHandler.sendEmptyMessage(65289);
				}
				break;
			case 65295:
				// 支付密码验证通过，金额换算为分
				send_money *= 100;
				uploadRes();
				break;
			case 65528:
				String schoolName = data.getStringExtra("schoolName");
				send_address = schoolName;
				tv_address.setText(send_address);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs when the user cancels the progress dialog: it stops the upload task if one was started
	 * and makes the button usable again.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (sendTask != null) {
			sendTask.cancel(true);
		}
		bt_confirm.setEnabled(true);
		bt_confirm.setText("确定发布");
		progressDialog = null;
	}

	/**
	 * Returns false for empty or whitespace-only text.
	 */
	private boolean checkRight() {
		send_desc = et_content.getText().toString();
		if (send_desc.trim().equals("")) {
			return false;
		}

		return true;
	};

	private OrderInfo orderInfo;

	/**
	 * Builds the request from the uploaded items: the record slot's sendID becomes the audio id,
	 * and the others are serialised as a JSON array, such as [101,102] for two pictures. The
	 * callback results go back to the handler as messages.
	 */
	protected void sendToPhp() {
		if (recoder != null) {
			send_auioLen = recoder.getRecordTimes();
			if (send_auioLen <= 1) {
				send_auioLen = 0;
			}
		}

		ArrayList<Long> pics = new ArrayList<>();
		for (SendItem sendItem : sendItems) {
			// sendItems holds only pictures and the record slot, so anything that is not the
			// record slot is a picture.
			if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
				send_auio = sendItem.sendID;
			} else {
				pics.add(sendItem.sendID);
			}
		}
		send_picture = JSON.toJSONString(pics);
		// The poster's own sex is sent alongside the wanted gender send_sex.
		int gender = UserInfoManager.instance.getMyUserInfo().sex;
		ProtocolCreateOrder.Send(send_money, send_moneyType, send_desc, send_sex, send_auio, send_auioLen, send_picture, send_address, gender, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(65505);
				orderInfo = (OrderInfo) classvalue;
				OrderInfoManager.instance.AddOrderInfo(orderInfo, true);
				UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();
				int costDiamond = BROADCAST_FEE_PER_ORDER;
				int costCash = 0;
				if (send_moneyType == 2) {
					costDiamond += send_money;
				} else {
					costCash = send_money;
				}
				mInfo.diamond = mInfo.diamond - costDiamond;
				mInfo.cash = mInfo.cash - costCash;
				UserInfoManager.instance.AddUserInfo(mInfo, false);
			}

			@Override
			public void onFailure(final int errocode, String msg) {
				Message _msg = Message.obtain();
				_msg.what = 65504;
				_msg.obj = msg;
				mHandler.sendMessage(_msg);
			}
		});
	}

	/**
	 * The back key opens an exit confirmation and is consumed by returning true; only confirming
	 * finishes the screen. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, 0, null);
			exitDiglog.setTitleText(getString(R.string.well_tip)).setContentText(getString(R.string.exit_tip))
					.setConfirmText(getString(R.string.dialog_ok)).setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							SendHelpActivity.this.finish();
						}
					}).show();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
			if (send_moneyType == 2) {
				tv_money_amount.setHint("可悬赏钻石余额: " + processDiamondBalance());
			} else {
				tv_money_amount.setHint("可悬赏现金余额: " + UserInfoManager.instance.getMyUserInfo().cash / 100);
			}
		}
	}
}
