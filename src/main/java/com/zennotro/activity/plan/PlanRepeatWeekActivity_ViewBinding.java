/*
 * Looks up the week screen's back icon, title and list by id, and assigns them to the activity's
 * fields. Clicks on the back icon go to onViewClicked through a debouncing listener. unbind undoes
 * both steps and may be called only once.
 */
package com.zennotro.activity.plan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class PlanRepeatWeekActivity_ViewBinding implements Unbinder {
  private PlanRepeatWeekActivity target;

  private View leftIvView;

  @UiThread
  public PlanRepeatWeekActivity_ViewBinding(PlanRepeatWeekActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanRepeatWeekActivity_ViewBinding(final PlanRepeatWeekActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    // Kept so unbind can detach the click listener after the activity field is cleared.
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.weekRv = Utils.findRequiredViewAsType(source, R.id.week_rv, "field 'weekRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanRepeatWeekActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.weekRv = null;

    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
