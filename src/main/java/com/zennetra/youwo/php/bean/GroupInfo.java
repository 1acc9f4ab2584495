package com.zennetra.youwo.php.bean;

public class GroupInfo implements java.io.Serializable {
}
