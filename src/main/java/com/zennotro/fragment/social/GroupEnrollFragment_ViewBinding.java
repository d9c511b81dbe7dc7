/*
 * Binds the RecyclerView and refresh layout of GroupEnrollFragment from its inflated view by id.
 * unbind clears both fields again and can be called only once.
 */
package com.zennotro.fragment.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.CustomSwipeToRefresh;

public class GroupEnrollFragment_ViewBinding implements Unbinder {
  private GroupEnrollFragment target;

  @UiThread
  public GroupEnrollFragment_ViewBinding(GroupEnrollFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is of another type, so the layout and the
    // field type must match.
    target.planRv = Utils.findRequiredViewAsType(source, R.id.plan_rv, "field 'planRv'", RecyclerView.class);
    target.planSwipe = Utils.findRequiredViewAsType(source, R.id.plan_swipe, "field 'planSwipe'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupEnrollFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planRv = null;
    target.planSwipe = null;
  }
}
