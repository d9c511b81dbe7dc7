/*
 * Binds GroupAllReplyActivity's fields to views found under a root and sends clicks on left_iv,
 * right_tv and reply_layout to the single onViewClicked(View). It passes the clicked view along,
 * so the activity's switch on its id picks the action. Each clickable view gets its own debouncing
 * listener and is kept in a field so that unbind can detach it. unbind nulls every bound field,
 * removes the three listeners and throws if it is called again.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class GroupAllReplyActivity_ViewBinding implements Unbinder {
    private GroupAllReplyActivity target;

    /**
     * Together with the next two fields, these hold the left_iv, right_tv and reply_layout views
     * in that order, for unbind.
     */
    private View view2131296602;
    private View view2131296836;
    private View view2131296811;

    @UiThread
    public GroupAllReplyActivity_ViewBinding(GroupAllReplyActivity target) {
        // The window's decor view is the lookup root when none is passed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupAllReplyActivity_ViewBinding(final GroupAllReplyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
        view2131296602 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passing p0 through is what lets one handler serve all three views.
                target.onViewClicked(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // A view that is both bound and clicked is found untyped first and then cast, so the same
        // instance receives the listener and is kept.
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        view2131296836 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.reply_layout, "field 'replyLayout' and method 'onViewClicked'");
        target.replyLayout = Utils.castView(view, R.id.reply_layout, "field 'replyLayout'", FrameLayout.class);
        view2131296811 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.replySwipe = Utils.findRequiredViewAsType(source, R.id.reply_swipe, "field 'replySwipe'", SwipeRefreshLayout.class);
        target.replyRv = Utils.findRequiredViewAsType(source, R.id.reply_rv, "field 'replyRv'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupAllReplyActivity target = this.target;
        // target becomes null after the first unbind, so this guard makes a second call fail
        // instead of quietly clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.titleLayout = null;
        target.replyLayout = null;
        target.replySwipe = null;
        target.replyRv = null;

        // The listeners are removed through the kept views, because the target's fields are
        // already null at this point.
        view2131296602.setOnClickListener(null);
        view2131296602 = null;
        view2131296836.setOnClickListener(null);
        view2131296836 = null;
        view2131296811.setOnClickListener(null);
        view2131296811 = null;
    }
}
