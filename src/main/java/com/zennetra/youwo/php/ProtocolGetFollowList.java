/*
 * Sends a GetFollowList request with no parameters and names FollowList as the reply type passed
 * to send.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.FollowList;

/**
 * @comment 我关注的人和我的粉丝。onSuccess得到FollowList
 */
public class ProtocolGetFollowList {
	public static void Send(PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetFollowList")
				.send(FollowList.class, callBack);
	}
}
