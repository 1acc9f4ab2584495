/*
 * Shows one spending notification. The message's desc attribute supplies the type and amount at
 * the top. A list of five fixed labels is filled by ConsumeDetailItemAdapter, which also receives
 * the message.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.adapter.ConsumeDetailItemAdapter;
import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条消费通知的详情：desc为"类型,金额"
 */
@ContentView(R.layout.activity_consume_detail)
public class ConsumeDetailActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_consum_type)
	private TextView tv_consum_type;
	@ViewInject(R.id.tv_consume_number)
	private TextView tv_consume_number;
	@ViewInject(R.id.lv_detail)
	private ListView lv_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText("账单详情");
		EMMessage message = getIntent().getParcelableExtra("consumeMessage");
		// desc defaults to an empty string. Only an exact two-part split fills the header:
		// "充值,100" gives type 充值 and amount 100. Any other number of parts, including the single
		// part from an empty desc, leaves both views unset.
		String[] descArray = message.getStringAttribute("desc", "").split(",");
		if (descArray.length == 2) {
			tv_consum_type.setText(descArray[0]);
			tv_consume_number.setText(descArray[1]);
		}
		// The order in which labels are added here is the row order the adapter receives.
		List<String> items = new ArrayList<String>();
		items.add(getString(R.string.things_name));
		items.add(getString(R.string.current_statue));
		items.add(getString(R.string.consume_time));
		items.add(getString(R.string.consume_pay_type));
		items.add(getString(R.string.consume_order_number));
		lv_detail.setAdapter(new ConsumeDetailItemAdapter(this, items, R.layout.item_consume_detail, message));
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
