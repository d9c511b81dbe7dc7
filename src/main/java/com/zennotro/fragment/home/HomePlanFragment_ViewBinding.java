/*
 * Binds HomePlanFragment's views for ButterKnife: the constructor looks up each bound view in the
 * inflated source by id, failing if one is missing or of the wrong type, and gives add_tv a
 * debouncing click listener that calls onViewClicked. unbind nulls those fields and removes the
 * listener, and it can run only once per binding.
 */
package com.zennotro.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.CustomScrollView;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;

/**
 * HomePlanFragment 的 ButterKnife 视图绑定类，负责查找视图并设置点击事件
 */

public class HomePlanFragment_ViewBinding implements Unbinder {
  private HomePlanFragment target;

  private View addTvView;

  @UiThread
  public HomePlanFragment_ViewBinding(HomePlanFragment target, View source) {
    this.target = target;
    target.planRv = Utils.findRequiredViewAsType(source, R.id.plan_rv, "field 'planRv'", MyRecyclerView.class);
    target.planSwipe = Utils.findRequiredViewAsType(source, R.id.plan_swipe, "field 'planSwipe'", CustomSwipeToRefresh.class);
    target.planScroll = Utils.findRequiredViewAsType(source, R.id.plan_scroll, "field 'planScroll'", CustomScrollView.class);
    target.activityEt = Utils.findRequiredViewAsType(source, R.id.activity_et, "field 'activityEt'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.add_tv, "field 'addTv' and method 'onViewClicked'");
    target.addTv = Utils.castView(view, R.id.add_tv, "field 'addTv'", TextView.class);
    // The add_tv view is kept here so unbind can remove its click listener after the fragment's
    // field is cleared.
    addTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePlanFragment target = this.target;
    // target is nulled below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planRv = null;
    target.planSwipe = null;
    target.planScroll = null;
    target.activityEt = null;
    target.addTv = null;

    addTvView.setOnClickListener(null);
    addTvView = null;
  }
}
