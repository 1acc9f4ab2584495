/*
 * Shows a received reward amount with a matching icon, read from a Bundle handed to the
 * constructor, plus a button that dismisses the dialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.SumUtils;

public class RedRewardWarningDialog extends Dialog {


    /**
     * Read in onCreate for the int keys money_type and money_num, so it must be non-null by the
     * time the dialog is created.
     */
    private Bundle mBundle;
    private SimpleDraweeView mIvMoneyIcon=null;
    private TextView mTvMoneyNum=null;
    private Button iKnowClick=null;
    public  RedRewardWarningDialog(Context context, Bundle bundle){
        super(context, R.style.myDialogTheme2);
        this.mBundle=bundle;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiver_reward_tip_dialog);
        mIvMoneyIcon=(SimpleDraweeView)findViewById(R.id.iv_money_icon);
        mTvMoneyNum=(TextView) findViewById(R.id.tv_money_num);
        iKnowClick=(Button)findViewById(R.id.btn_i_know);
        iKnowClick.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedRewardWarningDialog.this.dismiss();
            }
        });
        String moneyNumstr="";
        // 2 为钻石
        if(mBundle.getInt("money_type")==2){
            mIvMoneyIcon.setImageResource(R.drawable.red_money_diamond);

            moneyNumstr=""+mBundle.getInt("money_num");
        }
        else{
            mIvMoneyIcon.setImageResource(R.drawable.red_money_rmb);

            // Any money_type other than 2 is treated as cash. A missing key reads as 0 from
            // Bundle.getInt, so it also lands here. The raw int is turned into a string and passed
            // to SumUtils.calYuan for display.
            moneyNumstr= SumUtils.calYuan("" + mBundle.getInt("money_num"));
        }
        mTvMoneyNum.setText(moneyNumstr);

    }
}
