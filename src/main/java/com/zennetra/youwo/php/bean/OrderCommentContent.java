package com.zennetra.youwo.php.bean;

public class OrderCommentContent implements java.io.Serializable {
}
