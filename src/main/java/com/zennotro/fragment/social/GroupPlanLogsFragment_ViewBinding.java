/*
 * Generated view binding for the plan log fragment. It finds the plan list, typed here as a plain
 * RecyclerView, and the swipe layout, assigns them to the fragment's fields, and nulls them again
 * on unbind.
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

public class GroupPlanLogsFragment_ViewBinding implements Unbinder {
  private GroupPlanLogsFragment target;

  @UiThread
  public GroupPlanLogsFragment_ViewBinding(GroupPlanLogsFragment target, View source) {
    this.target = target;

    target.planRv = Utils.findRequiredViewAsType(source, R.id.plan_rv, "field 'planRv'", RecyclerView.class);
    target.planSwipe = Utils.findRequiredViewAsType(source, R.id.plan_swipe, "field 'planSwipe'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPlanLogsFragment target = this.target;
    // Unbinding twice throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planRv = null;
    target.planSwipe = null;
  }
}
