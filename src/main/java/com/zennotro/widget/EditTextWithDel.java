/*
 * An EditText that shows a drawn clear button in the right compound-drawable slot while it is
 * focused and holds text, and clears the text when a touch is released over that slot. The
 * hasFocus field mirrors focus so the text watcher can update the button without querying focus.
 * onFocusChanged forwards to onFocusChange, which sets that field and the button. setDelVisible
 * swaps only the right drawable and keeps the other three.
 */
package com.zennotro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：获得焦点且有内容时右侧显示 "×"，点击清空
 */
public class EditTextWithDel extends EditText implements View.OnFocusChangeListener {

    private Drawable mDelDrawable;
    private boolean hasFocus;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int size = (int) (getResources().getDisplayMetrics().density * 18);
        mDelDrawable = new DelDrawable(size);
        // setCompoundDrawables needs the bounds set in advance, unlike the intrinsic-bounds
        // variant.
        mDelDrawable.setBounds(0, 0, size, size);
        // Read once here; after that the field changes only through onFocusChange.
        hasFocus = hasFocus();
        setDelVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasFocus) {
                    // Clearing through the button also lands here and hides the button, since the
                    // length becomes 0.
                    setDelVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        onFocusChange(this, focused);
    }

    /**
     * 焦点变化时显示/隐藏删除按钮，失去焦点时隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setDelVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Comparing against mDelDrawable checks that the button is showing, so releases over the
        // slot do nothing while it is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDelDrawable) {
            // The hit area is the drawable's width just left of the right padding. For example,
            // width 400, padding 10 and a 36px drawable give x from 354 to 390.
            int right = getWidth() - getPaddingRight();
            int left = right - mDelDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
            }
        }
        // The event still goes to EditText, so cursor and focus handling run as usual.
        return super.onTouchEvent(event);
    }

    private void setDelVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mDelDrawable : null, drawables[3]);
    }

    /**
     * 灰色圆底白色 "×"
     */
    private static class DelDrawable extends Drawable {

        private final int mSize;
        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DelDrawable(int size) {
            mSize = size;
            mCirclePaint.setColor(0xFFBBBBBB);
            mCrossPaint.setColor(Color.WHITE);
            mCrossPaint.setStyle(Paint.Style.STROKE);
            // The stroke is a ninth of the side but never under 1px; at size 36 it is 4px.
            mCrossPaint.setStrokeWidth(Math.max(1, size / 9f));
            mCrossPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float r = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(cx, cy, r, mCirclePaint);
            // Each arm reaches 0.4 of the radius from the center, e.g. 7.2px for radius 18.
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mCrossPaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mCrossPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mCirclePaint.setAlpha(alpha);
            mCrossPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mCirclePaint.setColorFilter(colorFilter);
            mCrossPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
