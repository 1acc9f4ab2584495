/*
 * Intercepts the paste menu action. If the first clipboard item, coerced to text, starts with
 * ChatActivity.COPY_MESSAGE, the rest of the text goes to the host ChatActivity's parseMessage and
 * nothing is inserted. Any other paste or menu item falls through to EditText.
 */
package com.zennetra.youwo.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zennetra.youwo.im.activity.ChatActivity;

/**
 * 聊天输入框：粘贴的是复制的非文字消息（ChatActivity.COPY_MESSAGE加消息id）时，交给ChatActivity转发该消息，
 * 不把标记文字贴进输入框。
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText also turns URI or intent clip items into text, so the prefix check
                // works on any kind of item.
                String text = clip.getItemAt(0).coerceToText(getContext()).toString();
                if (text.startsWith(ChatActivity.COPY_MESSAGE)) {
                    ((ChatActivity) getContext()).parseMessage(text.substring(ChatActivity.COPY_MESSAGE.length()));
                    // Returning true marks the paste as handled, so the framework inserts nothing.
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
