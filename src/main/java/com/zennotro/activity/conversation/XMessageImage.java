/*
 * Holds an image attached to a message: storage identifiers, full and thumbnail URLs, and the
 * thumbnail's pixel size, which MsgAdapter uses to size the view.
 */
package com.zennotro.activity.conversation;

import com.zennotro.bean.SmallImageSize;

public class XMessageImage implements Cloneable {
    public String id; // 文件ID
    public String name; // 原文件名
    public String key; // 新文件名
    public String bucketName;
    public String url;
    public String thumbnailUrl;
    public String thumbnailKey;
    public SmallImageSize smallImageSize;
    public String createdId; // 创建者的ID
    public String status;
    public long createdDate;
    public long lastModifiedDate;
    public int progress = 0;

    public XMessageImage() {
    }

    /**
     * _name is stored in key, not in name. smallImageSize is always a new object that copies only
     * width and height, so it is never null afterwards. A null argument leaves it as a fresh
     * SmallImageSize.
     */
    public XMessageImage(String _id, String _name, String _thumbnailUrl, String _url, SmallImageSize _smallImageSize) {
        id = _id;
        key = _name;
        thumbnailUrl = _thumbnailUrl;
        url = _url;
        smallImageSize = new SmallImageSize();
        if (_smallImageSize != null) {
            smallImageSize.height = _smallImageSize.height;
            smallImageSize.width = _smallImageSize.width;
        }
    }

    /**
     * Shallow copy: the clone shares smallImageSize with the original.
     */
    public XMessageImage clone() {
        XMessageImage xmsgClone = null;
        try {
            xmsgClone = (XMessageImage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return xmsgClone;
    }
}
