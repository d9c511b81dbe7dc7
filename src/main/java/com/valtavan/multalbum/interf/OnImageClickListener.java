/*
 * Callback run when an image is clicked, with no arguments.
 */
package com.valtavan.multalbum.interf;

public interface OnImageClickListener {
    /*点击图片时的回调方法*/
    void onImgClick();
}
