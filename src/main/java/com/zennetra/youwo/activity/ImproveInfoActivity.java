/*
 * Collects a user's gender, nickname, birthday, school, interests and avatar, and either saves
 * them to the server or passes them on to registration. Checkbox listeners, the nickname watcher
 * and activity results write into instance fields, and each change calls simpleCheck to enable or
 * disable the top-right button. Pressing that button runs checkRight and then a confirmation
 * dialog. A logged-in user goes through processImprove, upLoadHead and UpdateUser, chained by
 * mHandler messages. Otherwise the values are sent as extras to RegisterActivity. mHandler is also
 * where avatar upload, profile save and WeChat login results come back to update dialogs and
 * navigation.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.dialog.SelectBirthDayDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolFillUserInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 完善资料
 */
@ContentView(R.layout.youwo_activity_improve_info)
public class ImproveInfoActivity extends TAActivity implements
		View.OnClickListener {

	/**
	 * Request codes for startActivityForResult. They are separate from the mHandler message codes
	 * below, so a shared number such as 242 (a picture request code here, a WeChat message in the
	 * handler) does not clash.
	 */
	private static final int SELECT_INTERESTS = 0x0000;
	/**
	 * Message codes for mHandler. Upload and save callbacks post these so that dialog and finish
	 * logic runs in handleMessage.
	 */
	private static final int UPDATE_HEAD_SUCC = 0x0001;
	private static final int UPDATE_HEAD_FAIL = 0x0002;
	private static final int UPDATE_INFO_SUCC = 0x0003;
	private static final int UPDATE_INFO_FAIL = 0x0004;
	/**
	 * Request code for EditSchoolInfoActivity. Its result supplies the "schoolName" extra.
	 */
	private static final int INPUT_SCHOOL_INFO_SUC = 0x0005;
	@ViewInject(R.id.iv_headimage)
	private SimpleDraweeView iv_headImage;
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	/**
	 * Avatar chosen on this screen, either cropped from the camera or gallery, or copied by
	 * getHeadBitmap. processImprove uploads it when isAreadyHasHeadImage is false.
	 */
	private Bitmap bitmapHead;
	private String nickname;
	/**
	 * Server icon id sent with the profile. It is taken from the cached UserInfo when one exists,
	 * and otherwise from the return value of UpLoadingUtils.upload.
	 */
	private long iconid;
	/**
	 * True when the cached user already has an icon, which skips the upload. Picking a new cropped
	 * image sets it back to false so the new image is uploaded.
	 */
	private boolean isAreadyHasHeadImage = false;
	/**
	 * Filled by the location callback from the city name. It stays 0 if no location arrives before
	 * the user submits.
	 */
	private int cityId;
	/**
	 * Set only when the birthday dialog is confirmed. The text view can show a prefilled date
	 * while this is still null.
	 */
	private String birthday = null;
	/**
	 * 0 means not chosen, 1 male, 2 female. Both simpleCheckRight and checkRight reject 0.
	 */
	private int gender = 0;
	private SelectBirthDayDialog birthDayDialog = null;
	@ViewInject(R.id.cb_male)
	private CheckBox mMaleCheckBox;
	@ViewInject(R.id.cb_female)
	private CheckBox mFemaleCheckBox;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.tv_interests)
	private TextView tv_interests;
	private ArrayList<String> interests;
	/**
	 * Stays 0 until BDUtil reports a location. These coordinates are forwarded to RegisterActivity
	 * as they stand.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Null until a school comes back from EditSchoolInfoActivity. An empty value is turned into
	 * null before it is sent.
	 */
	private String college = null;
	@ViewInject(R.id.tv_add_school)
	private TextView mTvDetailSchool;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_top_right)
	private TextView tv_top_right;

	@Override
	public void setPendingTransition() {
		overridePendingTransition(
				com.youwo.thinklib.R.anim.fade_in,
				com.youwo.thinklib.R.anim.fade_out);
	}

	/**
	 * Progress dialog for the WeChat login flow. It is reused by handler messages 242 to 246,
	 * which only touch it while it is showing.
	 */
	private SweetAlertDialog dialog;
	/**
	 * Shared dialog for validation warnings, save progress and save results. Each handler case
	 * dismisses a showing one before replacing it.
	 */
	private SweetAlertDialog improveDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
		setStatusBarColor(getResources().getColor(com.youwo.thinklib.R.color.color_f6f6f6));
		tv_top_title.setText(R.string.please_improve_person_info);
		tv_top_right.setText(R.string.next);
		tv_top_right.setVisibility(View.VISIBLE);

		// The button starts disabled and grey. simpleCheck is the only place here that turns it
		// on.
		tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
		tv_top_right.setEnabled(false);
		// A username longer than 11 characters selects 2, any other selects 1. This value picks
		// the analytics event ids and the enter_page_num extra.
		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
		if (userInfo.username != null && userInfo.username.length() > 11) {
			enter_page_num = 2;
		} else {
			enter_page_num = 1;
		}

		// A stored head image URL, used only when the user has no server icon.
		String headimgurl = MyApplication.instance.getCurrentConfig().getString(R.string.headimgurl, "");
		if (UserInfoManager.ifLogin()) {
			tv_top_right.setText(R.string.complete);
			// An existing server icon is displayed and reused, so processImprove can skip the
			// upload.
			if (userInfo.icon != 0) {
				String headUrl = UpLoadingUtils.getSmallPicUrlFromType(
						userInfo.uid, userInfo.icon, 1);
				iconid = userInfo.icon;
				Tools.setImageLoader(headUrl, iv_headImage);
				isAreadyHasHeadImage = true;
			}else if (!TextUtils.isEmpty(headimgurl))
			{
				// The image is loaded into the view and also passed through getHeadBitmap. That
				// postprocessor keeps a copy in bitmapHead, which can later be uploaded as the
				// user's own icon.
				ImageRequest imageRequest = ImageRequestBuilder
						.newBuilderWithSource(Uri.parse(headimgurl))
						.setPostprocessor(this.getHeadBitmap)
						.build();
				PipelineDraweeController controller =
						(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
								.setImageRequest(imageRequest)
								.setOldController(iv_headImage.getController())
								.build();
				iv_headImage.setController(controller);
			}
			if (userInfo.sex == 1) {
				mMaleCheckBox.setChecked(true);
				mFemaleCheckBox.setChecked(false);
			} else if (userInfo.sex == 2) {
				mFemaleCheckBox.setChecked(true);
				mMaleCheckBox.setChecked(false);
				gender = 2;
			}
			et_nickname.setText(userInfo.nickname);
			nickname = userInfo.nickname;
			
			// Only the text view is prefilled here. The birthday field stays null until the dialog
			// is confirmed, so simpleCheckRight keeps the button disabled until then.
			if (userInfo.birthday != null)
				tv_birthday.setText("" + userInfo.birthday);
			// A stored birthday of 0 is shown as the default date "1995-01-01".
			if (tv_birthday.getText().toString().trim().equals("0")) {
				tv_birthday.setText("1995-01-01");
			}
			// Interests start as a copy of SelectBean.iWantLabel. Adding element by element lets
			// the list be extended or replaced later without touching the source.
			interests = new ArrayList<String>();
			for (String interest: SelectBean.iWantLabel) {
				interests.add(interest);
			}
		}

		// The location arrives asynchronously. Until it does, latitude, longitude and cityId keep
		// their defaults.
		BDUtil.requestLocation(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				cityId = UpdatePersonInfoUtils.getCity(location.getCity());
			}
		});
		// The flag is set to true before it is tested, so the school row stays visible and both
		// checks require a college.
		isSchoolVersion = true;
        if (!isSchoolVersion){// 非学校版本隐藏添加学校控件
			rl_add_school.setVisibility(View.GONE);
		}
		et_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// nickname follows every keystroke so the button state stays current. next() later
				// replaces it with the trimmed text.
				nickname = s.toString();
				simpleCheck();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * The handler is created while the activity is constructed, so messages posted from background
	 * callbacks are handled on that thread, where dialogs and finish() can run.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// A successful avatar upload, or an existing avatar, leads straight into saving
				// the profile.
				case UPDATE_HEAD_SUCC:
					UpdateUser();
					break;
				case UPDATE_HEAD_FAIL:
					if (improveDialog != null && improveDialog.isShowing()){
						improveDialog.dismiss();
					}
					improveDialog = new SweetAlertDialog(ImproveInfoActivity.this,SweetAlertDialog.ERROR_TYPE,null);
					improveDialog.setTitleText("网络异常,请重试").setButtonsVisible(View.GONE).show();
					improveDialog.dismissDelay(1500);
					break;
				case UPDATE_INFO_SUCC:
					if (improveDialog != null && improveDialog.isShowing()){
						improveDialog.dismiss();
					}
					improveDialog = new SweetAlertDialog(ImproveInfoActivity.this,SweetAlertDialog.SUCCESS_TYPE,null);
					improveDialog.setTitleText("完善资料成功").show();
					improveDialog.dismissDelay(1500);
					// finish() runs 1600 ms later, just after the 1500 ms dismiss of the success
					// dialog, so the dialog is seen before the screen closes.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					},1600);
					break;
				case UPDATE_INFO_FAIL:
					if (improveDialog != null && improveDialog.isShowing()){
						improveDialog.dismiss();
					}
					improveDialog = new SweetAlertDialog(ImproveInfoActivity.this,SweetAlertDialog.ERROR_TYPE,null);
					// msg.obj carries the server's failure text. Concatenating it with an empty
					// string turns a null into the text "null".
					improveDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
					improveDialog.dismissDelay(1500);
					break;
				case 245:// 微信登录中
					dialog = new SweetAlertDialog(ImproveInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
					dialog.setTitleText("正在登录");
					dialog.show();
					break;
				case 242:// 微信登录成功
					if (dialog != null && dialog.isShowing()) {
						dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("登录成功");
						dialog.dismissDelay(1500);
					}
					// Opening the main page is delayed by 1500 ms to match the success dialog's
					// dismiss delay.
					mHandler.sendEmptyMessageDelayed(153, 500 * 3);
					break;
				case 153:// 进入主页
					Intent intent = new Intent(ImproveInfoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				case 243:// 微信登录失败
					if (dialog != null && dialog.isShowing()) {
						dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						dialog.setTitleText(msg.obj + "");
						if (!UserInfoManager.instance.isBlock) {
							dialog.dismissDelay(1500);
						}else{
							// For a blocked account the failure dialog becomes cancelable and
							// stays up for 5000 ms instead of 1500 ms.
							dialog.setCancelable(true);
							dialog.dismissDelay(5000);
						}
					}
					break;
				case 244:// 取消微信登录
					if (dialog != null && dialog.isShowing()) {
						dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
						dialog.setTitleText("您已取消登录");
						dialog.dismissDelay(1500);
					}
					break;
				case 246:// 关闭登录进度框
					if (dialog != null && dialog.isShowing()) {
						dialog.dismissDelay(1000);
						dialog = null;
					}
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well, as the Android
			// Handler.Callback contract defines.
			return false;
		}
	});
	/**
	 * Refreshes the button's enabled state and colour from simpleCheckRight. Every field change
	 * calls it so the button always reflects the current inputs.
	 */
	private void simpleCheck() {
		if (simpleCheckRight()) {
			tv_top_right.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
			tv_top_right.setEnabled(true);
		} else {
			tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
			tv_top_right.setEnabled(false);
		}
	}

	/**
	 * Sends nickname, birthday, gender, iconid and college through ProtocolFillUserInfo, and
	 * reports the result to mHandler. It runs only after the avatar step has posted
	 * UPDATE_HEAD_SUCC, so iconid is set by then.
	 */
	private void UpdateUser() {
		String[] interest;
		if (interests != null && interests.size() > 0) {
			interest = new String[interests.size()];
			for (int i = 0; i < interests.size(); i++) {
				interest[i] = interests.get(i);
			}
		} else {
			interest = SelectBean.allInterest.clone();

		}
		// An empty school string is sent as null rather than as an empty value.
		if (TextUtils.isEmpty(college)) {
			college = null;
		}
		ProtocolFillUserInfo.Send(nickname, birthday, gender, iconid, college,
				new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						// On success the cached UserInfo is updated in place with the same values
						// and marked fullinfo = 1, so later reads of the cached user see the
						// completed profile.
						UserInfo oldUserInfo = UserInfoManager.instance.getMyUserInfo();
						oldUserInfo.nickname = nickname;
						oldUserInfo.birthday = birthday;
						oldUserInfo.sex = gender;
						oldUserInfo.icon = iconid;
						oldUserInfo.college = college;
						oldUserInfo.fullinfo = 1;
						UserInfoManager.instance.setMyUserInfo(oldUserInfo);
						mHandler.sendEmptyMessage(UPDATE_INFO_SUCC);
					}

					@Override
					public void onFailure(int errocode, String msg) {
						// The failure text is put in obj, where the UPDATE_INFO_FAIL case shows it
						// as the dialog title.
						Message message = Message.obtain();
						message.what = UPDATE_INFO_FAIL;
						message.obj = msg;
						mHandler.sendMessage(message);

					}
				});
	}

	/**
	 * 上传头像
	 */
	private void processImprove() {
		// The progress dialog cannot be cancelled, so the user cannot leave mid-save. The
		// UPDATE_HEAD_FAIL, UPDATE_INFO_SUCC and UPDATE_INFO_FAIL cases dismiss it.
		improveDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE,null);
		improveDialog.setCancelable(false);
		improveDialog.setTitleText("完善资料中，请稍后").show();
		if (isAreadyHasHeadImage) {// 已经有头像
			mHandler.sendEmptyMessage(UPDATE_HEAD_SUCC);
		} else {
			// This branch is reached only when isAreadyHasHeadImage is false. next() lets
			// processImprove run only when bitmapHead is non-null or that flag is true.
			byte[] datas = PictureUtil.Bitmap2Bytes(bitmapHead);
			upLoadHead(datas);
		}
	}

	private void upLoadHead(byte[] datas) {
		// iconid is taken from upload's return value when the upload starts. UpdateUser, triggered
		// by the success callback, sends that id with the profile.
		iconid = UpLoadingUtils.upload(datas, 1, new UpLoadingUtils.SaveCallback() {

			@Override
			public void onProgress(long currentSize, long totalSize) {

			}

			@Override
			public void onSuccess() {
				mHandler.sendEmptyMessage(UPDATE_HEAD_SUCC);
			}

			@Override
			public void onFailure(String resultError) {
				mHandler.sendEmptyMessage(UPDATE_HEAD_FAIL);
			}
		});
	}

	/**
	 * Decides whether the top-right button is enabled. It needs a gender, a nickname, a birthday,
	 * an avatar (new or existing) and, when isSchoolVersion is true, a college.
	 */
	private boolean simpleCheckRight() {
		return (gender != 0 && !TextUtils.isEmpty(nickname) &&
				(!isSchoolVersion || !TextUtils.isEmpty(college))&& !TextUtils.isEmpty(birthday)&&(bitmapHead!=null || isAreadyHasHeadImage));
	}

	private boolean simpleCheckRight(CharSequence s) {
		return (gender != 0 && s.length()>0 &&
				(!isSchoolVersion || !TextUtils.isEmpty(college)) && !TextUtils.isEmpty(birthday)&&bitmapHead!=null);
	}

	/**
	 *
	 * @return true时才可以提交去修改用户信息
	 */
	private boolean checkRight() {
		// Checks the fields in a fixed order and shows a warning only for the first failure. It
		// does not check the birthday or the avatar; next() handles a missing avatar separately.
		boolean is_success = true;
		if (gender == 0) {
			improveDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
			improveDialog.setTitleText(getString(R.string.please_choose_gender)).dismissDelay(1500);
			improveDialog.show();
			is_success = false;
		}
		else if (TextUtils.isEmpty(nickname)) {
			improveDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
			improveDialog.setTitleText(getString(R.string.please_input_nickname)).dismissDelay(1500);
			improveDialog.show();
			is_success = false;
		}
		else if (isSchoolVersion && TextUtils.isEmpty(college)) {
			improveDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
			improveDialog.setTitleText("请填写学校").dismissDelay(1500);
			improveDialog.show();
			is_success = false;
		}
		else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(nickname)) {
			improveDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
			improveDialog.setTitleText("包含敏感字").dismissDelay(1500);
			improveDialog.show();
			is_success = false;
		}
		else {
			// The limit is the integer resource limitNicknameLength. For example, with a limit of
			// 10, an 11-character nickname shows "昵称的长度不能大于10个字".
			int litmitNicknameLength = getResources().getInteger(R.integer.limitNicknameLength);
			if (nickname.length()>litmitNicknameLength) {
				improveDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
				improveDialog.setTitleText("昵称的长度不能大于"+litmitNicknameLength+"个字").dismissDelay(1500);
				improveDialog.show();
				is_success = false;
			}
			else if (!TextUtils.isEmpty(Tools.containSpecialChar(nickname))) {
				improveDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
				improveDialog.setTitleText("包含特殊字符" + Tools.containSpecialChar(nickname)).dismissDelay(1500);
				improveDialog.show();
				is_success = false;
			}
		}
		return is_success;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 241: 拍照返回, 242: 相册选图返回, 243: 裁剪返回
		if (data != null
				|| (requestCode == 241 && resultCode == RESULT_OK)) {
			// A camera result (241 with RESULT_OK) can come back without data. Every other case is
			// entered only when data is non-null.
			switch (requestCode) {
				case SELECT_INTERESTS:
					// The result list replaces interests and is shown joined with spaces. For
					// example, ["a","b"] is displayed as "a b ".
					interests = data.getStringArrayListExtra("order_type");
					String strInterest = "";
					for (int i = 0; i < interests.size(); i++) {
						strInterest += interests.get(i) + " ";
					}
					tv_interests.setText(strInterest);

					break;
				case 242:
					// Both the gallery and camera results go on to PictureUtil.crop. The cropped
					// image comes back as request 243.
					Uri uri = data.getData();
					PictureUtil.crop(ImproveInfoActivity.this, uri);
					break;
				case 241:
					PictureUtil.crop(this);
					break;
				case 243:
					// The raw cropped bitmap is kept for upload, while the view shows a rounded
					// copy.
					bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
					iv_headImage
							.setImageBitmap(GetRoundedCornerBitmap(bitmapHead));
					isAreadyHasHeadImage = false;
					simpleCheck();
					break;
				case INPUT_SCHOOL_INFO_SUC:
					String schoolName = data.getStringExtra("schoolName");
					college = schoolName;
					mTvDetailSchool.setText(college);
					simpleCheck();
					break;
			}
		}
	}

	/**
	 * Returns a copy of the bitmap with corners rounded to a 30 px radius. If drawing throws, the
	 * input bitmap is returned unchanged.
	 */
	public Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
			float roundPx = 30;
			paint.setAntiAlias(true);
			// Clears the new bitmap to transparent, so the areas outside the rounded rectangle
			// stay transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff000000);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// With SRC_IN, the bitmap is kept only where the black rounded rectangle was drawn.
			// For a 200x200 image, the four corners outside a 30 px arc become transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());

			canvas.drawBitmap(bitmap, src, rect, paint);
			return output;
		} catch (Exception e) {
			return bitmap;
		}
	}

	@OnClick(R.id.tv_birthday)
	public void selectBirthday(View v) {
		// A new dialog is built on each tap, seeded with the date currently shown. Its confirm and
		// cancel buttons are handled by this activity's onClick.
		birthDayDialog = new SelectBirthDayDialog(this, tv_birthday.getText().toString(), false, this);
		if (!birthDayDialog.isShowing()) {
			birthDayDialog.show();
		}
	}

	@OnClick(R.id.ll_interests)
	public void selectInterests(View v) {
		Intent intent = new Intent(ImproveInfoActivity.this,
				SelectLabelTypeNewActivity.class);
		// The current selection is passed in so the label screen can show it. The chosen list
		// comes back under the same "order_type" key.
		intent.putExtra("order_type", interests);
		intent.putExtra("single", false);
		intent.putExtra("title", getString(R.string.interests));
		startActivityForResult(intent, SELECT_INTERESTS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_select_birthday_confirm:
				try {
					// A null date leaves both the text and the birthday field unchanged. The
					// dialog is dismissed and the button state refreshed either way.
					String date = birthDayDialog.getBirthday();
					if (date != null) {
						tv_birthday.setText(date);
						birthday = date;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				birthDayDialog.dismiss();
				simpleCheck();
				break;
			case R.id.bt_select_birthday_cancel:
				birthDayDialog.dismiss();
				break;
		}
	}

	// 是否显示添加学校
	private boolean isSchoolVersion = false;
	private int enter_page_num = 0;// 注册流水的进入分析页面。
	@ViewInject(R.id.rl_school)
	private View rl_add_school;

	@OnClick(R.id.rl_school)
	public void inputSchoolInfoClick(View view){
		Intent intent = new Intent(ImproveInfoActivity.this,
				EditSchoolInfoActivity.class);
		// The analytics event ids and the extra passed to the school screen depend on
		// enter_page_num set in onCreate.
		if (enter_page_num == 1) {
			MobclickAgent.onEvent(MyApplication.instance, "22");
			intent.putExtra("enter_page_num", 1);
		}
		else {
			MobclickAgent.onEvent(MyApplication.instance, "42");
			intent.putExtra("enter_page_num", 2);
		}
		startActivityForResult(intent, INPUT_SCHOOL_INFO_SUC);
	}

	@OnClick(R.id.ll_headimage)
	public void headClick(View view) {
		PictureUtil.uploadPic("您希望如何设置你的头像？", this);
	}

	@OnCompoundButtonCheckedChange(R.id.cb_male)
	public void maleCheck(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other. Unchecking does not reset gender, so gender keeps
		// the last chosen value.
		if (isChecked) {
			mFemaleCheckBox.setChecked(!isChecked);
			gender = 1;// 男
		}
		simpleCheck();
	}

	@OnCompoundButtonCheckedChange(R.id.cb_female)
	public void femaleCheck(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mMaleCheckBox.setChecked(!isChecked);
			gender = 2;// 女
		}
		simpleCheck();

	}

	@OnClick(R.id.tv_top_right)
	public void next(View view) {
		if (enter_page_num == 1){
			MobclickAgent.onEvent(MyApplication.instance, "23");
		} else {
			MobclickAgent.onEvent(MyApplication.instance, "43");
		}
		et_nickname.clearFocus();
		KeyboardUtil.hideKeyboard(this, et_nickname);
		// The trimmed text is what checkRight validates and what is later sent or forwarded.
		nickname = et_nickname.getText().toString().trim();
		if (checkRight())  {
			// Even when checkRight passes, a missing head image only opens the photo picker again
			// and does not submit.
			if (bitmapHead == null && !isAreadyHasHeadImage) {
				improveDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
				improveDialog.setContentText(getString(R.string.upload_avatar_will_improve_the_success_rate_of_making_friend)).
						setTitleText(getString(R.string.the_benefit_of_upload_avatar)).setCancelable(false);
				improveDialog.setConfirmText(getString(R.string.okay)).setCancelText(getString(R.string.cancel)).show();
				improveDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						PictureUtil.uploadPic("您希望如何设置你的头像？", ImproveInfoActivity.this);
					}
				}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
			}
			else {
				// The user must confirm this dialog before anything is saved or forwarded;
				// cancelling only dismisses it.
				improveDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
				improveDialog.setContentText(getString(R.string.once_confirmed_will_not_be_changed)).
						setTitleText(getString(R.string.confirm_gender));
				improveDialog.setConfirmText(getString(R.string.okay)).setCancelText(getString(R.string.cancel)).show();
				improveDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						if (UserInfoManager.ifLogin()) {
							ImproveInfoActivity.this.processImprove();
						}
						else {
							Intent intent = new Intent(ImproveInfoActivity.this, RegisterActivity.class);
							intent.putExtra("nickname", nickname);
							intent.putExtra("birthday", birthday);
							// cityId, latitude and longitude are whatever the location callback
							// has set by now, and 0 if it has not run.
							intent.putExtra("address", cityId);
							String[] interest;
							if (interests != null && interests.size() > 0) {
								interest = new String[interests.size()];
								for (int i = 0; i < interests.size(); i++) {
									interest[i] = interests.get(i);
								}
							} else {
								interest = SelectBean.allInterest.clone();
							}
							intent.putExtra("interest", interest);
							if (TextUtils.isEmpty(college)) {
								college = null;
							}
							intent.putExtra("latitude", latitude);
							intent.putExtra("longitude", longitude);
							intent.putExtra("gender", gender);
							intent.putExtra("college", college);
							startActivity(intent);
						}
					}
				}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
			}
		}
	}

	@OnClick(R.id.tv_top_title_back)
	public void back(View view) {
		if (enter_page_num == 1){
			MobclickAgent.onEvent(MyApplication.instance, "21");
		} else {
			MobclickAgent.onEvent(MyApplication.instance, "41");
		}
		// A logged-in user is logged out and sent to LoginActivity once exit is confirmed.
		SweetAlertDialog exitDiglog = new SweetAlertDialog(this,SweetAlertDialog.NORMAL_TYPE, null);
		exitDiglog.setTitleText(getString(R.string.well_tip)).setContentText(getString(R.string.exit_tip))
				.setCancelText(getString(R.string.dialog_cancel)).showCancelButton(true)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						if (UserInfoManager.ifLogin()){
							MyApplication.instance.logout(null);
							startActivity(new Intent(ImproveInfoActivity.this,LoginActivity.class));
						}
						// onBackPressed runs for both logged-in and logged-out users once exit is
						// confirmed.
						onBackPressed();
					}
				}).show();
	}
	
	/**
	 * 用户名长度大于11时，立即显示任务消息弹窗
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This repeats the username-length test used for enter_page_num in onCreate.
		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
		if (userInfo.username != null){
			if (userInfo.username.length() > 11){
				TaskMessageManager.instance.setShowImmediately(true);
				TaskMessageManager.instance.showDialog();
			}
		}
	}
	
	@OnClick(R.id.tv_login_tag)
	public void agreeServiceClick(View v) {
		Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
		startActivity(intent);
	}

	/**
	 * 微信登录
	 */
	@OnClick(R.id.wx_login)
	public void onWXLogin(View view) {
		MobclickAgent.onEvent(MyApplication.instance, "24");
		dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		dialog.setTitleText(getString(R.string.request_oauth));
		dialog.show();
		LoginBean loginBean = new LoginBean();
		// The login helper reports progress to mHandler through this bean. That is how the 242 to
		// 246 cases update the login dialog and navigation.
		loginBean.handel = this.mHandler;
		Tools.wx_Login_help(this, loginBean);
	}

	private Postprocessor getHeadBitmap = new BasePostprocessor() {
		@Override
		public String getName() {
			return "getHeadBitmap";
		}

		@Override
		public void process(Bitmap bitmap) {
			// Keeps its own immutable ARGB_8888 copy instead of holding the pipeline's bitmap.
			// simpleCheck is not called here, so the button state updates on the next field
			// change.
			bitmapHead = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	};
}
