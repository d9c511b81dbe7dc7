/*
 * Binds the five view fields of a SelectPlanActivity from its window and routes taps on the back
 * image and on the "all" item to the activity's onViewClicked. The two clickable views are kept
 * here so unbind can detach their listeners after clearing the activity's fields; unbind may run
 * only once.
 */
package com.zennotro.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class SelectPlanActivity_ViewBinding implements Unbinder {
  private SelectPlanActivity target;

  /**
   * Holds the back image view and the next field holds the "all" item, kept only so unbind can
   * remove their listeners.
   */
  private View view7acc;

  private View view760b;

  @UiThread
  public SelectPlanActivity_ViewBinding(SelectPlanActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPlanActivity_ViewBinding(final SelectPlanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view7acc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Looked up before casting because the same view also receives the click listener.
    view = Utils.findRequiredView(source, R.id.all_tv, "field 'allTv' and method 'onViewClicked'");
    target.allTv = Utils.castView(view, R.id.all_tv, "field 'allTv'", CheckedTextView.class);
    view760b = view;
    // The listener forwards to onViewClicked, where the "all" id resets the selected plan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectTab = Utils.findRequiredViewAsType(source, R.id.select_tab, "field 'selectTab'", TabLayout.class);
    target.selectPager = Utils.findRequiredViewAsType(source, R.id.select_pager, "field 'selectPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlanActivity target = this.target;
    // A repeated unbind throws instead of working on already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.allTv = null;
    target.selectTab = null;
    target.selectPager = null;

    // Detaching the listeners drops their reference to the activity, which the anonymous classes
    // capture.
    view7acc.setOnClickListener(null);
    view7acc = null;
    view760b.setOnClickListener(null);
    view760b = null;
  }
}
