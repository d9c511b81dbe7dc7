/*
 * Lets the user pan and pinch-zoom an image behind the square crop frame, then cut out that
 * square. All placement lives in mScaleMatrix. initScale sets it once per drawable so the image
 * just covers the square. Each pinch or drag posts a scale or a translation, and checkBorder
 * shifts the image back so no edge enters the square before setImageMatrix shows it. The padding
 * must be set before the first fit, because the fit is not redone afterwards.
 */
package com.zennotro.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片：双指缩放、单指拖动，图片始终盖满裁剪框
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Zoom is limited to four times the initial, frame-filling scale.
     */
    private static final float MAX_SCALE_TIMES = 4.0f;

    private final Matrix mScaleMatrix = new Matrix();
    /**
     * Reused buffer for reading matrix entries without allocating on every scale step.
     */
    private final float[] mMatrixValues = new float[9];
    private ScaleGestureDetector mScaleGestureDetector;
    private int mHorizontalPadding;
    private float mInitScale = 1.0f;
    /**
     * Set after the initial fit, so later layouts do not undo the user's zoom and pan; a new
     * drawable clears it.
     */
    private boolean once;

    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        once = false;
        // This can run before the view has a size; initScale then returns early and onLayout
        // applies the fit later.
        initScale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initScale();
    }

    /**
     * 第一次有了尺寸和图片时：缩放到刚好盖满裁剪框并居中
     */
    private void initScale() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // The fit needs a laid-out view and a drawable with a known size; otherwise it waits for a
        // later call.
        if (once || d == null || width == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        once = true;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int clipSize = getClipSize();
        // The larger ratio makes the shorter side match the square. A 2000 x 1000 image with a
        // 1000 px square gets max(0.5, 1.0) = 1.0, so its height fills the square and its width
        // overflows.
        mInitScale = Math.max(clipSize * 1.0f / dw, clipSize * 1.0f / dh);
        mScaleMatrix.reset();
        // Translating first centres the image in the view, so scaling about the view centre keeps
        // it centred.
        mScaleMatrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
        mScaleMatrix.postScale(mInitScale, mInitScale, width / 2f, height / 2f);
        setImageMatrix(mScaleMatrix);
    }

    private int getClipSize() {
        return getWidth() - mHorizontalPadding * 2;
    }

    private int getClipTop() {
        return (getHeight() - getClipSize()) / 2;
    }

    private float getScale() {
        mScaleMatrix.getValues(mMatrixValues);
        // Only the X entry is read; only equal-factor scales and translations are posted to this
        // matrix, so the X and Y scales stay the same.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mScaleMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamping the factor keeps the total scale within range. With mInitScale 1.0, a factor of
        // 0.8 at scale 1.0 becomes 1.0, and a factor of 1.1 at scale 3.9 becomes 4.0 / 3.9.
        if (scale * factor < mInitScale) {
            factor = mInitScale / scale;
        }
        if (scale * factor > mInitScale * MAX_SCALE_TIMES) {
            factor = mInitScale * MAX_SCALE_TIMES / scale;
        }
        mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Zooming about the finger focus can pull an edge into the frame, so the border check runs
        // before the matrix is applied.
        checkBorder();
        setImageMatrix(mScaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);

        // Panning follows the centroid of all pointers, so a two-finger pinch also moves the image
        // with the fingers.
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // Adding or lifting a finger makes the centroid jump. Resetting the last point here makes
        // the next move start from the new centroid instead of jumping the image.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBorder();
                    setImageMatrix(mScaleMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the first event of the next gesture set a fresh last
                // point.
                mLastPointerCount = 0;
                break;
        }
        // Returning true claims the whole gesture, so this view receives every MOVE.
        return true;
    }

    /**
     * 不让图片边缘进入裁剪框
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        float clipLeft = mHorizontalPadding;
        float clipRight = getWidth() - mHorizontalPadding;
        float clipTop = getClipTop();
        float clipBottom = clipTop + getClipSize();
        float dx = 0;
        float dy = 0;
        // Scale never drops below mInitScale, where the image already covers the square, so at
        // most one side per axis needs correcting. For example, an image spanning 100 to 1100
        // against a frame from 40 to 1040 moves by -60.
        if (rect.left > clipLeft) {
            dx = clipLeft - rect.left;
        } else if (rect.right < clipRight) {
            dx = clipRight - rect.right;
        }
        if (rect.top > clipTop) {
            dy = clipTop - rect.top;
        } else if (rect.bottom < clipBottom) {
            dy = clipBottom - rect.bottom;
        }
        mScaleMatrix.postTranslate(dx, dy);
    }

    /**
     * 裁剪框里的图片
     */
    public Bitmap clip() {
        // The whole view, with the image as currently transformed, is drawn into a bitmap the size
        // of the view, and then the frame's square is copied out. The result is in view pixels,
        // not at the image's own resolution.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        int size = getClipSize();
        return Bitmap.createBitmap(bitmap, mHorizontalPadding, getClipTop(), size, size);
    }
}
