/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: content shared to a
 * WeChat friend.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
