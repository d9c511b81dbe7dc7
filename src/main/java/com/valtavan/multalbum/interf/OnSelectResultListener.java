/*
 * Callback that reports how many images have been selected.
 */
package com.valtavan.multalbum.interf;

public interface OnSelectResultListener {
    void onSelectImgs(int count);
}
