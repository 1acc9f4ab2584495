/*
 * Holds one avatar view for a row, so it is looked up once per inflated view.
 */
package com.zennetra.youwo.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 报名者头像格子的ViewHolder（ApplyImageAdapter、ApplyIcanImageAdapter共用）
 */
public class ViewHolder {
    public SimpleDraweeView civ_head_apply;
}
