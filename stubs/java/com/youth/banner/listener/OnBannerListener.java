// Stands in for banner 1.4's com.youth.banner.listener.OnBannerListener: a click on a page.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position 0-based index into the images given to setImages
     */
    void OnBannerClick(int position);
}
