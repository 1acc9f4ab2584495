package com.zennetra.youwo.php.bean;

public class ShortCanOrder implements java.io.Serializable {
}
