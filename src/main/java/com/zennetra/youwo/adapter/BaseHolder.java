package com.zennetra.youwo.adapter;

/**
 * 订单列表行的holder基类，保存在行View的tag里；各子类用自己的setData绑定数据。
 */
public abstract class BaseHolder {
}
