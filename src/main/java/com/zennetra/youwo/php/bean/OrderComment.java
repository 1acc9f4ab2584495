package com.zennetra.youwo.php.bean;

public class OrderComment implements java.io.Serializable {
}
