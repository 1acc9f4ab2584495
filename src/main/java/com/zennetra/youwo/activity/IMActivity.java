package com.zennetra.youwo.activity;

import com.ta.TAActivity;

/**
 * 聊天界面(ChatActivity)的基类
 */
public class IMActivity extends TAActivity {
}
