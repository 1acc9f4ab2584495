package com.zennetra.youwo.php.bean;

public class SearchResult implements java.io.Serializable {
}
