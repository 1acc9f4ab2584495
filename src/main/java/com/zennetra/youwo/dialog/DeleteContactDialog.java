/*
 * Two-button delete confirmation. The delete label reads as comment deletion or as general
 * deletion. The clicked view's tag carries the list position, so one listener can serve many rows.
 * Cancel and an outside touch close the dialog; after delete, the caller's listener must close it.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;

/**
 * 删除确认框（评论等）："删除"(tv_delete)的tag为该项在列表中的位置，点击交给调用方的监听；"取消"关闭。
 */
public class DeleteContactDialog extends Dialog {
    private TextView tv_delete;
    private TextView tv_cancel;
    private View.OnClickListener mOnClickListener;
    private boolean mIsComment;
    private int mPosition;

    /**
     * @param isComment 删除的是否评论（决定按钮文字）
     * @param position  要删除的项的位置
     */
    public DeleteContactDialog(Context context, View.OnClickListener onClickListener, boolean isComment, int position) {
        super(context, R.style.myDialogTheme);
        mOnClickListener = onClickListener;
        mIsComment = isComment;
        mPosition = position;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_contact);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_delete.setText(mIsComment ? R.string.views_delete_comment : R.string.views_delete);
        // The position is boxed into an Integer tag, so the listener casts getTag() back to
        // Integer. It is fixed at construction and refers to the list as it was then.
        tv_delete.setTag(mPosition);
        tv_delete.setOnClickListener(mOnClickListener);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
