/*
 * Connects ResPublicFragment's bound fields and its search click handler to views found in the
 * given layout. The constructor looks up each required view, assigns it to the fragment and
 * attaches a click listener to the search layout. unbind undoes this by clearing the fields and
 * the listener, and throws if the bindings were already cleared.
 */
package com.zennotro.fragment.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class ResPublicFragment_ViewBinding implements Unbinder {
  private ResPublicFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View searchLayoutView;

  @UiThread
  public ResPublicFragment_ViewBinding(final ResPublicFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'onViewClicked'");
    target.searchLayout = Utils.castView(view, R.id.search_layout, "field 'searchLayout'", FrameLayout.class);
    searchLayoutView = view;
    // Butterknife's debouncing listener ignores clicks that follow too quickly after one just
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.publicRv = Utils.findRequiredViewAsType(source, R.id.public_rv, "field 'publicRv'", RecyclerView.class);
    target.publicSwipe = Utils.findRequiredViewAsType(source, R.id.public_swipe, "field 'publicSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResPublicFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.publicRv = null;
    target.publicSwipe = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
