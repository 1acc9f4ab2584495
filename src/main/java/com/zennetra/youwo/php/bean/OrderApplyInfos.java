package com.zennetra.youwo.php.bean;

public class OrderApplyInfos implements java.io.Serializable {
}
