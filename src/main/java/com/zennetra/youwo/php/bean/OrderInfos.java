package com.zennetra.youwo.php.bean;

public class OrderInfos implements java.io.Serializable {
}
