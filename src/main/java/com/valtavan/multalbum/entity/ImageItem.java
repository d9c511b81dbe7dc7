/*
 * One picture's id, path and picked flag, serializable for Intent extras.
 */
package com.valtavan.multalbum.entity;

import java.io.Serializable;

/**
 * 相册里的一张图片，随预览的Intent传递
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public boolean isSelected = false;

}
