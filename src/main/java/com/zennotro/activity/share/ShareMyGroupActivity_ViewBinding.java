/*
 * Binds ShareMyGroupActivity's annotated view fields to views found under a root and routes clicks
 * on the back image to onViewClicked. The constructor fills every field and fails on any id that
 * is absent from the layout. unbind reverses this: it nulls the fields and removes the click
 * listener, and it may run only once.
 */
package com.zennotro.activity.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class ShareMyGroupActivity_ViewBinding implements Unbinder {
    private ShareMyGroupActivity target;

    /**
     * Holds the left_iv view so that unbind can remove the listener set on it.
     */
    private View view2131296602;

    @UiThread
    public ShareMyGroupActivity_ViewBinding(ShareMyGroupActivity target) {
        // When no root is given, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareMyGroupActivity_ViewBinding(final ShareMyGroupActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
        view2131296602 = view;
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.groupRv = Utils.findRequiredViewAsType(source, R.id.group_rv, "field 'groupRv'", RecyclerView.class);
        target.groupSwipe = Utils.findRequiredViewAsType(source, R.id.group_swipe, "field 'groupSwipe'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ShareMyGroupActivity target = this.target;
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.titleLayout = null;
        target.groupRv = null;
        target.groupSwipe = null;

        view2131296602.setOnClickListener(null);
        view2131296602 = null;
    }
}
