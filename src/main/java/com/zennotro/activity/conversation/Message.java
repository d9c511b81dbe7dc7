/*
 * Integer constants for chat messages: send status codes (1 sent, 2 sending, 3 failed) and content
 * type codes 1 to 6, whose values overlap.
 */
package com.zennotro.activity.conversation;

/**
 * 聊天消息常量
 */
public class Message {

    public static final int TYPE_SEND_SUCCESS = 1, TYPE_SENDING = 2, TYPE_SEND_FAIL = 3;


    //----------------------聊天记录类型常量定义------------------


    public static final int XMT_CHAT_TXT = 1;
    public static final int XMT_CHAT_IMG = 2;
    public static final int XMT_CHAT_VOICE = 3;
    public static final int XMT_CHAT_VIDEO = 4;
    public static final int XMT_CHAT_FILE = 5;
    public static final int XMT_CHAT_LOCALTION = 6;

}
