/*
 * Callbacks for the large-image pager: a selection state and a deletion.
 */
package com.valtavan.multalbum.interf;

public interface OnPagerUpdateListener {
    /*当前大图是否已经选择*/
    void onSelect(int state);
     /*删除当前图像*/
    void onDeleted(int currentItem );
}
