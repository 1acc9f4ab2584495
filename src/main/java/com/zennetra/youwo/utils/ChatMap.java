/*
 * Maps the text of each entry in the chat "more" panel to its icon. The constructor resolves
 * eleven string resources through MyApplication.instance and stores the results as keys. init must
 * therefore run after the application instance exists, and a lookup only matches text identical to
 * one of those resolved strings.
 */
package com.zennetra.youwo.utils;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天"更多"面板：每一项的文字对应的图标
 */
public class ChatMap {

    public static ChatMap instance;

    private final Map<String, Integer> chatResMap = new HashMap<String, Integer>();

    /**
     * Repeated calls keep the first instance, so the keys stay as they were resolved on the first
     * call.
     */
    public static void init() {
        if (instance == null) {
            instance = new ChatMap();
        }
    }

    private ChatMap() {
        put(R.string.chat_picture, R.drawable.chat_more_picture);
        put(R.string.take_photo, R.drawable.chat_more_camera);
        put(R.string.location, R.drawable.chat_more_location);
        put(R.string.order, R.drawable.chat_more_order);
        put(R.string.lucky_money, R.drawable.chat_more_lucky_money);
        put(R.string.collection, R.drawable.chat_more_collection);
        put(R.string.visiting_card, R.drawable.chat_more_card);
        put(R.string.topic, R.drawable.chat_more_topic);
        put(R.string.gift, R.drawable.chat_more_gift);
        put(R.string.chat_video_call, R.drawable.chat_more_video_call);
        put(R.string.chat_pay_money, R.drawable.chat_more_pay_money);
    }

    private void put(int textRes, int drawableRes) {
        chatResMap.put(MyApplication.instance.getString(textRes), drawableRes);
    }

    /**
     * 文字对应的图标，不认识的文字用图片的图标
     */
    public int getChatRes(String text) {
        Integer res = chatResMap.get(text);
        // Unknown text, null included, falls back to the picture icon.
        return res == null ? R.drawable.chat_more_picture : res;
    }
}
