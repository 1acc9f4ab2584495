package com.zennetra.youwo.php.bean;

public class BasePhpBean implements java.io.Serializable {
}
