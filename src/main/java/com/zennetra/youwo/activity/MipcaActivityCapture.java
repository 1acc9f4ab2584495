/*
 * Reuses s1_list_layout as a text-entry screen. The typed account number is parsed to a uid,
 * looked up through UserInfoManager, and on success PersonInfoActivity opens for that user and
 * this screen closes. Input that parses to zero or less, and lookups that fail, both show the same
 * not-found toast.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 扫一扫加好友(type 1)的替身：摄像头是设备，扫到的内容(用户帐号)由输入代替，找到该用户后进入其个人主页
 */
@ContentView(R.layout.s1_list_layout)
public class MipcaActivityCapture extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.et_input)
    private EditText et_input;

    @ViewInject(R.id.bt_bottom)
    private Button bt_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.scan_qrcode);
        et_input.setHint(R.string.scan_input_hint);
        et_input.setVisibility(View.VISIBLE);
        bt_bottom.setText(R.string.okay);
        bt_bottom.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.bt_bottom)
    public void scanResult(View v) {
        // Trimmed first so that surrounding spaces do not spoil the parse.
        int uid = Tools.safeParseInt(et_input.getText().toString().trim());
        // Zero and negative ids are rejected before any request is made.
        if (uid <= 0) {
            T.showShort(this, R.string.scan_user_not_found);
            return;
        }
        UserInfoManager.instance.getUserInfoById(uid, true, new UserInfoManager.GetUserInfoExCallBack() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                Intent intent = new Intent(MipcaActivityCapture.this, PersonInfoActivity.class);
                // Uses the uid from the returned user rather than the typed value.
                intent.putExtra("showUID", userInfo.uid);
                startActivity(intent);
                // Finished so that going back from the profile skips this screen.
                finish();
            }

            @Override
            public void onGetUserInfoError() {
                T.showShort(MipcaActivityCapture.this, R.string.scan_user_not_found);
            }
        });
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
