/*
 * Shows a user's service score, trade count and total rating for the uid extra. It reads
 * UserInfoManager's cache at start and redraws whenever that manager reports an update for the
 * same uid.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.math.BigDecimal;

/**
 * 服务评分：评价总分honest除以完成的交易数tradeNum，和个人主页的星级算法一样
 */
@ContentView(R.layout.activity_text_info)
public class RewardScoreActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText("服务评分");
		uid = getIntent().getIntExtra("uid", 0);
		UserInfoManager.instance.addUpdateCallBack(this);
		showScore(UserInfoManager.instance.getUserInfoById(uid, true));
	}

	private void showScore(UserInfo userInfo) {
		// A null lookup leaves the text empty until a matching update arrives.
		if (userInfo == null) {
			return;
		}
		// 没有完成的交易时默认5分
		double score = 5;
		if (userInfo.tradeNum != 0) {
			// honest is cast to float before the division so it is not integer division, then
			// rounded half up to one decimal. For example, honest 14 and tradeNum 3 give 4.666…,
			// shown as 4.7.
			score = new BigDecimal((float) userInfo.honest / userInfo.tradeNum)
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		tv_content.setText("服务评分：" + score + "分\n\n完成交易：" + userInfo.tradeNum + "次\n\n评价总分：" + userInfo.honest);
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		if (uid == this.uid) {
			showScore(UserInfoManager.instance.getUserInfoById(uid, false));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addUpdateCallBack in onCreate so the manager no longer holds this activity
		// after it is destroyed.
		UserInfoManager.instance.removeUpdateCallBack(this);
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
