/*
 * Shows the user's profile fields and saves each one as soon as it changes. Text fields are edited
 * in InputInfoActivity or EditSchoolInfoActivity and come back through onActivityResult. Birthday
 * uses a dialog whose buttons call this activity's onClick, and relationship status uses an action
 * sheet. Each change goes to save with only that field set, and a successful save reloads my user
 * info. The view redraws when UserInfoManager reports an update for this user; that callback is
 * registered in onCreate and removed in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.SelectBirthDayDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 编辑我的资料：昵称、签名、常去地点、生日、学校、情感状态，每项改完即保存
 */
@ContentView(R.layout.activity_edit_person_info)
public class EditPersonInfoActivity extends TAActivity implements View.OnClickListener,
		UserInfoManager.UpdataUserInfoCallBack {
	/**
	 * Request codes for startActivityForResult. SAVE_SUC and SAVE_FAIL reuse the values 1 and 2,
	 * but they are handler message codes and never meet the request codes.
	 */
	private static final int REQUEST_NICKNAME = 1;
	private static final int REQUEST_SIGNATURE = 2;
	private static final int REQUEST_CITY = 3;
	private static final int REQUEST_SCHOOL = 4;
	private static final int SAVE_SUC = 1;
	private static final int SAVE_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_signature)
	private TextView tv_signature;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.tv_school)
	private TextView tv_school;
	@ViewInject(R.id.tv_emotion)
	private TextView tv_emotion;
	/**
	 * Created anew on each birthday tap and kept so that onClick can read the chosen date and
	 * dismiss the dialog.
	 */
	private SelectBirthDayDialog birthDayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText("编辑资料");
		UserInfoManager.instance.addUpdateCallBack(this);
		showInfo();
	}

	private void showInfo() {
		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
		tv_nickname.setText(userInfo.nickname);
		tv_signature.setText(userInfo.signature);
		tv_city.setText(userInfo.city);
		tv_birthday.setText(userInfo.birthday);
		tv_school.setText(userInfo.college);
		String[] emotionalStatuses = getResources().getStringArray(R.array.emotional_states);
		// relationshipStatus indexes the emotional_states array; a value at or past its length
		// leaves the text unchanged.
		if (userInfo.relationshipStatus < emotionalStatuses.length) {
			tv_emotion.setText(emotionalStatuses[userInfo.relationshipStatus]);
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_SUC:
				// 重新取我的资料，个人主页和这里随之更新
				UserInfoManager.instance.refreshMyUserInfo();
				T.showShort(EditPersonInfoActivity.this, "保存成功");
				break;
			case SAVE_FAIL:
				T.showShort(EditPersonInfoActivity.this, (String) msg.obj);
				break;
			}
			return false;
		}
	});

	/**
	 * 保存资料，为null的项不改
	 */
	private void save(String nickname, String signature, String birthday, String college,
			Integer relationshipStatus, String city) {
		// The three parameters this screen never edits are always passed as null.
		ProtocolSetAccountInfo.Send(nickname, signature, birthday, null, college, relationshipStatus, city,
				null, null, new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue) {
						mHandler.sendEmptyMessage(SAVE_SUC);
					}

					@Override
					public void onFailure(int errocode, String msg) {
						mHandler.sendMessage(mHandler.obtainMessage(SAVE_FAIL, msg));
					}
				});
	}

	private void inputInfo(String content, InputInfoActivity.FromType fromType, int requestCode) {
		Intent intent = new Intent(this, InputInfoActivity.class);
		intent.putExtra("content", content);
		// The enum travels as its ordinal, so the receiving screen must map it back by position in
		// FromType.
		intent.putExtra("fromType", fromType.ordinal());
		startActivityForResult(intent, requestCode);
	}

	@OnClick(R.id.rl_nickname)
	public void nicknameClick(View view) {
		inputInfo(tv_nickname.getText().toString(), InputInfoActivity.FromType.NICKNAME, REQUEST_NICKNAME);
	}

	@OnClick(R.id.rl_signature)
	public void signatureClick(View view) {
		inputInfo(tv_signature.getText().toString(), InputInfoActivity.FromType.SIGNATURE, REQUEST_SIGNATURE);
	}

	@OnClick(R.id.rl_city)
	public void cityClick(View view) {
		inputInfo(tv_city.getText().toString(), InputInfoActivity.FromType.OFTEN_PLACE, REQUEST_CITY);
	}

	@OnClick(R.id.rl_school)
	public void schoolClick(View view) {
		Intent intent = new Intent(this, EditSchoolInfoActivity.class);
		intent.putExtra("schoolName", tv_school.getText().toString());
		startActivityForResult(intent, REQUEST_SCHOOL);
	}

	@OnClick(R.id.rl_birthday)
	public void birthdayClick(View view) {
		// This activity is passed as the dialog's click listener, which is how the confirm and
		// cancel buttons reach onClick.
		birthDayDialog = new SelectBirthDayDialog(this, tv_birthday.getText().toString(), false, this);
		birthDayDialog.show();
	}

	@OnClick(R.id.rl_emotion)
	public void emotionClick(View view) {
		ActionSheetDialog sheetDialog = new ActionSheetDialog(this, null, null).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true);
		for (String item : getResources().getStringArray(R.array.emotional_states)) {
			sheetDialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which, String name) {
							// The sheet's which index is sent as relationshipStatus, the same
							// index showInfo uses to read emotional_states.
							save(null, null, null, null, which, null);
						}
					});
		}
		sheetDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_select_birthday_confirm:
			String date = birthDayDialog.getBirthday();
			// A null date saves nothing, but the dialog still closes.
			if (date != null) {
				save(null, null, date, null, null, null);
			}
			birthDayDialog.dismiss();
			break;
		case R.id.bt_select_birthday_cancel:
			birthDayDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits return here, so data is read only when the editor reported RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_NICKNAME:
			save(data.getStringExtra("editContent"), null, null, null, null, null);
			break;
		case REQUEST_SIGNATURE:
			save(null, data.getStringExtra("editContent"), null, null, null, null);
			break;
		case REQUEST_CITY:
			// City fills save's last parameter, while school fills the fourth, college.
			save(null, null, null, null, null, data.getStringExtra("editContent"));
			break;
		case REQUEST_SCHOOL:
			save(null, null, null, data.getStringExtra("schoolName"), null, null);
			break;
		}
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		// Updates for other users are ignored; only my own info redraws the view.
		if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
			showInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with addUpdateCallBack in onCreate so that the manager stops calling this
		// destroyed screen.
		UserInfoManager.instance.removeUpdateCallBack(this);
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
