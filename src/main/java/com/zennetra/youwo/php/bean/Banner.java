package com.zennetra.youwo.php.bean;

public class Banner implements java.io.Serializable {
}
