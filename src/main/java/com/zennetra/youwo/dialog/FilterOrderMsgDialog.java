/*
 * Single-choice list dialog for one filter criterion. The constructor stores the title and
 * listener, and onCreate builds the list with an inner adapter that reads the shared mDatas.
 * setTitle and setDatas work before or after the dialog is shown: before, they only store values
 * that onCreate uses; after, they also refresh the rows. Each row stamps the current title into
 * its TextView tag, so one OnItemClickListener can serve several criteria by reading it.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件的单选列表：标题和选项在show之后由setTitle、setDatas设置，点某项交给调用方的OnItemClickListener。
 * 每行View的tag是该行的TextView，TextView的tag是当前标题，调用方据此分辨是哪个条件。
 */
public class FilterOrderMsgDialog extends Dialog {
    private TextView tv_title;
    private ListView mListView;
    private AdapterView.OnItemClickListener mItemClickListener;
    private String mTitle;
    /**
     * Starts empty, so getCount returns 0 until setDatas supplies options.
     */
    private List<String> mDatas = new ArrayList<String>();
    private FilterAdapter mAdapter;

    public FilterOrderMsgDialog(Context context, AdapterView.OnItemClickListener listener, String title) {
        super(context, R.style.myDialogTheme1);
        mItemClickListener = listener;
        mTitle = title;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter_order_msg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.list);
        tv_title.setText(mTitle);
        mAdapter = new FilterAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // title must not be null, since toString is called on it.
        mTitle = title.toString();
        if (tv_title != null) {
            tv_title.setText(mTitle);
            // Rows keep the title in their tags, so they are rebound after a title change;
            // otherwise a visible row would still report the old criterion.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 替换选项，顺序即回调里的position
     */
    public void setDatas(List<String> datas) {
        // The list is held by reference, not copied: later outside changes to it appear at the
        // next refresh, and a null list would break getCount.
        mDatas = datas;
        // mAdapter is null before onCreate; data stored now is shown when the list is first built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // A new row stores its TextView as the row's tag, so a recycled row skips
            // findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_filter_order_msg, parent, false);
                textView = (TextView) convertView.findViewById(R.id.tv_filter_item);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(mDatas.get(position));
            // After setTitle("A") and a refresh, view.getTag() in the click callback gives the
            // TextView, and its getTag() gives "A".
            textView.setTag(mTitle);
            return convertView;
        }
    }
}
