/*
 * Lists strings in a ListView with an optional title and an item click listener. Setters return
 * the dialog for chaining and may be called before or after onCreate. A title set before the views
 * are injected is held in mPendingTitle and applied once onCreate has bound the views.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ShowItemDialog extends Dialog {


	@ViewInject(R.id.list)
	private ListView mListView;
	@ViewInject(R.id.tv_title)
	private TextView mTitleTextView;
	@ViewInject(R.id.ll_title)
	private LinearLayout mTitleLinearlayout;
	/**
	 * Passed straight to the ArrayAdapter in onCreate, so calling setData after that does not
	 * change the shown list.
	 */
	private List<String> mItemData = null;
	private AdapterView.OnItemClickListener mItemClickListener;
	private Context mContext = null;
	// 视图注入前设置的标题，在onCreate中应用
	private String mPendingTitle = null;

	public ShowItemDialog(Context context) {
		super(context, R.style.myDialogTheme1);
		mContext = context;
	}

	public ShowItemDialog(Context context, List<String> data, AdapterView.OnItemClickListener listener) {
		super(context, R.style.myDialogTheme1);
		mContext = context;
		setItemClickListener(listener);
		mItemData = data;
	}
	public ShowItemDialog(Context context, List<String> data, String titleText, AdapterView.OnItemClickListener listener) {
		super(context, R.style.myDialogTheme1);
		mContext = context;
		setTitleText(titleText);
		setItemClickListener(listener);
		mItemData = data;
	}

	public ShowItemDialog setData(List<String> data){
		mItemData = data;
		return this;
	}

	public ShowItemDialog setTitleText(String titleText){
		// A null view means onCreate has not injected the views yet, so the text is stored rather
		// than shown.
		if (mTitleTextView == null) {
			mPendingTitle = titleText;
			return this;
		}
		mTitleTextView.setText(titleText);
		mTitleLinearlayout.setVisibility(View.VISIBLE);
		return this;
	}

	public ShowItemDialog setTitleText(int resId){
		if (mTitleTextView == null) {
			// Resolved to a string now so both overloads share the same pending path.
			mPendingTitle = getContext().getString(resId);
			return this;
		}
		mTitleTextView.setText(resId);
		mTitleLinearlayout.setVisibility(View.VISIBLE);
		return this;
	}

	public ShowItemDialog setItemClickListener(AdapterView.OnItemClickListener listener){
		mItemClickListener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.show_operation_layout, null);
		setContentView(view);
		ViewUtils.injectView(this, view);
		// Replays a title set before injection. setTitleText now sees a non-null view and also
		// makes the title row visible.
		if (mPendingTitle != null) {
			setTitleText(mPendingTitle);
		}
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mContext, R.layout.show_item_layout, mItemData);
		mListView.setAdapter(mAdapter);
		// Without a listener the rows are shown, but clicks on them do nothing.
		if(mItemClickListener!=null){
			mListView.setOnItemClickListener(mItemClickListener);
		}
	}
}
