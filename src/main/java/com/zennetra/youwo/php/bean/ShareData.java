package com.zennetra.youwo.php.bean;

public class ShareData implements java.io.Serializable {
}
