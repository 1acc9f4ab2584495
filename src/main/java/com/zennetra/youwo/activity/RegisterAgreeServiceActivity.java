/*
 * Displays the user service agreement from the register_agree_service_title and
 * register_agree_service_content string resources, with the back icon delegating to onBackPressed.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 用户服务协议
 */
@ContentView(R.layout.activity_text_info)
public class RegisterAgreeServiceActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All text comes from resources and no intent extras are read, so the page looks the same
		// wherever it is opened from.
		tv_top_title.setText(R.string.register_agree_service_title);
		tv_content.setText(R.string.register_agree_service_content);
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
