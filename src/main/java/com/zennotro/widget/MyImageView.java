/*
 * Shows one image of a picture gallery, scaled to fit entirely inside the view and centred.
 */
package com.zennotro.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 查看大图（Gallery）中的一张图片，按比例完整显示
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
