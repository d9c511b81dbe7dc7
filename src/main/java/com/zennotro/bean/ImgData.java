/*
 * Image reference with remote url and thumbnailUrl alongside a local path. Each field has its own
 * setter, so callers fill only what they have and the rest stay null.
 */
package com.zennotro.bean;

import java.io.Serializable;

/**
 * 查看大图时传递的图片，path为本地路径
 */
public class ImgData implements Serializable {
    private String id;
    private String name;
    private String url;
    private String thumbnailUrl;
    /**
     * Set independently of url, so an item can have both, either or neither.
     */
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
