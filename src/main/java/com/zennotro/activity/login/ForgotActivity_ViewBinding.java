/*
 * Connects ForgotActivity's annotated fields to views found by id in its window. Clicks on the
 * back icon and the right title button go to its onViewClicked through debouncing listeners.
 * unbind clears those fields and listeners, and it can run only once.
 */
package com.zennotro.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  /**
   * Keeps the clickable view so unbind can remove its listener.
   */
  private View view2131296602;

  private View view2131296836;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    // With no explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time if the layout lacks the id; the string names the field
    // and method for that error.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    // Debouncing ignores further clicks until the main thread has moved past the current one, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.forgotEt = Utils.findRequiredViewAsType(source, R.id.forgot_et, "field 'forgotEt'", EditTextWithDel.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.forgotSwipe = Utils.findRequiredViewAsType(source, R.id.forgot_swipe, "field 'forgotSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.forgotEt = null;
    target.statusTv = null;
    target.forgotSwipe = null;

    // Detaching the listeners drops their reference to the activity.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
  }
}
