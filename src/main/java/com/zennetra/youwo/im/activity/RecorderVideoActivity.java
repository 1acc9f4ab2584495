/*
 * Shows a fixed screen saying video recording is unavailable, and its button and the toolbar's
 * left control both just close it. Nothing is recorded, so the caller never gets a video back.
 */
package com.zennetra.youwo.im.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 录制视频的替身：摄像头是设备，这里不录制，返回时结果为取消(聊天界面只处理RESULT_OK的视频uri)
 */
@ContentView(R.layout.im_stand_in_layout)
public class RecorderVideoActivity extends TAActivity {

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

        tv_top_title.setText(R.string.recorder_video_title);
        tv_stand_in.setText(R.string.recorder_video_unavailable);
        bt_stand_in.setText(R.string.back);
        // The result is set during creation rather than on click, so leaving by any route,
        // including the system back key, reports cancellation.
        setResult(RESULT_CANCELED);
    }

    @OnClick(R.id.bt_stand_in)
    public void cancel(View v) {
        finish();
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
