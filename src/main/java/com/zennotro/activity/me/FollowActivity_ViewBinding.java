/*
 * Binds FollowActivity's back arrow, title, list and refresh layout to its layout's views, and
 * routes back-arrow clicks to onViewClicked; unbind releases them. Lookups fail with a descriptive
 * exception when a required view is missing or has another type, and unbind may run only once.
 */
package com.zennotro.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class FollowActivity_ViewBinding implements Unbinder {
  private FollowActivity target;

  private View leftIvView;

  @UiThread
  public FollowActivity_ViewBinding(FollowActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowActivity_ViewBinding(final FollowActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error message if the view is missing, naming both the
    // field and the method that need it.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    // Kept so unbind can remove the click listener.
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.followRv = Utils.findRequiredViewAsType(source, R.id.follow_rv, "field 'followRv'", RecyclerView.class);
    target.followSwipe = Utils.findRequiredViewAsType(source, R.id.follow_swipe, "field 'followSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowActivity target = this.target;
    // A second unbind throws here rather than failing on the already-cleared view reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.followRv = null;
    target.followSwipe = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // activity.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
