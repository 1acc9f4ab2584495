/*
 * Sends GetOwnedAchievementInfos for one int uid and names AchievementInfos as the reply type
 * passed to send.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AchievementInfos;

/**
 * @comment 某人的成就。onSuccess得到AchievementInfos
 */
public class ProtocolGetOwnedAchievementInfos {
	public static void Send(int uid, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GetOwnedAchievementInfos")
				.add("uid", uid)
				.send(AchievementInfos.class, callBack);
	}
}
