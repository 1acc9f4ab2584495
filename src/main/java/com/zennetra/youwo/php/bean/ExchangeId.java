package com.zennetra.youwo.php.bean;

public class ExchangeId implements java.io.Serializable {
}
