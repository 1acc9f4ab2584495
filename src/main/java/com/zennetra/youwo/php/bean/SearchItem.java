package com.zennetra.youwo.php.bean;

public class SearchItem implements java.io.Serializable {
}
