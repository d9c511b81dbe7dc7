/*
 * One page of a paged group list, shaped like UserFollow: the page's Group entries, the current
 * page number and the total page count. Group and its Permission are Serializable, and so are the
 * UserDetail.Avatar and Address that a Group holds. A whole Group can therefore be written with
 * Java serialization. The page wrapper itself is not Serializable.
 */
package com.zennotro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群组分页列表
 */
public class UserGroup {
    private ArrayList<Group> data;
    private int currentPageNo;
    private int totalPageCount;

    public ArrayList<Group> getData() {
        return data;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Every field is either a primitive, a String or a Serializable type, which keeps the whole
     * Group serializable. Any new field must keep that true. applyStatus is the only field with a
     * setter.
     */
    public static class Group implements Serializable {
        private String id;
        private String name;
        private UserDetail.Avatar avatar;
        private int memberCount;
        /**
         * Location reuses UserDetail.Address, so its country, state, city and postal code come
         * from that type.
         */
        private UserDetail.Address location;
        private String description;
        private String groupType;
        private String roleType;
        private String applyStatus;
        private long createdDate;
        private String permissionType;
        /**
         * Read through isRequireApprove, named by Java bean rules for booleans.
         */
        private boolean requireApprove;
        private String organizationId;
        private Permission permission;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public UserDetail.Avatar getAvatar() {
            return avatar;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public UserDetail.Address getLocation() {
            return location;
        }

        public String getDescription() {
            return description;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getRoleType() {
            return roleType;
        }

        public String getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }

        public long getCreatedDate() {
            return createdDate;
        }

        public String getPermissionType() {
            return permissionType;
        }

        public boolean isRequireApprove() {
            return requireApprove;
        }

        public String getOrganizationId() {
            return organizationId;
        }

        public Permission getPermission() {
            return permission;
        }
    }

    /**
     * Three independent flags, each read by its own getter; Serializable because Group holds one.
     */
    public static class Permission implements Serializable {
        private boolean canViewDetail;
        private boolean canEdit;
        private boolean canDelete;

        public boolean isCanViewDetail() {
            return canViewDetail;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public boolean isCanDelete() {
            return canDelete;
        }
    }
}
