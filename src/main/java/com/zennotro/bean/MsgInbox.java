/*
 * One page of conversations. Each Inbox pairs read-only server fields with isShowRed, a public
 * client-side flag. The flag starts false, so a newly loaded Inbox shows no red dot until code
 * sets it.
 */
package com.zennotro.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话分页列表
 */
public class MsgInbox {
    private ArrayList<Inbox> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<Inbox> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public static class Inbox {
        private String id;
        private String boxName;
        private UserDetail.Avatar boxAvatar;
        private String ownerId;
        /**
         * Each member carries only a memberId, so names or avatars must come from elsewhere.
         */
        private List<MsgMember> members;
        private String lastText;
        private long lastModifiedDate;
        /**
         * 客户端使用，是否显示红点
         */
        public boolean isShowRed;

        public String getId() {
            return id;
        }

        public String getBoxName() {
            return boxName;
        }

        public UserDetail.Avatar getBoxAvatar() {
            return boxAvatar;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public List<MsgMember> getMembers() {
            return members;
        }

        public String getLastText() {
            return lastText;
        }

        public long getLastModifiedDate() {
            return lastModifiedDate;
        }
    }

    /**
     * Holds only a memberId and, being static, can be created without an Inbox.
     */
    public static class MsgMember {
        private String memberId;

        public String getMemberId() {
            return memberId;
        }
    }
}
