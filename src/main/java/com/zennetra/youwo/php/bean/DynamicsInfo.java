package com.zennetra.youwo.php.bean;

public class DynamicsInfo implements java.io.Serializable {
}
