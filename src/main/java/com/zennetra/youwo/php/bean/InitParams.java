package com.zennetra.youwo.php.bean;

public class InitParams implements java.io.Serializable {
}
