package com.zennetra.youwo.php.bean;

public class OrderApplyInfo implements java.io.Serializable {
}
