/*
 * Connects PlanRewardActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's fields, and routes debounced clicks on the back icon to
 * onViewClicked. unbind reverses this by nulling those fields and detaching the listener, and it
 * may run only once.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class PlanRewardActivity_ViewBinding implements Unbinder {
  private PlanRewardActivity target;

  private View leftIvView;

  @UiThread
  public PlanRewardActivity_ViewBinding(PlanRewardActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanRewardActivity_ViewBinding(final PlanRewardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.rewardRv = Utils.findRequiredViewAsType(source, R.id.reward_rv, "field 'rewardRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanRewardActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.titleLayout = null;
    target.rewardRv = null;

    // leftIvView is kept separately because the activity's own field was just nulled.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
