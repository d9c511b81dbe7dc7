/*
 * Binds logsRv and logsSwipe of MemberLogsFragment from the inflated layout, failing when either
 * is missing or of the wrong type. unbind nulls both fields and throws IllegalStateException if
 * called again.
 */
package com.zennotro.fragment.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;

public class MemberLogsFragment_ViewBinding implements Unbinder {
  private MemberLogsFragment target;

  @UiThread
  public MemberLogsFragment_ViewBinding(MemberLogsFragment target, View source) {
    this.target = target;

    target.logsRv = Utils.findRequiredViewAsType(source, R.id.logs_rv, "field 'logsRv'", RecyclerView.class);
    target.logsSwipe = Utils.findRequiredViewAsType(source, R.id.logs_swipe, "field 'logsSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberLogsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logsRv = null;
    target.logsSwipe = null;
  }
}
