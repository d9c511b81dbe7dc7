/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns horizontal, leaving the
 * rest of that gesture to the child view. Other gestures go through the normal pull-to-refresh
 * handling.
 */
package com.zennotro.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新，横向滑动留给列表（MyRecyclerView 的侧滑删除）
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;
    private float mPrevY;
    private boolean mHorizontal;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is saved only on DOWN, so later distances are measured from
                // where the finger landed.
                mPrevX = event.getX();
                mPrevY = event.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mPrevX);
                float dy = Math.abs(event.getY() - mPrevY);
                // With a touch slop of 16px, a move with dx 20 and dy 5 counts as horizontal; the
                // flag then keeps returning false until the next DOWN.
                if (mHorizontal || (dx > mTouchSlop && dx > dy)) {
                    mHorizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
