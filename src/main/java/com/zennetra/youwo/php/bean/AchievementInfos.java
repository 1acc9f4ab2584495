package com.zennetra.youwo.php.bean;

public class AchievementInfos implements java.io.Serializable {
}
