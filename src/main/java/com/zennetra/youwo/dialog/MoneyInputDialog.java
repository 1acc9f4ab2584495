/*
 * Asks for a reward amount. onCreate picks diamond or cash wording from moneyType and shows the
 * balance given at construction. Confirm closes the dialog and passes the parsed whole number to
 * the callback; cancel only closes. The balance appears only in the text.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.listeners.InputDialogCallback;
import com.zennetra.youwo.utils.Tools;

/**
 * 输入悬赏金额：显示可悬赏的余额，确定后把输入的数值（钻石个数或现金元数）交给InputDialogCallback，余额是否足够由调用方判断。
 */
public class MoneyInputDialog extends Dialog {
    private TextView tv_money_input_title;
    private TextView tv_money_input_balance;
    private EditText et_money_input;
    private Button btn_money_input_confirm;
    private Button btn_money_input_cancel;
    private InputDialogCallback mCallback;
    private int mBalance;
    /**
     * Only the value 2 is checked, so values such as 0 or 1 both get the cash wording with the
     * yuan suffix.
     */
    private int mMoneyType;

    /**
     * @param balance   可悬赏的余额（钻石个数或现金元数）
     * @param moneyType 2为钻石，其他为现金
     */
    public MoneyInputDialog(Context context, InputDialogCallback callback, int balance, int moneyType) {
        super(context, R.style.myDialogTheme);
        mCallback = callback;
        mBalance = balance;
        mMoneyType = moneyType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_input);
        tv_money_input_title = (TextView) findViewById(R.id.tv_money_input_title);
        tv_money_input_balance = (TextView) findViewById(R.id.tv_money_input_balance);
        et_money_input = (EditText) findViewById(R.id.et_money_input);
        btn_money_input_confirm = (Button) findViewById(R.id.btn_money_input_confirm);
        btn_money_input_cancel = (Button) findViewById(R.id.btn_money_input_cancel);
        if (mMoneyType == 2) {
            tv_money_input_title.setText("悬赏钻石");
            // With mBalance 30 the label ends in ": 30", while the cash branch below ends in ":
            // 30元".
            tv_money_input_balance.setText("可悬赏钻石余额: " + mBalance);
        } else {
            tv_money_input_title.setText("悬赏现金");
            tv_money_input_balance.setText("可悬赏现金余额: " + mBalance + "元");
        }
        btn_money_input_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback runs with this dialog already closed.
                dismiss();
                // The text is trimmed before parsing, so surrounding spaces do not matter; for
                // empty or non-numeric input, the callback gets whatever Tools.safeParseInt
                // returns.
                mCallback.getInputData(Tools.safeParseInt(et_money_input.getText().toString().trim()));
            }
        });
        btn_money_input_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
