/*
 * Overlay menu that opens either SendHelpActivity or ICanActivity. onCreate loads the animations
 * and plays the entrance: the close control rotates and the two option buttons slide in, with the
 * second one 100 ms later. Choosing an option starts that screen, logs an analytics event and
 * closes this menu. The close control plays the reverse animations and finishes only after 500 ms,
 * through a delayed FINISH message to mHandler.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.SystemStatusManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_select_order_type)
public class SelectOrderTypeActivity extends TAActivity {

    /**
     * The only message mHandler handles; it closes the menu after the exit animations.
     */
    private static final int FINISH = 1;
    @ViewInject(R.id.ripple_i_can)
    private MaterialRippleLayout ripple_i_can;
    @ViewInject(R.id.ripple_i_need)
    private MaterialRippleLayout ripple_i_need;
    @ViewInject(R.id.tv_close)
    private TextView tv_close;
    private int topHeight = 0;

    @ViewInject(R.id.iv_i_can)
    private ImageView iv_i_can;
    @ViewInject(R.id.iv_i_need)
    private ImageView iv_i_need;
    private SystemStatusManager tintManager;
    private Animation rotating;
    private Animation inAnim;
    private Animation outAnim;
    private Animation inAnimDelay;
    private Animation outAnimDelay;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case FINISH:
                    onBackPressed();
                    break;
            }
            return false;
        }
    });

    @Override
    public void setPendingTransition() {
        overridePendingTransition(com.youwo.thinklib.R.anim.fade_in, com.youwo.thinklib.R.anim.fade_out);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(getResources().getColor(R.color.eighty_back));
        rotating = AnimationUtils.loadAnimation(this, R.anim.rotating);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_down_fade);
        inAnimDelay = AnimationUtils.loadAnimation(this, R.anim.in_from_down_fade);
        inAnimDelay.setStartOffset(100);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_down_fade);
        outAnimDelay = AnimationUtils.loadAnimation(this, R.anim.out_from_down_fade);
        outAnimDelay.setStartOffset(100);
        tv_close.startAnimation(rotating);
        ripple_i_need.startAnimation(inAnim);
        ripple_i_can.startAnimation(inAnimDelay);
    }

    @OnClick(R.id.ripple_i_need)
    public void clickINeed(View view) {
        startActivity(new Intent(this, SendHelpActivity.class));
        MobclickAgent.onEvent(this, "71");

        // This menu closes as soon as the new screen starts, so backing out of that screen skips
        // the menu.
        onBackPressed();
    }

    @OnClick(R.id.ripple_i_can)
    public void clickICan(View view) {
        startActivity(new Intent(this, ICanActivity.class));
        MobclickAgent.onEvent(this, "72");
        onBackPressed();
    }

    @OnClick(R.id.tv_close)
    public void back(View view) {
        // Disabling the control stops repeated taps from replaying the animations and queueing
        // more FINISH messages.
        tv_close.setEnabled(false);
        tv_close.startAnimation(rotating);
        ripple_i_need.startAnimation(outAnim);
        ripple_i_can.startAnimation(outAnimDelay);
        // The 500 ms delay gives the exit animations time to play before the screen closes.
        mHandler.sendEmptyMessageDelayed(FINISH, 500);
        MobclickAgent.onEvent(this, "73");

    }

}
