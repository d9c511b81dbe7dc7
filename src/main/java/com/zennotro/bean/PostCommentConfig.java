/*
 * Public mutable fields; commentType is either REPLY, the only enum value, or null.
 */
package com.zennotro.bean;

/**
 * 评论框的位置信息
 */
public class PostCommentConfig {
    public int circlePosition;
    public Type commentType;

    public enum Type {
        REPLY
    }
}
