/*
 * Lets the user pick a school from a searchable list and returns the choice to the caller as the
 * "schoolName" extra with RESULT_OK. Each edit of the search box runs
 * SchoolUtils.instance.searchSchoolBySpell on a new thread and posts the result to mHandler.
 * mHandler keeps only the newest search, using mSearchSeq, and loads it into SchoolAdapter, while
 * the Sidebar scrolls the list to a letter's first entry. mChoosenSchool is the shared selection:
 * it is set from the intent, a list tap or the user's own college, and the exit handlers read it.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.adapter.SchoolAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.SchoolUtils;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.views.Sidebar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 选择学校页面
 */
@ContentView(R.layout.edit_school_info_pop)
public class EditSchoolInfoActivity extends TAActivity {
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.list)
    private ListView mList;
    @ViewInject(R.id.et_school_name)
    private EditText mEtSchoolName;
    @ViewInject(R.id.sidebar)
    private Sidebar sideBar;
    @ViewInject(R.id.toolbar9)
    private Toolbar toolbar;

    @ViewInject(R.id.my_select_colloge)
    private TextView my_select_colloge;

    /**
     * Used by hide() to close the soft keyboard before leaving the page.
     */
    private InputMethodManager inputMethodManager;
    private SchoolAdapter mAdapter;
    private final int SHOW_SCHOOL_LIST = 2;
    /**
     * Counts text changes on the UI thread; each search carries the value it had when started, so
     * the handler can tell stale results from current ones.
     */
    private int mSearchSeq = 0;
    private boolean isRedBar = false;
    private String schoolName;
    /**
     * Selects which analytics event back() sends (1, 2 or 3); any other value sends none.
     */
    private int enter_page_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This local Toolbar from R.id.in_1 shadows the injected field, and it is the one
        // recolored below when isRedBar is set.
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent != null) {
            isRedBar = intent.getBooleanExtra("isRedBar", false);
            schoolName = intent.getStringExtra("schoolName");
            enter_page_num = intent.getIntExtra("enter_page_num", 0);
        }

        mTvTopTitle.setText(getString(R.string.school_list));
        // The watcher is attached only later in onCreate, so setting this text starts no search,
        // and the list stays empty until the user edits the box.
        if (!TextUtils.isEmpty(schoolName)) {
            mChoosenSchool = schoolName;
            mEtSchoolName.setText(schoolName);
        }

        //设置提示语句
        SpannableString ss = new SpannableString("请输入要搜索的院校全称");
        // The hint gets two styles: characters 0 to 7 get the first style, 9 to 10 the second, and
        // character 8 keeps the default look.
        TextAppearanceSpan tas1 = new TextAppearanceSpan(this, R.style.style_title_text_size);
        ss.setSpan(tas1, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan tas2 = new TextAppearanceSpan(this,
                R.style.style_special_increase_text_size);
        ss.setSpan(tas2, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtSchoolName.setHint(ss);

        if (isRedBar) {
            toolbar.setBackgroundResource(R.drawable.top_bg);
            mTvTopLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_back_bg, 0, 0, 0);
            mTvTopTitle.setTextColor(getResources().getColor(R.color.top_text_color_value_1));
        } else {
            Tools.setStatusBarColor(this, com.youwo.thinklib.R.color
                    .color_f6f6f6, true);
        }

        // initData must run before initEditClick so the adapter exists before any search result
        // can reach mHandler.
        initData();

        //初始化输入框事件
        initEditClick();
    }

    /**
     * 输入框文本变化事件
     */
    private void initEditClick() {
        mEtSchoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Shows the search icon only while the box is empty.
                if (s.length() > 0) {
                    mEtSchoolName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mEtSchoolName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_school,
                            0, 0, 0);
                }

                // Typing "ab" starts searches 1 and 2; if search 1 answers after mSearchSeq has
                // become 2, the handler drops it, so only the latest query fills the list.
                final int seq = ++mSearchSeq;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread; the list reaches the UI only through mHandler.
                        List<String> hotList = SchoolUtils.instance.searchSchoolBySpell("" + String.valueOf(s));

                        Message msg = Message.obtain();
                        msg.what = SHOW_SCHOOL_LIST;
                        msg.arg1 = seq;
                        msg.obj = hotList;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets up the list, its tap handler and the sidebar, and loads the full school list when
     * nothing is preselected.
     */
    private void initData() {
        my_select_colloge.setText(UserInfoManager.instance.getMyUserInfo()
                .college);
        mAdapter = new SchoolAdapter(EditSchoolInfoActivity.this, null, R.layout.school_item_layout);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap selects the item, returns it to the caller and closes the page.
                String temp = (String) parent.getAdapter().getItem(position);
                mChoosenSchool = temp;
                mEtSchoolName.setText(temp);
                mEtSchoolName.clearFocus();
                Intent intent = new Intent();
                intent.putExtra("schoolName", mChoosenSchool);
                setResult(Activity.RESULT_OK, intent);
                hide();
                onBackPressed();
            }
        });

        sideBar.setListView(mList);
        sideBar.setOnTouchingLetterchangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched section is used; -1 means no entry for
                // that letter, so the list stays where it is.
                int pos = mAdapter.getPositionForSection(s.charAt(0));
                if (pos != -1) {
                    mList.setSelection(pos);
                }
            }
        });

        // A preselected school skips the full load, leaving the list empty until a search runs.
        if (TextUtils.isEmpty(mChoosenSchool)) {
            //获取所有数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty query fetches every school; arg1 stays 0, so the handler accepts
                    // this result only if no text change has happened yet.
                    List<String> hotList = SchoolUtils.instance.searchSchoolBySpell("");

                    Message msg = Message.obtain();
                    msg.what = SHOW_SCHOOL_LIST;
                    msg.obj = hotList;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Created while the activity is constructed on the UI thread, so adapter updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SCHOOL_LIST:
                    // Drops any result whose sequence is no longer the newest.
                    if (msg.arg1 != mSearchSeq) {
                        break;
                    }
                    // Both the rows and the letter map are rebuilt from the same list, so sidebar
                    // positions match what is shown.
                    List<String> list = (List<String>) msg.obj;
                    mAdapter.refreshData(list);
                    mAdapter.setLetterMap(list);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 选择我的学校
     *
     * @param view
     */
    @OnClick(R.id.my_select_colloge)
    public void my_select_colloge(View view) {
        // Returns the user's own college from UserInfoManager as the selection, regardless of what
        // is typed.
        MobclickAgent.onEvent(MyApplication.instance, "512");
        mChoosenSchool = UserInfoManager.instance.getMyUserInfo()
                .college;
        Intent intent = new Intent();
        intent.putExtra("schoolName", mChoosenSchool);
        setResult(Activity.RESULT_OK, intent);
        hide();
        onBackPressed();
    }

    /**
     * 返回事件
     *
     * @param view
     */
    @OnClick(R.id.tv_top_left)
    public void back(View view) {
        // Sends an analytics event chosen by enter_page_num before leaving without setting a
        // result.
        if (enter_page_num == 1) {
            MobclickAgent.onEvent(MyApplication.instance, "221");
        } else if (enter_page_num == 2) {
            MobclickAgent.onEvent(MyApplication.instance, "421");
        } else if (enter_page_num == 3) {
            MobclickAgent.onEvent(MyApplication.instance, "511");
        }

        hide();
        onBackPressed();
    }

    private void hide() {
        // Hides the keyboard only when the input method reports active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    EditSchoolInfoActivity.this.mEtSchoolName.getWindowToken(), 2);
        }
    }

    /**
     * Typing alone never changes this; only the intent, a list tap or my_select_colloge set it.
     */
    private String mChoosenSchool = "";

    @OnClick(R.id.contact_friends)
    public void contactFriends(View view) {
        // Finishing needs a selected school; otherwise a toast asks for one and the page stays
        // open.
        if (TextUtils.isEmpty(mChoosenSchool)) {
            T.showShort(this, "先填写学校信息");
        } else {
            Intent intent = new Intent();
            intent.putExtra("schoolName", mChoosenSchool);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
