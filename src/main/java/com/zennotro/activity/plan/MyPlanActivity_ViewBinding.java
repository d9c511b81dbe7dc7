/*
 * Binds MyPlanActivity's annotated fields to views found by id in its layout and routes clicks on
 * the back icon and the add text to onViewClicked. The constructor must run before the activity
 * uses the fields. unbind nulls them and detaches both click listeners, and it throws if called a
 * second time.
 */
package com.zennotro.activity.plan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class MyPlanActivity_ViewBinding implements Unbinder {
  private MyPlanActivity target;

  /**
   * Only the two clickable views are kept here, so unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View leftIvView;
  private View rightTvView;

  @UiThread
  public MyPlanActivity_ViewBinding(MyPlanActivity target) {
    // Searches from the window's decor view, so every id in the activity's content layout is
    // reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPlanActivity_ViewBinding(final MyPlanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, and castView throws if
    // the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // Both listeners forward to the same onViewClicked, which tells the back icon and the add text
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    // The radio buttons and group get no listener here; the activity registers its own
    // checked-change listener on the group.
    target.activeRb = Utils.findRequiredViewAsType(source, R.id.active_rb, "field 'activeRb'", RadioButton.class);
    target.inactiveRb = Utils.findRequiredViewAsType(source, R.id.inactive_rb, "field 'inactiveRb'", RadioButton.class);
    target.planRg = Utils.findRequiredViewAsType(source, R.id.plan_rg, "field 'planRg'", RadioGroup.class);
    target.planContainer = Utils.findRequiredViewAsType(source, R.id.plan_container, "field 'planContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlanActivity target = this.target;
    // Throws on a second call because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.activeRb = null;
    target.inactiveRb = null;
    target.planRg = null;
    target.planContainer = null;

    // Listeners are removed through the locally kept views, since the matching activity fields are
    // already null.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
