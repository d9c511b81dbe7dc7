/*
 * Turns each row of a RecyclerView into a swipe-to-reveal row and reports taps on rows through a
 * listener. dispatchTouchEvent follows one gesture at a time in shared fields set on ACTION_DOWN:
 * the row under the finger, its scroll offset at the start and how far it may scroll. A horizontal
 * move past the touch slop drags that row with scrollTo, and settle() on release either opens it
 * fully or closes it. mOpenView remembers the open row, so a touch elsewhere, recoverScroll() or
 * detaching that row closes it. A tap without movement goes to the children first, then onRowTap
 * picks the listener method.
 */
package com.zennotro.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zennotro.R;

/**
 * 侧滑删除列表：行向左滑动露出右侧的按钮（删除、编辑…），点击行回调 getPosition，
 * 点击行里的勾选框（R.id.log_tv）回调 onRevertLog
 *
 * 行的布局：根布局横向排列，内容占满一行，按钮跟在内容右边（在行宽之外），
 * 滑动时整行向左滚动。露出的宽度是按钮的宽度，setMaxLength 给出时不超过它；
 * 按钮隐藏时（如没有权限）不能滑动。按钮的点击由各 adapter 自己处理。
 */
public class MyRecyclerView extends RecyclerView {

    private onGetListener mListener;
    /**
     * Upper limit in pixels for the revealed width; zero or less means no limit (see
     * getRevealWidth).
     */
    private int mMaxLength;
    /**
     * Distance in pixels a finger must travel before the gesture counts as a move rather than a
     * tap.
     */
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    /** 手指按下的那一行 */
    private View mTouchView;
    /** 已露出按钮的那一行 */
    private View mOpenView;
    /**
     * Scroll offset of the touched row at ACTION_DOWN, so a drag that starts on an open row
     * continues from its revealed position.
     */
    private int mStartScrollX;
    /**
     * How far the touched row may scroll, measured on ACTION_DOWN; zero disables swiping for that
     * row.
     */
    private int mRevealWidth;
    /**
     * Set once the finger passes the slop in either direction; a gesture with this set is never
     * treated as a tap.
     */
    private boolean isMoved;
    /**
     * Set when the first move past the slop is more horizontal than vertical on a row that can
     * reveal buttons.
     */
    private boolean isDragging;
    /** 这次触摸只用来收起已打开的行 */
    private boolean isConsumed;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(onGetListener listener) {
        mListener = listener;
    }

    /**
     * 最多露出的宽度（px）
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /**
     * 收起已露出按钮的行
     */
    public void recoverScroll() {
        if (mOpenView != null) {
            mOpenView.scrollTo(0, 0);
            mOpenView = null;
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // 回收复用前收起，免得别的数据的行带着打开的按钮出现
        if (child == mOpenView) {
            recoverScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                isDragging = false;
                isConsumed = false;
                mDownX = x;
                mDownY = y;
                // findChildViewUnder returns null when the touch lands outside every row, for
                // example below the last one, so later steps check for null.
                mTouchView = findChildViewUnder(x, y);
                if (mOpenView != null && mOpenView != mTouchView) {
                    // 点到别处只收起打开的行
                    recoverScroll();
                    // The rest of this gesture is swallowed: MOVE, UP and CANCEL all return early,
                    // so no row is dragged or clicked. The DOWN itself is not passed to super
                    // either.
                    isConsumed = true;
                    return true;
                }
                mStartScrollX = mTouchView != null ? mTouchView.getScrollX() : 0;
                mRevealWidth = mTouchView != null ? getRevealWidth(mTouchView) : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isConsumed) {
                    return true;
                }
                if (!isMoved) {
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    // The direction is decided only once, on the first move beyond the slop. With
                    // a slop of 16, dx = 30 and dy = 10 starts a drag, while dx = 10 and dy = 30
                    // leaves the gesture to the list for vertical scrolling.
                    if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                        isMoved = true;
                        if (Math.abs(dx) > Math.abs(dy) && mRevealWidth > 0) {
                            isDragging = true;
                            // Keeps ancestors such as a ViewPager from taking over the horizontal
                            // swipe.
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            // 子 view 和列表自身不再处理这次触摸
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                }
                if (isDragging) {
                    // Moving the finger left raises scrollX. Starting at 0 with the finger 40 px
                    // left of where it went down, the row scrolls to 40, and the clamp keeps the
                    // value between 0 and mRevealWidth.
                    int scrollX = (int) (mStartScrollX + mDownX - x);
                    scrollX = Math.max(0, Math.min(scrollX, mRevealWidth));
                    mTouchView.scrollTo(scrollX, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isConsumed) {
                    return true;
                }
                if (isDragging) {
                    settle();
                    return true;
                }
                // A tap still goes to super first, so clickable children in the row receive the UP
                // and perform their own clicks before the listener is considered.
                if (!isMoved && mTouchView != null) {
                    boolean handled = super.dispatchTouchEvent(ev);
                    onRowTap(mTouchView, x, y);
                    return handled;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isConsumed) {
                    return true;
                }
                // A cancelled drag is settled like a release, so the row does not stay half open.
                if (isDragging) {
                    settle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 松手时滑过一半就打开，否则收回
     */
    private void settle() {
        // With a reveal width of 120, a row scrolled to 61 opens to 120, while one at 60 closes to
        // 0.
        if (mTouchView.getScrollX() > mRevealWidth / 2) {
            mTouchView.scrollTo(mRevealWidth, 0);
            // A row can open here only if no other row is open, because touching a different row
            // first closes the open one and consumes that gesture.
            mOpenView = mTouchView;
        } else {
            mTouchView.scrollTo(0, 0);
            if (mOpenView == mTouchView) {
                mOpenView = null;
            }
        }
    }

    private void onRowTap(View row, float x, float y) {
        // Rows that are not ViewGroups are ignored, because both the clickable check and the
        // checkbox lookup search inside the row.
        if (mListener == null || !(row instanceof ViewGroup)) {
            return;
        }
        // 行里可点击的控件（按钮等）自己处理点击
        if (hitClickable((ViewGroup) row, x, y)) {
            return;
        }
        // NO_POSITION is returned when the row's item has been removed or adapter changes are
        // still pending, so no index is reported.
        int position = getChildAdapterPosition(row);
        if (position == NO_POSITION) {
            return;
        }
        View logView = row.findViewById(R.id.log_tv);
        // The checkbox counts only when it is shown and the tap lies inside its bounds; any other
        // tap in the row reports the row itself.
        if (logView != null && logView.isShown() && contains(logView, x, y)) {
            mListener.onRevertLog(position);
        } else {
            mListener.getPosition(position);
        }
    }

    /**
     * 行里右侧超出行宽的可见部分的宽度
     */
    private int getRevealWidth(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden buttons do not count, so a row whose buttons are all hidden has no overflow
            // and cannot be swiped.
            if (child.getVisibility() == VISIBLE) {
                right = Math.max(right, child.getRight());
            }
        }
        // For example, a row 1080 px wide whose rightmost visible child ends at 1320 with no right
        // padding overflows by 240; with setMaxLength(200) it may reveal only 200.
        int overflow = right + group.getPaddingRight() - group.getWidth();
        if (overflow <= 0) {
            return 0;
        }
        return mMaxLength > 0 ? Math.min(mMaxLength, overflow) : overflow;
    }

    /**
     * Searches depth-first through visible children under the point and stops at a clickable child
     * or at a clickable descendant of a non-clickable group. The coordinates stay in list space
     * because contains converts each view's position through screen locations.
     */
    private boolean hitClickable(ViewGroup group, float x, float y) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && contains(child, x, y)) {
                if (child.isClickable()) {
                    return true;
                }
                if (child instanceof ViewGroup && hitClickable((ViewGroup) child, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * (x, y) 是本列表中的坐标
     */
    private boolean contains(View view, float x, float y) {
        int[] viewLocation = new int[2];
        int[] listLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(listLocation);
        // Subtracting the two screen positions gives the view's offset inside the list, including
        // any nesting and the row's scroll, so a revealed button is hit where it is drawn.
        float left = viewLocation[0] - listLocation[0];
        float top = viewLocation[1] - listLocation[1];
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }

    public interface onGetListener {
        /** 点击了第 position 行 */
        void getPosition(int position);

        /** 点击了第 position 行的勾选框 */
        void onRevertLog(int position);
    }
}
