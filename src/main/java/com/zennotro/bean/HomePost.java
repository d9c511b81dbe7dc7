/*
 * One page of feed posts. Each Post carries author data, body, images and location along with its
 * interaction state. The like flag and count and the like and comment lists are the only fields
 * with setters, so code can update a post in place without reloading the page.
 */
package com.zennotro.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态分页列表
 */
public class HomePost {
    private ArrayList<Post> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<Post> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public static class Post {
        private String id;
        private String name;
        private String sourceId;
        /**
         * There are two avatars, userAvatar and memberAvatar, and code must choose which one to
         * show.
         */
        private UserDetail.Avatar userAvatar;
        private UserDetail.Avatar memberAvatar;
        private String createdName;
        private long createdDate;
        private String body;
        private List<PostImg> images;
        private UserDetail.Address location;
        private boolean liked;
        /**
         * Independent of likeResources.size(); changing one does not change the other, so both
         * must be updated together.
         */
        private int likeCount;
        /**
         * Has no setter, so it keeps the loaded value after comments are added locally.
         */
        private int replyCount;
        private ArrayList<LikeResource> likeResources;
        private ArrayList<CommentResource> commentResources;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSourceId() {
            return sourceId;
        }

        public UserDetail.Avatar getUserAvatar() {
            return userAvatar;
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

        public UserDetail.Address getLocation() {
            return location;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public ArrayList<LikeResource> getLikeResources() {
            return likeResources;
        }

        public void setLikeResources(ArrayList<LikeResource> likeResources) {
            this.likeResources = likeResources;
        }

        public ArrayList<CommentResource> getCommentResources() {
            return commentResources;
        }

        /**
         * Stores the given list reference without copying, so later changes to that list show in
         * the post.
         */
        public void setCommentResources(ArrayList<CommentResource> commentResources) {
            this.commentResources = commentResources;
        }
    }
}
