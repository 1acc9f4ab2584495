/*
 * Shows one fixed text page whose title and body come from string resources chosen by the boolean
 * extra isIdentity. The top-left back icon behaves like the system back key.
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
 * 官方认证说明；isIdentity为true时是学生认证说明
 */
@ContentView(R.layout.activity_text_info)
public class OfficialInstructionActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as false and falls to the else branch, so the official
		// certification text is the default.
		if (getIntent().getBooleanExtra("isIdentity", false)) {
			tv_top_title.setText(R.string.identity_instruction_title);
			tv_content.setText(R.string.identity_instruction_content);
		} else {
			tv_top_title.setText(R.string.official_instruction_title);
			tv_content.setText(R.string.official_instruction_content);
		}
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
