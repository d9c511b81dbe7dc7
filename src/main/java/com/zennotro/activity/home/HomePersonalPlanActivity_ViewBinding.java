/*
 * Connects each widget of the personal plan screen to its field on the activity, and sends taps on
 * eight of them to the activity's single onViewClicked(View) handler. The two-argument constructor
 * looks up every id under the source view, casts it to the declared widget type and stores it on
 * the target. The one-argument form uses the activity's window decor view as that source.
 * Clickable views are also kept in fields here, so that unbind() can detach their listeners and
 * drop every reference. unbind() may be called only once.
 */
package com.zennotro.activity.home;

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

public class HomePersonalPlanActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind() sets it to null, which is how a second unbind() call is
   * detected.
   */
  private HomePersonalPlanActivity target;

  /**
   * Clickable views are held here as well as on the target. unbind() nulls the target's fields
   * first and still needs these views to remove their listeners.
   */
  private View leftIvView;

  private View rightTvView;

  private View sportLayoutView;

  private View startLayoutView;

  private View durationLayoutView;

  private View repeatLayoutView;

  private View endRepeatLayoutView;

  private View goalLayoutView;

  @UiThread
  public HomePersonalPlanActivity_ViewBinding(HomePersonalPlanActivity target) {
    // Searches the whole window, so this form works only after the activity's content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePersonalPlanActivity_ViewBinding(final HomePersonalPlanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the source tree; the description string is used
    // only in that error message. The view is fetched untyped first because it is both cast into
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // Every clickable view shares one handler and passes itself in, so the activity must tell them
    // apart by the view's id. The debouncing listener ignores a repeat tap that arrives before the
    // main thread runs its next posted task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a handler are found and cast in one step. A view whose class differs from the
    // one named throws here rather than later.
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
    target.sportTv = Utils.findRequiredViewAsType(source, R.id.sport_tv, "field 'sportTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sport_layout, "field 'sportLayout' and method 'onViewClicked'");
    target.sportLayout = Utils.castView(view, R.id.sport_layout, "field 'sportLayout'", LinearLayout.class);
    sportLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.allDaySwitch = Utils.findRequiredViewAsType(source, R.id.all_day_switch, "field 'allDaySwitch'", Switch.class);
    target.allDayLayout = Utils.findRequiredViewAsType(source, R.id.all_day_layout, "field 'allDayLayout'", RelativeLayout.class);
    target.startTipTv = Utils.findRequiredViewAsType(source, R.id.start_tip_tv, "field 'startTipTv'", TextView.class);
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
    target.notesEt = Utils.findRequiredViewAsType(source, R.id.notes_et, "field 'notesEt'", EditText.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notes_layout, "field 'notesLayout'", LinearLayout.class);
    target.personalPlanLayout = Utils.findRequiredViewAsType(source, R.id.personal_plan_layout, "field 'personalPlanLayout'", RelativeLayout.class);
    // The name field is the project's own EditTextWithDel widget, so the layout must declare that
    // class at this id for the cast to pass.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditTextWithDel.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePersonalPlanActivity target = this.target;
    // A second call throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the view hierarchy be collected even while the activity
    // object is still referenced.
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.sportTv = null;
    target.sportLayout = null;
    target.allDaySwitch = null;
    target.allDayLayout = null;
    target.startTipTv = null;
    target.startTv = null;
    target.startLayout = null;
    target.durationTv = null;
    target.durationLayout = null;
    target.repeatTv = null;
    target.repeatLayout = null;
    target.endRepeatTv = null;
    target.endRepeatLayout = null;
    target.notesEt = null;
    target.notesLayout = null;
    target.personalPlanLayout = null;
    target.nameEt = null;
    target.nameLayout = null;
    target.goalTv = null;
    target.goalLayout = null;

    // Each listener captures the target activity, so it is removed from its view before this class
    // drops the view.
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
  }
}
