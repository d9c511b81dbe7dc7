/*
 * Mutable holder of a thumbnail's width and height as two public int fields.
 */
package com.zennotro.bean;

/**
 * 图片消息缩略图的尺寸
 */
public class SmallImageSize {
    public int width;
    public int height;
}
