/*
 * Binds EventDescActivity's title bar, description, name and swipe-refresh fields to views found
 * under a root, and routes clicks on left_iv to the activity's no-argument onViewClicked. The
 * constructor looks up every field and stops with an error on any id missing from the layout.
 * unbind clears all of them, detaches the click listener and refuses a second call.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class EventDescActivity_ViewBinding implements Unbinder {
    private EventDescActivity target;

    /**
     * Kept only so that unbind can detach the listener from the left_iv view.
     */
    private View view2131296602;

    @UiThread
    public EventDescActivity_ViewBinding(EventDescActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventDescActivity_ViewBinding(final EventDescActivity target, View source) {
        this.target = target;

        View view;
        // The view is found untyped and then cast because the raw view is also needed for the
        // listener and for unbind.
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
        view2131296602 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
        target.descSwipe = Utils.findRequiredViewAsType(source, R.id.desc_swipe, "field 'descSwipe'", SwipeRefreshLayout.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EventDescActivity target = this.target;
        // target is null only after an earlier unbind, so a repeat call fails at once instead of
        // touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.titleLayout = null;
        target.descTv = null;
        target.descSwipe = null;
        target.nameTv = null;

        view2131296602.setOnClickListener(null);
        view2131296602 = null;
    }
}
