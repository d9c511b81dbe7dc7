package com.zennotro.activity.plan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

/**
 * Binds NewPlanActivity's annotated fields to views found by id in its layout and sends clicks
 * from ten views to the activity's single onViewClicked. These are the back icon, the right-hand
 * title text and eight setting rows. Each row that opens a choice is bound as a whole layout, and
 * its text view is bound separately so the activity can show the current value. unbind reverses
 * everything: it nulls all bound fields on the activity, detaches the ten listeners and refuses a
 * second call.
 */
public class NewPlanActivity_ViewBinding implements Unbinder {
  private NewPlanActivity target;

  /**
   * One stored view per clickable element, ten in all; views without click handling are kept only
   * on the activity.
   */
  private View leftIvView;
  private View rightTvView;
  private View sportLayoutView;
  private View startLayoutView;
  private View durationLayoutView;
  private View repeatLayoutView;
  private View endRepeatLayoutView;
  private View goalLayoutView;
  private View rewardsLayoutView;
  private View partLayoutView;

  @UiThread
  public NewPlanActivity_ViewBinding(NewPlanActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPlanActivity_ViewBinding(final NewPlanActivity target, View source) {
    // Kept until unbind so the bindings can be cleared and a repeated unbind detected.
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from the description, if the layout
    // lacks the id; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap on any of these rows acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same onViewClicked, so that method
        // must tell its ten sources apart by view id.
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
    // Bound as the project's EditTextWithDel; the typed lookup fails if the layout declares
    // another class for this id.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditTextWithDel.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
    target.sportTv = Utils.findRequiredViewAsType(source, R.id.sport_tv, "field 'sportTv'", TextView.class);
    // The whole sport row, not only its text, is clickable. The start, duration, repeat,
    // end-repeat, goal, rewards and part rows below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.sport_layout, "field 'sportLayout' and method 'onViewClicked'");
    target.sportLayout = Utils.castView(view, R.id.sport_layout, "field 'sportLayout'", LinearLayout.class);
    sportLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The all-day switch gets no listener here; any reaction to toggling it has to be set up by
    // the activity.
    target.allDaySwitch = Utils.findRequiredViewAsType(source, R.id.all_day_switch, "field 'allDaySwitch'", Switch.class);
    target.allDayLayout = Utils.findRequiredViewAsType(source, R.id.all_day_layout, "field 'allDayLayout'", RelativeLayout.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.start_tv, "field 'startTv'", TextView.class);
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
    // The notes field is a plain EditText with no listener, so its text is only read from the
    // field by the activity.
    target.notesEt = Utils.findRequiredViewAsType(source, R.id.notes_et, "field 'notesEt'", EditText.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notes_layout, "field 'notesLayout'", LinearLayout.class);
    // The outer layout is bound only as a field and takes no clicks here.
    target.newPlanLayout = Utils.findRequiredViewAsType(source, R.id.new_plan_layout, "field 'newPlanLayout'", RelativeLayout.class);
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
    // The part row is the last clickable element. Its text and layout are bound like the other
    // setting rows.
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
    NewPlanActivity target = this.target;
    // A second call throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All activity fields are nulled before the listeners are removed, so the activity must not
    // use any bound view after unbind.
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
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
    target.newPlanLayout = null;
    target.rewardsTv = null;
    target.rewardsLayout = null;
    target.partTv = null;
    target.partLayout = null;

    // Listeners are cleared through the views stored in this binding, because the activity's
    // fields for them were nulled above.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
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
