/*
 * Generated view binding for the plan view fragment. The constructor finds each required view in
 * the inflated layout and writes it into the fragment's field. It also wires eight row layouts,
 * from sport through part, to the fragment's single onViewClicked handler. unbind reverses this:
 * it first clears every fragment field, then detaches the click listeners from the eight rows it
 * kept. The constructor is marked for the UI thread and needs a view that holds every listed id,
 * and unbind may be called only once.
 */
package com.zennotro.fragment.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class GroupPlanViewFragment_ViewBinding implements Unbinder {
  private GroupPlanViewFragment target;

  /**
   * Clickable rows are kept here so unbind can remove their listeners after the fragment's fields
   * are already null.
   */
  private View sportLayoutView;
  private View startLayoutView;
  private View durationLayoutView;
  private View repeatLayoutView;
  private View endRepeatLayoutView;
  private View goalLayoutView;
  private View rewardsLayoutView;
  private View partLayoutView;

  /**
   * These direct assignments require that none of the fragment's bound fields are private.
   */
  @UiThread
  public GroupPlanViewFragment_ViewBinding(final GroupPlanViewFragment target, View source) {
    this.target = target;

    // Reused for each clickable row. The row is found untyped first and then cast, so the same
    // view both fills the field and gets the listener.
    View view;
    // Each lookup throws IllegalStateException naming the field if the id is absent from the
    // layout. A layout that drops an id therefore fails when the binding is created, not later.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditTextWithDel.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    target.sportTv = Utils.findRequiredViewAsType(source, R.id.sport_tv, "field 'sportTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sport_layout, "field 'sportLayout' and method 'onViewClicked'");
    // castView throws IllegalStateException with the given description when the found view is not
    // a LinearLayout.
    target.sportLayout = Utils.castView(view, R.id.sport_layout, "field 'sportLayout'", LinearLayout.class);
    sportLayoutView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // being handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked row is passed on unchanged, which is the only way onViewClicked learns which
        // of the eight rows was tapped.
        target.onViewClicked(p0);
      }
    });
    // Views from here up to the next clickable row are only looked up and typed; they get no
    // listener.
    target.allDaySwitch = Utils.findRequiredViewAsType(source, R.id.all_day_switch, "field 'allDaySwitch'", Switch.class);
    target.allDayLayout = Utils.findRequiredViewAsType(source, R.id.all_day_layout, "field 'allDayLayout'", RelativeLayout.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.start_tv, "field 'startTv'", TextView.class);
    // Same pattern as the sport row: bind the text, then find, cast and wire the row. Each later
    // clickable row repeats it.
    view = Utils.findRequiredView(source, R.id.start_layout, "field 'startLayout' and method 'onViewClicked'");
    target.startLayout = Utils.castView(view, R.id.start_layout, "field 'startLayout'", LinearLayout.class);
    startLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.duration_layout, "field 'durationLayout' and method 'onViewClicked'");
    target.durationLayout = Utils.castView(view, R.id.duration_layout, "field 'durationLayout'", LinearLayout.class);
    durationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.repeatTv = Utils.findRequiredViewAsType(source, R.id.repeat_tv, "field 'repeatTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.repeat_layout, "field 'repeatLayout' and method 'onViewClicked'");
    target.repeatLayout = Utils.castView(view, R.id.repeat_layout, "field 'repeatLayout'", LinearLayout.class);
    repeatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endRepeatTv = Utils.findRequiredViewAsType(source, R.id.end_repeat_tv, "field 'endRepeatTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_repeat_layout, "field 'endRepeatLayout' and method 'onViewClicked'");
    target.endRepeatLayout = Utils.castView(view, R.id.end_repeat_layout, "field 'endRepeatLayout'", LinearLayout.class);
    endRepeatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.goalTv = Utils.findRequiredViewAsType(source, R.id.goal_tv, "field 'goalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goal_layout, "field 'goalLayout' and method 'onViewClicked'");
    target.goalLayout = Utils.castView(view, R.id.goal_layout, "field 'goalLayout'", LinearLayout.class);
    goalLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.notesEt = Utils.findRequiredViewAsType(source, R.id.notes_et, "field 'notesEt'", EditText.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notes_layout, "field 'notesLayout'", LinearLayout.class);
    target.planLayout = Utils.findRequiredViewAsType(source, R.id.plan_layout, "field 'planLayout'", ScrollView.class);
    target.rewardsTv = Utils.findRequiredViewAsType(source, R.id.rewards_tv, "field 'rewardsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rewards_layout, "field 'rewardsLayout' and method 'onViewClicked'");
    target.rewardsLayout = Utils.castView(view, R.id.rewards_layout, "field 'rewardsLayout'", LinearLayout.class);
    rewardsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.partTv = Utils.findRequiredViewAsType(source, R.id.part_tv, "field 'partTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.part_layout, "field 'partLayout' and method 'onViewClicked'");
    target.partLayout = Utils.castView(view, R.id.part_layout, "field 'partLayout'", LinearLayout.class);
    partLayoutView = view;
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
    GroupPlanViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second call fails on the check above even if
    // one of the steps below throws.
    this.target = null;

    // All 23 fields are nulled, so the fragment must not touch any bound view after unbind.
    target.nameEt = null;
    target.nameLayout = null;
    target.sportTv = null;
    target.sportLayout = null;
    target.allDaySwitch = null;
    target.allDayLayout = null;
    target.startTv = null;
    target.startLayout = null;
    target.durationTv = null;
    target.durationLayout = null;
    target.repeatTv = null;
    target.repeatLayout = null;
    target.endRepeatTv = null;
    target.endRepeatLayout = null;
    target.goalTv = null;
    target.goalLayout = null;
    target.notesEt = null;
    target.notesLayout = null;
    target.planLayout = null;
    target.rewardsTv = null;
    target.rewardsLayout = null;
    target.partTv = null;
    target.partLayout = null;

    // Listeners are removed through the kept rows, not through the fragment's now-null fields, so
    // the rows stop holding anonymous listeners that reference the fragment.
    sportLayoutView.setOnClickListener(null);
    sportLayoutView = null;
    startLayoutView.setOnClickListener(null);
    startLayoutView = null;
    durationLayoutView.setOnClickListener(null);
    durationLayoutView = null;
    repeatLayoutView.setOnClickListener(null);
    repeatLayoutView = null;
    endRepeatLayoutView.setOnClickListener(null);
    endRepeatLayoutView = null;
    goalLayoutView.setOnClickListener(null);
    goalLayoutView = null;
    rewardsLayoutView.setOnClickListener(null);
    rewardsLayoutView = null;
    partLayoutView.setOnClickListener(null);
    partLayoutView = null;
  }
}
