package com.zennetra.youwo.php.bean;

public class ErrorParam implements java.io.Serializable {
}
