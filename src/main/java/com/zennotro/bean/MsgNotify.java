/*
 * One page of notifications. Each Notify identifies its sender by id, name and avatar, and holds
 * the text and a long createdDate.
 */
package com.zennotro.bean;

import java.util.List;

/**
 * 通知(请求/系统消息)分页列表
 */
public class MsgNotify {
    private List<Notify> data;
    private int currentPageNo;
    private int totalPageCount;

    public List<Notify> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Has no setters, so local handling of a notification changes the list, not the entry.
     */
    public static class Notify {
        private String id;
        private String senderId;
        private String senderName;
        private UserDetail.Avatar senderAvatar;
        private String text;
        private long createdDate;

        public String getId() {
            return id;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public UserDetail.Avatar getSenderAvatar() {
            return senderAvatar;
        }

        public String getText() {
            return text;
        }

        public long getCreatedDate() {
            return createdDate;
        }
    }
}
