/*
 * Binds PlanActiveFragment's RecyclerView and SwipeRefreshLayout fields to the views with matching
 * ids in the given layout. The constructor throws if either view is missing or has the wrong type.
 * unbind nulls both fields and the target, so a second call throws IllegalStateException.
 */
package com.zennotro.fragment.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;

public class PlanActiveFragment_ViewBinding implements Unbinder
{
  private PlanActiveFragment target;

  @UiThread
  public PlanActiveFragment_ViewBinding(PlanActiveFragment target, View source)
  {
    this.target = target;

    target.logsRv = Utils.findRequiredViewAsType(source, R.id.logs_rv, "field 'logsRv'", RecyclerView.class);
    target.logsSwipe = Utils.findRequiredViewAsType(source, R.id.logs_swipe, "field 'logsSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    PlanActiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logsRv = null;
    target.logsSwipe = null;
  }
}
