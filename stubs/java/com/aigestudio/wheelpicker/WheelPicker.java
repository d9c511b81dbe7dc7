// Stands in for AigeStudio's com.aigestudio.wheelpicker.WheelPicker (1.1.2 API): a vertical wheel of items.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item in the middle with its neighbours above and below. A drag moves by whole
 * items, a tap on a neighbour selects it; when the gesture ends the listener gets the item.
 * setData/setSelectedItemPosition do not notify.
 */
public class WheelPicker extends View {

    private List mData = new ArrayList();
    private int mCurrentItemPosition;
    private OnItemSelectedListener mOnItemSelectedListener;

    private int mVisibleItemCount = 7;
    private int mItemTextColor = 0xFF888888;
    private int mSelectedItemTextColor = 0xFF000000;
    private int mItemHeight;
    private Paint mPaint;

    private float mDownY;
    private float mOffsetY;
    private int mTouchSlop;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        if (mCurrentItemPosition > mData.size() - 1) {
            mCurrentItemPosition = Math.max(0, mData.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        mCurrentItemPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mOffsetY = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setVisibleItemCount(int count) {
        // Any count is kept as given, unlike the library, which raises an even visible count to
        // the next odd number.
        mVisibleItemCount = count;
        requestLayout();
        invalidate();
    }

    public void setItemTextSize(int size) {
        mPaint.setTextSize(size);
        mItemHeight = (int) (size * 1.8f);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mVisibleItemCount * mItemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        int half = mVisibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = mCurrentItemPosition + i;
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 && mOffsetY == 0 ? mSelectedItemTextColor : mItemTextColor);
            canvas.drawText(String.valueOf(mData.get(position)), centerX,
                    centerY + i * mItemHeight + mOffsetY + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffsetY = event.getY() - mDownY;
                invalidate();
                return true;
            // A release settles at once on the nearest item and reports it, with no fling or
            // scroll animation, unlike the library's wheel, which carries on with the fling before
            // it selects.
            case MotionEvent.ACTION_UP:
                int shift;
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // a tap selects the item under the finger
                    shift = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    performClick();
                } else {
                    shift = Math.round(-mOffsetY / mItemHeight);
                }
                setSelectedItemPosition(mCurrentItemPosition + shift);
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(this, mData.get(mCurrentItemPosition), mCurrentItemPosition);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mOffsetY = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
