/*
 * Read-only like entry pairing a memberId with a name string.
 */
package com.zennotro.bean;

/**
 * 动态的点赞，name由点赞列表(PraiseTextView)显示
 */
public class LikeResource {
    private String memberId;
    private String name;

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }
}
