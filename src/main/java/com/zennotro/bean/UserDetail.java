/*
 * Data holder for a user's profile, with nested types for the avatar, address, personal profile,
 * weekly goal and linked organization. Most fields are read-only through getters. Only email,
 * avatar, follower count and apply status have setters, so only these can be changed on a loaded
 * object through its methods. Avatar and Address are Serializable and are reused by the follow and
 * group list classes. The outer class, Profile, Goal and LinkedOrganization are not Serializable.
 */
package com.zennotro.bean;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserDetail {
    private String id;
    private String userName;
    private String name;
    private String email;
    private Avatar avatar;
    private Address address;
    private Profile profile;
    private String gender;
    /**
     * Whole number whose unit is the string in weightUnit, so the two are read together.
     */
    private int weight;
    private String weightUnit;
    /**
     * Whole number whose unit is the string in heightUnit, so the two are read together.
     */
    private int height;
    private String heightUnit;
    /**
     * 生日，单位为秒
     */
    private long birthday;
    /**
     * getSports returns this same array reference, so a caller that changes its elements changes
     * this object.
     */
    private String[] sports;
    private Goal goal;
    private LinkedOrganization linkedOrganization;
    private String memberPermission;
    private double overallActiveIndex;
    private double overallCoverage;
    private int followerCount;
    private int followeeCount;
    /**
     * Kept as a raw string; no set of allowed values is enforced here, and setApplyStatus accepts
     * any value.
     */
    private String applyStatus;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public Address getAddress() {
        return address;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getGender() {
        return gender;
    }

    public int getWeight() {
        return weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public int getHeight() {
        return height;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public long getBirthday() {
        return birthday;
    }

    public String[] getSports() {
        return sports;
    }

    public Goal getGoal() {
        return goal;
    }

    public LinkedOrganization getLinkedOrganization() {
        return linkedOrganization;
    }

    public String getMemberPermission() {
        return memberPermission;
    }

    public double getOverallActiveIndex() {
        return overallActiveIndex;
    }

    public double getOverallCoverage() {
        return overallCoverage;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFolloweeCount() {
        return followeeCount;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * 上传图片的返回，也用作头像
     */
    public static class Avatar implements Serializable {
        /**
         * UserGroup.Group is Serializable and holds an Avatar and an Address, so these two types
         * must stay Serializable, with only String fields, for a Group to serialize.
         */
        private String id;
        private String name;
        private String url;
        private String thumbnailUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }

    /**
     * 地址，也用作群组、动态的位置
     */
    public static class Address implements Serializable {
        /**
         * Reused as a group's location, so it must stay Serializable along with Group.
         */
        private String country;
        private String state;
        private String city;
        private String postalCode;

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }

    /**
     * Name parts and phone are stored separately, with the phone's country kept apart from the
     * number.
     */
    public static class Profile {
        private String firstName;
        private String lastName;
        private String phoneCountry;
        private String phoneNo;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhoneCountry() {
            return phoneCountry;
        }

        public String getPhoneNo() {
            return phoneNo;
        }
    }

    /**
     * Weekly targets: a count of active days and a count of workout minutes per week.
     */
    public static class Goal {
        private int activityDayPerWeek;
        private int workoutMinPerWeek;

        public int getActivityDayPerWeek() {
            return activityDayPerWeek;
        }

        public int getWorkoutMinPerWeek() {
            return workoutMinPerWeek;
        }
    }

    /**
     * 绑定的企业
     */
    public static class LinkedOrganization {
        /**
         * Reuses Avatar for the organization's image, next to the binding status string and a
         * suggestion text.
         */
        private String email;
        private String bindStatus;
        private String exerciseSuggestion;
        private Avatar avatar;

        public String getEmail() {
            return email;
        }

        public String getBindStatus() {
            return bindStatus;
        }

        public String getExerciseSuggestion() {
            return exerciseSuggestion;
        }

        public Avatar getAvatar() {
            return avatar;
        }
    }
}
