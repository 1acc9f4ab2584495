package com.zennetra.youwo.php.bean;

public class DynamicsInfos implements java.io.Serializable {
}
