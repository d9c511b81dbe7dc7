/*
 * One page of Member rows with currentPageNo, totalPageCount and totalCount counters. Each Member
 * carries two ids, a name, a role and an avatar of the type UserDetail uses.
 */
package com.zennotro.bean;

import java.util.List;

/**
 * 群组成员分页列表
 */
public class GroupMember {
    private List<Member> data;
    private int currentPageNo;
    private int totalPageCount;
    private int totalCount;

    public List<Member> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * id and memberId are separate fields, so code must use the one its request expects.
     */
    public static class Member {
        private String id;
        private String memberId;
        private String name;
        private String roleType;
        private UserDetail.Avatar avatar;

        public String getId() {
            return id;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public String getRoleType() {
            return roleType;
        }

        public UserDetail.Avatar getAvatar() {
            return avatar;
        }
    }
}
