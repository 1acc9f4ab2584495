package com.zennetra.youwo.php.bean;

public class OrderInfo implements java.io.Serializable {
}
