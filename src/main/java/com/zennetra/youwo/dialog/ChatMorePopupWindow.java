/*
 * Builds a drop-down menu under an anchor view. Which buttons show depends on the chat kind:
 * private chats show the user-info button, and group chats show either the group-info or the
 * dismiss-group button, depending on ownership. The clear-record button keeps the visibility the
 * layout gives it. The content view is inflated once in the constructor, and each showPop wraps it
 * in a new focusable PopupWindow. All four buttons share one listener, which must tell them apart
 * by id and close the returned window.
 */
package com.zennetra.youwo.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennetra.youwo.doer.R;

/**
 * 聊天页右上角"更多"的弹出菜单。单聊：查看资料、清空聊天记录；群聊：退出该群（群主为解散该群）、清空聊天记录。
 * 各按钮的点击交给构造时传入的监听，由它关闭弹窗。
 */
public class ChatMorePopupWindow {

    private View mAnchor;
    private int mYOffset;
    private View mContentView;

    /**
     * @param anchor    弹窗显示在它下方
     * @param yOffset   相对anchor的纵向偏移
     * @param isGroup   是否群聊
     * @param isMyGroup 是否自己建的群
     */
    public ChatMorePopupWindow(View anchor, int yOffset, View.OnClickListener onClickListener, boolean isGroup, boolean isMyGroup) {
        mAnchor = anchor;
        mYOffset = yOffset;
        mContentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_chat_more, null);
        View btn_look_user_info = mContentView.findViewById(R.id.btn_look_user_info);
        View btn_look_group_info = mContentView.findViewById(R.id.btn_look_group_info);
        View btn_dismiss_group = mContentView.findViewById(R.id.btn_dismiss_group);
        View btn_clear_chat_record = mContentView.findViewById(R.id.btn_clear_chat_record);
        // With isGroup false, isMyGroup is ignored and only the user-info button of these three
        // shows. With isGroup true and isMyGroup false, only the group-info button shows; with
        // both true, only the dismiss button shows.
        btn_look_user_info.setVisibility(isGroup ? View.GONE : View.VISIBLE);
        btn_look_group_info.setVisibility(isGroup && !isMyGroup ? View.VISIBLE : View.GONE);
        btn_dismiss_group.setVisibility(isGroup && isMyGroup ? View.VISIBLE : View.GONE);
        btn_look_user_info.setOnClickListener(onClickListener);
        btn_look_group_info.setOnClickListener(onClickListener);
        btn_dismiss_group.setOnClickListener(onClickListener);
        btn_clear_chat_record.setOnClickListener(onClickListener);
    }

    /**
     * 显示菜单，返回显示的PopupWindow供调用方关闭
     */
    public PopupWindow showPop() {
        // The last argument makes the window focusable, so it takes key events such as Back.
        PopupWindow popupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点外面才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        // An x offset of 0 lines the window's left edge up with the anchor, and mYOffset moves it
        // down, or up if negative.
        popupWindow.showAsDropDown(mAnchor, 0, mYOffset);
        return popupWindow;
    }
}
