/*
 * One page of published resources. Each PublicData is Serializable and read-only, and writing one
 * out also serializes its address and images, so those types must be serializable when they are
 * present.
 */
package com.zennotro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源(专长)分页列表
 */
public class ResPublic {
    private ArrayList<PublicData> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<PublicData> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public static class PublicData implements Serializable {
        private String id;
        private String title;
        private String body;
        /**
         * A single sport string, unlike PlanDetail's sportId and sportName pair.
         */
        private String sport;
        /**
         * The same UserDetail.Address type as HomePost.Post.location.
         */
        private UserDetail.Address address;
        /**
         * Holds UserDetail.Avatar directly, while posts use PostImg, its subclass.
         */
        private List<UserDetail.Avatar> images;
        private String createdId;
        private UserDetail.Avatar publishedMemberAvatar;
        private String lastModifiedName;
        private long lastModifiedDate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSport() {
            return sport;
        }

        public UserDetail.Address getAddress() {
            return address;
        }

        public List<UserDetail.Avatar> getImages() {
            return images;
        }

        public String getCreatedId() {
            return createdId;
        }

        public UserDetail.Avatar getPublishedMemberAvatar() {
            return publishedMemberAvatar;
        }

        public String getLastModifiedName() {
            return lastModifiedName;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }
    }
}
