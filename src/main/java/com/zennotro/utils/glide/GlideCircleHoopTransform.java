/*
 * A Glide transformation that crops the center square of an image, paints it as a circle and
 * strokes a 2dp white ring along its edge. The output side equals the source's shorter side;
 * outWidth and outHeight are not used.
 */
package com.zennotro.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆形头像，外加一圈白色圆环
 */
public class GlideCircleHoopTransform extends BitmapTransformation {

    private float mHoopWidth;

    public GlideCircleHoopTransform(Context context) {
        super(context);
        mHoopWidth = context.getResources().getDisplayMetrics().density * 2;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, which cuts out the middle
        // 200x200.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // A pooled bitmap of the right size is reused when the pool has one; otherwise a new one
        // is made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        float r = size / 2f;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(r, r, r, paint);

        Paint hoopPaint = new Paint();
        hoopPaint.setAntiAlias(true);
        hoopPaint.setStyle(Paint.Style.STROKE);
        hoopPaint.setColor(Color.WHITE);
        hoopPaint.setStrokeWidth(mHoopWidth);
        // The stroke is centered on the path, so the radius is pulled in by half its width to keep
        // the whole ring inside the bitmap.
        canvas.drawCircle(r, r, r - mHoopWidth / 2, hoopPaint);
        return result;
    }

    @Override
    public String getId() {
        // The ring width is part of the cache key, so different densities are cached separately.
        return getClass().getName() + mHoopWidth;
    }
}
