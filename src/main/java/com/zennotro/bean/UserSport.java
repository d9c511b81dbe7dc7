/*
 * Read-only pair of a sport's id and name.
 */
package com.zennotro.bean;

public class UserSport {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
