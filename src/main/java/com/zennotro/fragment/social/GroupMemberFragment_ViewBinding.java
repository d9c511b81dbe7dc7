/*
 * Binds the MyRecyclerView and refresh layout of GroupMemberFragment from its inflated view by id.
 * unbind clears both fields again and can be called only once.
 */
package com.zennotro.fragment.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;

public class GroupMemberFragment_ViewBinding implements Unbinder {
  private GroupMemberFragment target;

  @UiThread
  public GroupMemberFragment_ViewBinding(GroupMemberFragment target, View source) {
    this.target = target;

    // The field is typed as MyRecyclerView, so the view with this id must be that class or this
    // lookup throws.
    target.planRv = Utils.findRequiredViewAsType(source, R.id.plan_rv, "field 'planRv'", MyRecyclerView.class);
    target.planSwipe = Utils.findRequiredViewAsType(source, R.id.plan_swipe, "field 'planSwipe'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planRv = null;
    target.planSwipe = null;
  }
}
