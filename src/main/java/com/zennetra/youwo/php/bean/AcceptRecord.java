package com.zennetra.youwo.php.bean;

public class AcceptRecord implements java.io.Serializable {
}
