package com.zennetra.youwo.php.bean;

public class StudentAuthInfo implements java.io.Serializable {
}
