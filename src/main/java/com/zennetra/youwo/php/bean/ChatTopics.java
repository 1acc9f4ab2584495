package com.zennetra.youwo.php.bean;

public class ChatTopics implements java.io.Serializable {
}
