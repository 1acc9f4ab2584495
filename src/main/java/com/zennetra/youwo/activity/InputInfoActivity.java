/*
 * Edits one text value for a caller and returns it as the "editContent" extra with RESULT_OK. The
 * caller picks the field with the "fromType" extra (a FromType ordinal, NICKNAME by default), may
 * pass "content" to prefill it and "isNumber" for a numeric keyboard. The field type sets the
 * length limit and the label used in the title and hint; saving validates the text before
 * returning it.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.edit_nickname_info_pop)
public class InputInfoActivity extends TAActivity {
    private String hintText = "";
    private String fromContent, keyword = "";
    private int mFromType, maxLength = 0;
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.et_edit_nickname)
    private EditText mEtInput;


    /**
     * Callers send these constants' ordinals through the intent, so reordering or inserting
     * constants changes which field a caller's value selects.
     */
    public  enum FromType{
        NICKNAME, SIGNATURE, OFTEN_PLACE,GROUP_NAME,GROUP_DESC,GROUP_DIAMOND,JOIN_REASON,USER_MARK
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopLeft.setText(getString(R.string.cancel));
        mTvTopLeft.setCompoundDrawables(null,null,null,null);
        mTvTopRight.setText(getString(R.string.save));
        mTvTopRight.setVisibility(View.VISIBLE);
        Intent intent = this.getIntent();
        fromContent = intent.getStringExtra("content");
        mFromType = intent.getIntExtra("fromType", FromType.NICKNAME.ordinal());
        if (mFromType == FromType.NICKNAME.ordinal()) {

            // Only the nickname is forced onto a single line; the other types keep the layout's
            // multi-line setting.
            maxLength = getResources().getInteger(R.integer.limitNicknameLength);
            keyword = getString(R.string.nickname);
            mEtInput.setSingleLine();
        } else if (mFromType == FromType.SIGNATURE.ordinal()) {
            maxLength = getResources().getInteger(R.integer.limitSignatureLength);
            keyword = getString(R.string.personality_signature);
        } else if (mFromType == FromType.OFTEN_PLACE.ordinal()) {
            maxLength = getResources().getInteger(R.integer.limitOftenPlaceLength);
            keyword = getString(R.string.familiar_place);
        }else if (mFromType == FromType.GROUP_NAME.ordinal()) {
            maxLength = getResources().getInteger(R.integer.groupNameLength);
            keyword = getString(R.string.group_name);
        }else if (mFromType == FromType.GROUP_DESC.ordinal()) {
            maxLength = getResources().getInteger(R.integer.groupDescLength);
            keyword = getString(R.string.group_desc);
        }else if (mFromType == FromType.GROUP_DIAMOND.ordinal()) {
            // Combined with the minimum of 10 in ComfirmClick, a diamond count must be from 10 to
            // 9999.
            maxLength = 4;
            keyword = getString(R.string.diamond_num);
        }else if (mFromType == FromType.JOIN_REASON.ordinal()) {
            maxLength = getResources().getInteger(R.integer.joinGroupReasonLength);
            keyword = getString(R.string.join_group_reason);
        }else if (mFromType == FromType.USER_MARK.ordinal()) {
            maxLength = getResources().getInteger(R.integer.limitMarkLength);
            keyword = getString(R.string.mark);
        }
        // A "fromType" value outside the enum leaves keyword empty and maxLength 0, so any changed
        // non-empty text then fails the length check.
        hintText = "请输入" + keyword;
        mTvTopTitle.setText("修改" + keyword);
        mEtInput.setHint(hintText);
        boolean isNumber = intent.getBooleanExtra("isNumber", false);
        if (isNumber) {
            mEtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        String content = intent.getStringExtra("content");
        // Reads the same "content" extra as fromContent; the cursor is placed at the end of the
        // prefilled text.
        if (content != null) {
            mEtInput.setText(fromContent);
            mEtInput.setSelection(fromContent.length());
        }
    }


    @OnClick(R.id.tv_top_right)
    public void ComfirmClick(View v) {
        KeyboardUtil.hideKeyboard(this, mEtInput);
        // Checks run in order: empty, sensitive words, special characters, unchanged, length, then
        // the diamond minimum. The first failure shows its message and stops.
        String temp = mEtInput.getText().toString().trim();
        String specialChar = Tools.containSpecialChar(temp);
        if (TextUtils.isEmpty(temp)) {
            new SweetAlertDialog(this, 3, null).setTitleText("输入不能为空！").dismissDelay(1500).show();
        } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(temp)) {
            new SweetAlertDialog(this, 3, null).setTitleText(getString(R.string.contain_sensitiveword)).dismissDelay(1500).show();
        }else if(!TextUtils.isEmpty(specialChar)){
            new SweetAlertDialog(this, 3, null).setTitleText(getString(R.string.contain_special_char)+specialChar).dismissDelay(1500).show();
        } else {
            // Unchanged text leaves through onBackPressed without setting an "editContent" result.
            if (temp.equals(fromContent)) {
                onBackPressed();
            } else {
                // Counts String.length() characters. For GROUP_DIAMOND, "5" passes the length
                // check but fails the minimum of 10, while "12345" fails the 4-character limit.
                if (temp.length() <= maxLength) {
                    if(mFromType == FromType.GROUP_DIAMOND.ordinal() && Tools.safeParseInt(temp) < 10){
                        T.showShort(this, keyword + "的数量不能小于10个");
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("editContent", temp);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    T.showShort(this, keyword + "的长度不能大于" + maxLength + "个字");
                }
            }
        }
    }

    @OnClick(R.id.iv_nickname_delete)
    public void CancleEditNickName(View v) {
        // Only clears the field; nothing is saved or returned until the save button is used.
        mEtInput.setText("");
    }

    @OnClick(R.id.tv_top_left)
    public void closeClick(View v) {
        this.onBackPressed();
    }

}
