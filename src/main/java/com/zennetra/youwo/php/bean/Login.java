package com.zennetra.youwo.php.bean;

public class Login implements java.io.Serializable {
}
