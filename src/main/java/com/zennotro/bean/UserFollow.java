/*
 * One page of a paged follow list: the entries of this page, the current page number and the total
 * page count. A caller can compare the two numbers to tell whether more pages exist. Each Follow
 * reuses UserDetail's Avatar and Address. Each also carries its own Permission, which holds only a
 * view-detail flag.
 */
package com.zennotro.bean;

import java.util.ArrayList;

/**
 * 关注人/粉丝分页列表
 */
public class UserFollow {
    private ArrayList<Follow> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<Follow> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * applyStatus is the only field with a setter, so it is the one value that can be changed on a
     * loaded entry. Not Serializable, unlike UserGroup.Group.
     */
    public static class Follow {
        private String id;
        private String memberId;
        private String name;
        private UserDetail.Avatar avatar;
        private UserDetail.Address address;
        private String applyStatus;
        private String groupApplyStatus;
        private Permission permission;

        public String getId() {
            return id;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public UserDetail.Avatar getAvatar() {
            return avatar;
        }

        public UserDetail.Address getAddress() {
            return address;
        }

        public String getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getGroupApplyStatus() {
            return groupApplyStatus;
        }

        public Permission getPermission() {
            return permission;
        }
    }

    /**
     * A separate type from UserGroup.Permission, which also has edit and delete flags; this one is
     * not Serializable.
     */
    public static class Permission {
        private boolean canViewDetail;

        public boolean isCanViewDetail() {
            return canViewDetail;
        }
    }
}
