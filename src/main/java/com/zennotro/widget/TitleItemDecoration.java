/*
 * Inserts a group header above the first row and above every row whose tag differs from the row
 * before it. getItemOffsets reserves mTitleHeight pixels above such rows, and onDraw paints a
 * filled bar with the tag text into that gap. Both decide through hasTitle on the row's layout
 * position, so the reserved space and the drawn header match.
 */
package com.zennotro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zennotro.bean.EventStatus;

import java.util.List;

/**
 * 分组标题：某行的 tag 与上一行不同时，在它上面画一条标题（tag 文本）
 * 持有与 adapter 同一个 list，数据变化后调用者 invalidateItemDecorations()
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private static final int COLOR_TITLE_BG = 0xFFEEEEEE;
    private static final int COLOR_TITLE_FONT = 0xFF666666;

    private List<EventStatus> mDatas;
    private Paint mPaint;
    private Rect mBounds;
    private int mTitleHeight;
    private int mTextPadding;

    public TitleItemDecoration(Context context, List<EventStatus> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Header height and text inset are dp values converted to pixels, and the text size is in
        // sp, so they scale with screen density and font settings.
        mTitleHeight = (int) (30 * density);
        mTextPadding = (int) (15 * density);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(14 * scaledDensity);
        mBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The layout position matches the index getItemOffsets used when it reserved the gap.
            int position = params.getViewLayoutPosition();
            if (hasTitle(position)) {
                drawTitle(c, left, right, child, params, position);
            }
        }
    }

    private void drawTitle(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // The header sits directly above the row's top margin, in the gap getItemOffsets opened.
        // For example, with a row top at 300, no margin and density 2, the 30 dp header spans 240
        // to 300.
        int bottom = child.getTop() - params.topMargin;
        int top = bottom - mTitleHeight;
        mPaint.setColor(COLOR_TITLE_BG);
        c.drawRect(left, top, right, bottom, mPaint);

        String tag = mDatas.get(position).getTag();
        if (tag == null) {
            tag = "";
        }
        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline is placed so the text's measured height is centred vertically: in a 60 px
        // bar with text 28 px tall, the baseline lands 16 px above the bar's bottom.
        c.drawText(tag, left + mTextPadding, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (hasTitle(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private boolean hasTitle(int position) {
        // Positions outside the list, such as NO_POSITION, get no header.
        if (position < 0 || position >= mDatas.size()) {
            return false;
        }
        // TextUtils.equals treats two null tags as equal, so consecutive untagged rows share one
        // group.
        return position == 0 || !TextUtils.equals(mDatas.get(position).getTag(), mDatas.get(position - 1).getTag());
    }
}
