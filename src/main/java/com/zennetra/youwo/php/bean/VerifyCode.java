package com.zennetra.youwo.php.bean;

public class VerifyCode implements java.io.Serializable {
}
