package com.zennetra.youwo.php.bean;

public class CanInfos implements java.io.Serializable {
}
