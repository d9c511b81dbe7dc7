/*
 * Mutable holder for one image group: its name, count, selection flag and image list.
 */
package com.valtavan.multalbum.entity;

import java.util.ArrayList;

public class ImageBucket {
    /**
     * Starts at 0 and is set separately from imageList, so it need not match that list's size.
     */
    public int count = 0;
    public String bucketName;
    public boolean isSelected = false;
    public ArrayList<ImageItem> imageList;

}
