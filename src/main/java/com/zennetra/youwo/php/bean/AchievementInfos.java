package com.zennetra.youwo.php.bean;

import java.util.List;

/**
 * @comment 某人的成就统计(ProtocolGetOwnedAchievementInfos)
 */
public class AchievementInfos {
	/** 累计钻石 */
	public int totalDiamond;
	/** 累计魅力 */
	public int totalCharm;
	/** 已获得的成就 */
	public List<AchievementInfo> achievementList;
}
