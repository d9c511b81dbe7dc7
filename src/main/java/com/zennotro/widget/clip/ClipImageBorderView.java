/*
 * Draws the crop frame overlay. The frame is a square whose side is the view width minus the
 * horizontal padding on both sides, centred vertically. Four filled rectangles cover everything
 * outside the square, and a stroked outline is drawn around it.
 */
package com.zennotro.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：方框外半透明遮罩，方框白边
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private int mBorderWidth;
    private Paint mPaint;

    public ClipImageBorderView(Context context) {
        super(context);
        mBorderWidth = (int) (context.getResources().getDisplayMetrics().density * 1);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // With a view 1080 px wide and 1920 px tall and 40 px padding, the square is 1000 px and
        // its top is at 460. This matches getClipSize and getClipTop in the zoom view.
        int size = width - mHorizontalPadding * 2;
        int top = (height - size) / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top + size, width, height, mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + size, mPaint);
        canvas.drawRect(width - mHorizontalPadding, top, width, top + size, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, top + size, mPaint);
    }
}
