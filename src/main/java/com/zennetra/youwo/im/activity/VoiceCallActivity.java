/*
 * Shows a call screen that only names the other party and says the call cannot be made, and the
 * hang-up button and the toolbar's left control both close it. The party comes from the username
 * extra, which is parsed to a numeric user id and looked up to show a nickname. Subclasses change
 * only the title, through the overridable title method.
 */
package com.zennetra.youwo.im.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 语音通话的替身：通话需要设备和环信的通话服务器，这里只显示对方，不能接通，挂断即关闭
 */
@ContentView(R.layout.im_stand_in_layout)
public class VoiceCallActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.tv_stand_in)
    private TextView tv_stand_in;

    @ViewInject(R.id.bt_stand_in)
    private Button bt_stand_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        String username = getIntent().getStringExtra("username");
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(username), false);
        // Falls back to the raw username when no user info is found or the info has no nickname.
        String name = userInfo != null && userInfo.nickname != null ? userInfo.nickname : username;
        tv_top_title.setText(getTitleRes());
        tv_stand_in.setText(getString(R.string.call_unavailable_format, name));
        bt_stand_in.setText(R.string.hang_up);
    }

    /**
     * Overridden by the video call screen and read once in onCreate.
     */
    protected int getTitleRes() {
        return R.string.voice_call_title;
    }

    @OnClick(R.id.bt_stand_in)
    public void hangUp(View v) {
        finish();
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
