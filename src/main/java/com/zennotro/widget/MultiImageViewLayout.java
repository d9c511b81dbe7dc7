/*
 * Lays out up to nine image thumbnails as square cells in a grid. setList rebuilds one ImageView
 * per URL, loads each one with Glide and requests layout. onMeasure sizes every child to one
 * square cell and adds up the rows, and onLayout places the children row by row using their
 * measured size. Each image's touch listener stores the last raw touch point, and the click and
 * long-click callbacks pass that point on with the image's index.
 */
package com.zennotro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态中的图片九宫格：最多 9 张缩略图，1 张时大图，4 张时 2 列，其余 3 列
 */
public class MultiImageViewLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * setList keeps this in step with the children: one ImageView per entry, in the same order.
     */
    private List<String> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int mSpacing;
    private float mPressX;
    private float mPressY;

    public MultiImageViewLayout(Context context) {
        this(context, null);
    }

    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置缩略图地址；空列表会清掉之前的图片
     */
    public void setList(List<String> list) {
        mList = new ArrayList<>();
        if (list != null) {
            // Longer lists are cut to the first nine; e.g. 12 URLs keep indexes 0 to 8.
            mList.addAll(list.size() > MAX_COUNT ? list.subList(0, MAX_COUNT) : list);
        }
        removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            ImageView imageView = createImageView(i);
            addView(imageView);
            Glide.with(getContext()).load(mList.get(i)).centerCrop().into(imageView);
        }
        setVisibility(mList.isEmpty() ? GONE : VISIBLE);
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private ImageView createImageView(final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPressX = event.getRawX();
                mPressY = event.getRawY();
                // Returning false lets the click and long-click listeners still fire after the
                // point is stored.
                return false;
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, mPressX, mPressY);
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, position, mPressX, mPressY);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return imageView;
    }

    private int getColumnCount() {
        int count = mList.size();
        if (count == 1) {
            return 1;
        }
        // Four images use 2 columns, so they form a 2x2 block instead of a row of 3 plus 1.
        return count == 4 ? 2 : 3;
    }

    /**
     * 一格的边长：3 列时按宽度三等分，1 张图时取宽度的 2/3
     */
    private int getCellSize(int width) {
        if (mList.size() == 1) {
            return width * 2 / 3;
        }
        // The 3-column size is also used for two columns, so 4 images span two cells plus one gap
        // of the width. For example, width 300 and 8px spacing give (300-16)/3 = 94.
        return (width - mSpacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is used whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = getCellSize(width - getPaddingLeft() - getPaddingRight());
        int columns = getColumnCount();
        // Rounds up: 5 images in 3 columns need 2 rows, which with the sizes above gives a height
        // of 2*94+8 plus padding.
        int rows = (count + columns - 1) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows * cell + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int columns = getColumnCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Reuses the measured cell size so that layout and measure agree.
            int cell = child.getMeasuredWidth();
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cell + mSpacing);
            int top = getPaddingTop() + row * (cell + mSpacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int PressImagePosition, float PressX, float PressY);

        void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY);
    }
}
