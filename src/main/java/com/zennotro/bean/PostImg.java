package com.zennotro.bean;

import java.io.Serializable;

/**
 * 动态/回复里的图片
 */
public class PostImg implements Serializable {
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
