/*
 * Wraps ViewPager with a switch. When the switch is off, the pager neither intercepts nor handles
 * touches, so pages change only through code such as setCurrentItem.
 */
package com.zennotro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动翻页的 ViewPager，setScanScroll(false) 后只能点 Tab 切换
 */
public class MyViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation skips the pager's own touch handling entirely while scrolling
        // is off, rather than just ignoring its result.
        return isCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }
}
