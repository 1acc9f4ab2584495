package com.zennetra.youwo.php.bean;

public class ChatTopic implements java.io.Serializable {
}
