package com.zennetra.youwo.php.bean;

public class UserInfo implements java.io.Serializable {
}
