package com.zennetra.youwo.php.bean;

public class UidGroup implements java.io.Serializable {
}
