/*
 * Reuses the voice call screen unchanged except for its title string, which it supplies by
 * overriding the title hook.
 */
package com.zennetra.youwo.im.activity;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 视频通话的替身：通话需要设备和环信的通话服务器，这里只显示对方，不能接通，挂断即关闭
 */
@ContentView(R.layout.im_stand_in_layout)
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected int getTitleRes() {
        return R.string.video_call_title;
    }
}
