/*
 * Fills the activity's annotated view fields from the views under a given root and sends clicks on
 * four of them to onViewClicked through debouncing listeners. It keeps the activity and those four
 * views in fields so that unbind can clear every bound field and remove the listeners it added.
 */
package com.zennotro.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class SettingGoalActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SettingGoalActivity target;

  /**
   * Each clickable view is held only so unbind can remove its listener.
   */
  private View view2131296602;

  private View view2131296405;

  private View view2131296669;

  private View view2131296836;

  @UiThread
  public SettingGoalActivity_ViewBinding(SettingGoalActivity target) {
    // The default root is the window's decor view, so this needs the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingGoalActivity_ViewBinding(final SettingGoalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description text goes into the error
    // message; castView throws if the view has another type.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    // The debouncing listener drops clicks that follow too closely, so a quick double tap does not
    // open a popup twice or send the save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.day_week_layout, "field 'dayWeekLayout' and method 'onViewClicked'");
    target.dayWeekLayout = Utils.castView(view, R.id.day_week_layout, "field 'dayWeekLayout'", RelativeLayout.class);
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.minWeekTv = Utils.findRequiredViewAsType(source, R.id.min_week_tv, "field 'minWeekTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.min_week_layout, "field 'minWeekLayout' and method 'onViewClicked'");
    target.minWeekLayout = Utils.castView(view, R.id.min_week_layout, "field 'minWeekLayout'", LinearLayout.class);
    view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.goalLayout = Utils.findRequiredViewAsType(source, R.id.goal_layout, "field 'goalLayout'", LinearLayout.class);
    target.goalTv = Utils.findRequiredViewAsType(source, R.id.goal_tv, "field 'goalTv'", TextView.class);
    target.dayWeekTipTv = Utils.findRequiredViewAsType(source, R.id.day_week_tip_tv, "field 'dayWeekTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingGoalActivity target = this.target;
    // A second call throws instead of failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.dayWeekLayout = null;
    target.minWeekTv = null;
    target.minWeekLayout = null;
    target.goalLayout = null;
    target.goalTv = null;
    target.dayWeekTipTv = null;
    target.rightTv = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296669.setOnClickListener(null);
    view2131296669 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
  }
}
