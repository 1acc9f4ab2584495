/*
 * Pages through photos in a ViewPager with a "current/total" counter, and when ifShowDele is set
 * lets the user delete the shown photo from their own photo wall. Deleting asks for confirmation
 * in mDialog, builds the remaining list and saves it to the server through ProtocolSetAccountInfo.
 * The reply comes back to mHandler, which updates the cached user info and picIDS on the main
 * thread. picIDS is read by the adapter, the counter and the delete path, and it shrinks only
 * after the server confirms.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.adapter.PhotoPreviewAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.PictureUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * 图片预览：picIDS从position开始翻页。type为16时是图片地址，否则是uid的图片id。
 * ifShowDele(自己的照片墙)时可以删除当前照片
 */
@ContentView(R.layout.activity_photo_preview)
public class PhotoPreviewActivity extends TAActivity {
	/**
	 * Message codes for mHandler. DELETE_SUC carries the removed index in arg1 and the new photo
	 * wall string in obj.
	 */
	private static final int DELETE_SUC = 1;
	private static final int DELETE_FAIL = 2;

	@ViewInject(R.id.vp_photo)
	private ViewPager vp_photo;
	@ViewInject(R.id.tv_position)
	private TextView tv_position;
	@ViewInject(R.id.tv_delete)
	private TextView tv_delete;
	private ArrayList<String> picIDS;
	private PhotoPreviewAdapter mAdapter;
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		picIDS = intent.getStringArrayListExtra("picIDS");
		int position = intent.getIntExtra("position", 0);
		if (intent.getBooleanExtra("ifShowDele", false)) {
			tv_delete.setVisibility(View.VISIBLE);
		}
		mAdapter = new PhotoPreviewAdapter(this, intent.getIntExtra("uid", 0),
				intent.getIntExtra("type", 0), picIDS);
		vp_photo.setAdapter(mAdapter);
		vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// setCurrentItem is followed by an explicit showPosition so the counter is right even if
		// no onPageSelected fires for the initial page.
		vp_photo.setCurrentItem(position);
		showPosition(position);
	}

	private void showPosition(int position) {
		// The counter is one-based: position 0 of 5 photos shows "1/5".
		tv_position.setText((position + 1) + "/" + picIDS.size());
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUC:
				// 更新我的照片墙，个人主页随用户信息的更新重画
				UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
				userInfo.image = (String) msg.obj;
				UserInfoManager.instance.AddUserInfo(userInfo, true);
				// arg1 is an int, so this removes by position. It is the same index that was
				// dropped from the copy sent to the server.
				picIDS.remove(msg.arg1);
				mDialog.dismiss();
				if (picIDS.size() == 0) {
					finish();
				} else {
					mAdapter.notifyDataSetChanged();
					showPosition(vp_photo.getCurrentItem());
				}
				break;
			case DELETE_FAIL:
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText("删除失败");
				// The dialog switches to an error state and closes itself after 1500 ms. picIDS is
				// untouched, so the photo stays.
				mDialog.dismissDelay(1500);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.tv_delete)
	public void deleteClick(View view) {
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
		mDialog.setTitleText("确定删除这张照片吗？").setConfirmText("删除").setCancelText("取消");
		mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				deletePhoto();
			}
		});
		mDialog.show();
	}

	/**
	 * 去掉当前照片后把照片墙保存到服务器
	 */
	private void deletePhoto() {
		mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		mDialog.setTitleText("删除中...");
		// The index is captured now, so the success message removes the photo that was on screen
		// when the delete began.
		final int index = vp_photo.getCurrentItem();
		// Works on a copy so that picIDS keeps the photo until the server accepts the new wall.
		ArrayList<String> pics = new ArrayList<String>(picIDS);
		pics.remove(index);
		final String image = PictureUtil.getPicwall(pics);
		ProtocolSetAccountInfo.Send(null, null, null, image, null, null, null, null, null, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendMessage(mHandler.obtainMessage(DELETE_SUC, index, 0, image));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(DELETE_FAIL);
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
