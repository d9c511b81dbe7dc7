/*
 * Looks up the fragment's list and swipe-refresh views by id in the inflated layout, assigns them
 * to its fields, and sets those fields back to null on unbind.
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

public class EventLogsFragment_ViewBinding implements Unbinder {
  private EventLogsFragment target;

  @UiThread
  public EventLogsFragment_ViewBinding(EventLogsFragment target, View source) {
    this.target = target;

    target.planRv = Utils.findRequiredViewAsType(source, R.id.plan_rv, "field 'planRv'", RecyclerView.class);
    target.planSwipe = Utils.findRequiredViewAsType(source, R.id.plan_swipe, "field 'planSwipe'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventLogsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's null check on planSwipe keeps late network callbacks away from
    // the released view.
    target.planRv = null;
    target.planSwipe = null;
  }
}
