/*
 * One page of replies to a group post. Each PostReply is Serializable and read-only except for its
 * like state, which setLiked and setLikeCount change locally.
 */
package com.zennotro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组动态的回复分页列表
 */
public class GroupPostReply {
    private ArrayList<PostReply> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<PostReply> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Serializing a reply also writes memberAvatar and images. When they are non-null,
     * UserDetail.Avatar and PostImg must be serializable or the write fails.
     */
    public static class PostReply implements Serializable {
        private String id;
        private UserDetail.Avatar memberAvatar;
        private String createdName;
        private long createdDate;
        private String body;
        private List<PostImg> images;
        private boolean liked;
        private int likeCount;

        public String getId() {
            return id;
        }

        public UserDetail.Avatar getMemberAvatar() {
            return memberAvatar;
        }

        public String getCreatedName() {
            return createdName;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getBody() {
            return body;
        }

        public List<PostImg> getImages() {
            return images;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * Changes only the flag; likeCount must be adjusted separately to stay consistent, so
         * liking a reply that has 4 likes needs setLikeCount(5) as well.
         */
        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }
    }
}
