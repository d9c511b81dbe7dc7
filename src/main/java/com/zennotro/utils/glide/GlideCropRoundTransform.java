/*
 * A Glide transformation that redraws an image at its own size with corners rounded by a 6dp
 * radius; outWidth and outHeight are not used.
 */
package com.zennotro.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片（聊天中的图片消息）
 */
public class GlideCropRoundTransform extends BitmapTransformation {

    private float mRadius;

    public GlideCropRoundTransform(Context context) {
        super(context);
        // 6dp in pixels, e.g. 18 at density 3; getId appends this value, so each radius gets its
        // own cache entry.
        mRadius = context.getResources().getDisplayMetrics().density * 6;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints source pixels only inside the rounded rectangle that covers the whole
        // bitmap.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mRadius;
    }
}
