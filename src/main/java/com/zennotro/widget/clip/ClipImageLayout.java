/*
 * Stacks a zoomable image and the crop frame overlay, both full size, in one layout. Both get the
 * same horizontal padding, so the frame the user sees is the area the image view cuts out. clip()
 * delegates to the image view.
 */
package com.zennotro.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：可缩放拖动的图片上盖一个方框，clip() 得到方框里的图
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int horizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);

        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image view is added first so the frame overlay is drawn over it.
        addView(mZoomImageView, lp);
        addView(mClipImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mZoomImageView.setHorizontalPadding(horizontalPadding);
        mClipImageView.setHorizontalPadding(horizontalPadding);
    }

    public ClipZoomImageView getZoomImageView() {
        return mZoomImageView;
    }

    /**
     * 方框里的图片
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }
}
