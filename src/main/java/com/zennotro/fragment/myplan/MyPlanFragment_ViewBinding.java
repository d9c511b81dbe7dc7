/*
 * Binds MyPlanFragment's list and swipe-layout fields to the views with matching ids in the given
 * layout, and clears them on unbind. The constructor throws if either view is missing or of the
 * wrong type. unbind works only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.zennotro.fragment.myplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;

public class MyPlanFragment_ViewBinding implements Unbinder
{
  private MyPlanFragment target;

  @UiThread
  public MyPlanFragment_ViewBinding(MyPlanFragment target, View source)
  {
    this.target = target;

    target.planRv = Utils.findRequiredViewAsType(source, R.id.plan_rv, "field 'planRv'", MyRecyclerView.class);
    target.planSwipe = Utils.findRequiredViewAsType(source, R.id.plan_swipe, "field 'planSwipe'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    MyPlanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planRv = null;
    target.planSwipe = null;
  }
}
