package com.zennetra.youwo.php.bean;

public class AchievementInfo implements java.io.Serializable {
}
