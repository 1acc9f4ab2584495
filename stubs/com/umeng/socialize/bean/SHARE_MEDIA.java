/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: the share platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, QQ, QZONE
}
