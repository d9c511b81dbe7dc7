/*
 * ButterKnife binding for HistoryReportActivity. The constructor finds each annotated view in the
 * source view, stores it in the activity's field, and wires the back icon's click to
 * onViewClicked. unbind clears those fields, detaches the click listener and can run only once.
 */
package com.zennotro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class HistoryReportActivity_ViewBinding implements Unbinder {
  private HistoryReportActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View leftIvView;

  @UiThread
  public HistoryReportActivity_ViewBinding(HistoryReportActivity target) {
    // With no source view given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryReportActivity_ViewBinding(final HistoryReportActivity target, View source) {
    this.target = target;

    View view;
    // The message text names both the field and the method, so a missing view fails with a clear
    // error.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // ButterKnife's debouncing listener drops a click that arrives too soon after the last one
    // handled, so onViewClicked does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.reportTab = Utils.findRequiredViewAsType(source, R.id.report_tab, "field 'reportTab'", TabLayout.class);
    target.reportPager = Utils.findRequiredViewAsType(source, R.id.report_pager, "field 'reportPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryReportActivity target = this.target;
    // The target is set to null on the first call, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.reportTab = null;
    target.reportPager = null;

    // Detaching the listener drops its reference to the activity. After that, clearing the view
    // reference finishes the cleanup.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
