package com.zennetra.youwo.php.bean;

public class CanInfo implements java.io.Serializable {
}
