/*
 * Connects PlanPartActivity to its layout. Required views are found under a root view, cast and
 * written into the activity's fields. left_iv, assignment_rb, select_tv and enrollment_rb each get
 * a DebouncingOnClickListener that forwards the click to onViewClicked, where the view id picks
 * the action. Those four views are also stored in fields of their own so that unbind can remove
 * their listeners. unbind then nulls each bound field and the target, and throws if called again.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class PlanPartActivity_ViewBinding implements Unbinder {
  private PlanPartActivity target;

  /**
   * Holds the left_iv view so unbind can clear its click listener.
   */
  private View view2131296602;

  /**
   * Holds the select_tv view, as assigned in the constructor.
   */
  private View view2131296873;

  /**
   * Holds the assignment_rb view.
   */
  private View view2131296319;

  /**
   * Holds the enrollment_rb view.
   */
  private View view2131296460;

  @UiThread
  public PlanPartActivity_ViewBinding(PlanPartActivity target) {
    // Uses the window's decor view as the search root, so the layout must be set first or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanPartActivity_ViewBinding(final PlanPartActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.assignment_rb, "field 'assignmentRb' and method 'onViewClicked'");
    target.assignmentRb = Utils.castView(view, R.id.assignment_rb, "field 'assignmentRb'", RadioButton.class);
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_tv, "field 'selectTv' and method 'onViewClicked'");
    target.selectTv = Utils.castView(view, R.id.select_tv, "field 'selectTv'", TextView.class);
    view2131296873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enrollment_rb, "field 'enrollmentRb' and method 'onViewClicked'");
    target.enrollmentRb = Utils.castView(view, R.id.enrollment_rb, "field 'enrollmentRb'", RadioButton.class);
    view2131296460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // limit_switch and quota_et get no click handler here; the activity registers the switch's
    // checked-change listener itself.
    target.limitSwitch = Utils.findRequiredViewAsType(source, R.id.limit_switch, "field 'limitSwitch'", Switch.class);
    target.quotaEt = Utils.findRequiredViewAsType(source, R.id.quota_et, "field 'quotaEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanPartActivity target = this.target;
    // A second unbind fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.assignmentRb = null;
    target.selectTv = null;
    target.enrollmentRb = null;
    target.limitSwitch = null;
    target.quotaEt = null;

    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296873.setOnClickListener(null);
    view2131296873 = null;
    view2131296460.setOnClickListener(null);
    view2131296460 = null;
  }
}
