/*
 * A plain ScrollView subclass that only forwards both constructors and adds no behavior of its
 * own.
 */
package com.zennotro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页计划列表外层的 ScrollView（里面的 MyRecyclerView 自己不滚动）
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
