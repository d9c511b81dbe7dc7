/*
 * Binds the four view fields of GroupPostFragment from the inflated layout and sends post_btn
 * clicks to onViewClicked through a debouncing listener. Utils.findRequiredView and castView raise
 * an error when a view is absent or of the wrong type. unbind clears the fields and the click
 * listener, and a second call throws IllegalStateException.
 */
package com.zennotro.fragment.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class GroupPostFragment_ViewBinding implements Unbinder {
  private GroupPostFragment target;

  /**
   * Keeps the button so unbind can detach its click listener.
   */
  private View view2131296772;

  @UiThread
  public GroupPostFragment_ViewBinding(final GroupPostFragment target, View source) {
    this.target = target;

    View view;
    target.postRv = Utils.findRequiredViewAsType(source, R.id.post_rv, "field 'postRv'", RecyclerView.class);
    target.postSwipe = Utils.findRequiredViewAsType(source, R.id.post_swipe, "field 'postSwipe'", SwipeRefreshLayout.class);
    target.postTv = Utils.findRequiredViewAsType(source, R.id.post_tv, "field 'postTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'onViewClicked'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", Button.class);
    view2131296772 = view;
    // The debouncing listener filters rapid repeat taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPostFragment target = this.target;
    // The target is nulled on first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postRv = null;
    target.postSwipe = null;
    target.postTv = null;
    target.postBtn = null;

    view2131296772.setOnClickListener(null);
    view2131296772 = null;
  }
}
