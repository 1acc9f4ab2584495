package com.zennetra.youwo.php.bean;

public class RedBounsId implements java.io.Serializable {
}
