/*
 * String constants shared by the album screens: the label for the bucket that holds every image, a
 * preview action and its category suffix, and two keys for preview data and start position.
 */
package com.valtavan.multalbum;

public class LISConstant {

    public static final String ALL_IMG_BUCKET = "所有图片";

    /*预览Action的Category后缀*/
    public static final String CATEGORY_SUFFIX = ".category.PREVIEW";
    public static final String ACTION_PRE = "com.xudong.zennotro.ACTION_preview";
    public static final String PRE_IMG_DATAS = "preview_imgs";
    public static final String PRE_IMG_START_POSITION = "preview_start_img_position";
}
