/*
 * Shows the user's delivery addresses in a plain list and lets them add one through an inline
 * form. onCreate binds the adapter to mRows and asks the server for the list. Both network
 * callbacks and the save callback post to mHandler, which runs on the main thread and is the only
 * caller of addAddress. mAddresses and mRows grow together, so a row's position is also the index
 * of its AddressInfo. When started with isSelectAddress, tapping a row returns that address as
 * JSON and closes the screen.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddAddress;
import com.zennetra.youwo.php.ProtocolGetAddressList;
import com.zennetra.youwo.php.bean.AddressInfo;
import com.zennetra.youwo.php.bean.AddressInfos;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址，可以新增。isSelectAddress时点一个地址返回addressJson
 */
@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends TAActivity {
	/**
	 * Message codes for mHandler: list loaded, address added, and any failure, whose obj is the
	 * server's error text.
	 */
	private static final int GET_LIST_SUC = 1;
	private static final int ADD_SUC = 2;
	private static final int FAIL = 3;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_top_right)
	private TextView tv_top_right;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;
	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	@ViewInject(R.id.ll_add)
	private LinearLayout ll_add;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	/**
	 * These two lists run in parallel: mAddresses holds the records and mRows the text that
	 * mAdapter shows. Change them only through addAddress so that positions stay aligned.
	 */
	private List<AddressInfo> mAddresses = new ArrayList<AddressInfo>();
	private List<String> mRows = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText("收货地址");
		tv_top_right.setText("新增");
		tv_top_right.setVisibility(View.VISIBLE);
		// The adapter wraps mRows itself, so rows appended later appear after notifyDataSetChanged
		// without rebuilding the adapter.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRows);
		lv_address.setAdapter(mAdapter);
		// Rows react to taps only in selection mode; otherwise the list is view-only.
		if (getIntent().getBooleanExtra("isSelectAddress", false)) {
			lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// Position indexes mAddresses directly. This holds because each row in mRows
					// was appended in the same call as its record.
					intent.putExtra("addressJson", JSON.toJSONString(mAddresses.get(position)));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		// The list is fetched once per creation. The callbacks only forward to mHandler, so views
		// are touched only on the main thread.
		ProtocolGetAddressList.Send(new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_LIST_SUC, classvalue));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(FAIL, msg));
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUC:
				// A null array skips the loop but still reaches the empty check below, so a user
				// with no addresses sees tv_empty.
				AddressInfo[] addressInfos = ((AddressInfos) msg.obj).addressInfos;
				if (addressInfos != null) {
					for (AddressInfo addressInfo : addressInfos) {
						addAddress(addressInfo);
					}
				}
				tv_empty.setVisibility(mAddresses.size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case ADD_SUC:
				// A successful save appends the record the server returned, so the new row appears
				// at the bottom without reloading the list.
				addAddress((AddressInfo) msg.obj);
				tv_empty.setVisibility(View.GONE);
				// The form is collapsed and cleared so the next add starts blank.
				ll_add.setVisibility(View.GONE);
				et_name.setText("");
				et_phone.setText("");
				et_address.setText("");
				break;
			case FAIL:
				T.showShort(AddressListActivity.this, (String) msg.obj);
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, and that method does
			// nothing for a plain Handler.
			return false;
		}
	});

	private void addAddress(AddressInfo addressInfo) {
		mAddresses.add(addressInfo);
		// Row text puts two spaces between name and phone and the address on a second line. For
		// example, name A, phone 123 and address B give "A  123\nB".
		mRows.add(addressInfo.name + "  " + addressInfo.phone + "\n" + addressInfo.address);
		mAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.tv_top_right)
	public void newClick(View view) {
		// The title-bar button toggles the form: visible becomes gone, and anything else becomes
		// visible.
		ll_add.setVisibility(ll_add.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@OnClick(R.id.bt_confirm)
	public void saveClick(View view) {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		// All three fields are trimmed first, so input made only of spaces counts as empty and
		// nothing is sent.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
			T.showShort(this, "请填写完整的收货信息");
			return;
		}
		ProtocolAddAddress.Send(name, phone, address, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendMessage(mHandler.obtainMessage(ADD_SUC, classvalue));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(FAIL, msg));
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
