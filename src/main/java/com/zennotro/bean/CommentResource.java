/*
 * Read-only comment record: with no setters or constructor, its private fields can only be filled
 * reflectively.
 */
package com.zennotro.bean;

/**
 * 动态的评论，name为评论人，replyName为被回复人(回复评论时)，text为评论内容；
 * 后三者由评论列表(CommentListTextView)显示
 */
public class CommentResource {
    private String id;
    private String name;
    private String replyName;
    private String text;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getText() {
        return text;
    }
}
