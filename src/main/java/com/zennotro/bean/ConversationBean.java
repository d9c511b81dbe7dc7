/*
 * Wraps the chat messages in one data field, with no paging counters.
 */
package com.zennotro.bean;

import com.zennotro.activity.conversation.XMessage;

import java.util.List;

/**
 * 聊天消息列表
 */
public class ConversationBean {
    private List<XMessage> data;

    public List<XMessage> getData() {
        return data;
    }
}
