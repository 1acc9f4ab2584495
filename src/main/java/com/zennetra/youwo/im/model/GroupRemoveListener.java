package com.zennetra.youwo.im.model;

import com.easemob.chat.GroupChangeListener;

/**
 * 只关心"被移出群"（onUserRemoved）和"群被解散"（onGroupDestroy）的群组监听，由各界面实现
 */
public abstract class GroupRemoveListener implements GroupChangeListener {
}
