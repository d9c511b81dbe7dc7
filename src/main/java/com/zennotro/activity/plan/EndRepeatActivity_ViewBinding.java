/*
 * Binds EndRepeatActivity's annotated fields to views found by id in its layout and routes clicks
 * on the back icon and the never option to onViewClicked. The constructor must run before the
 * activity touches those fields. unbind nulls the fields and detaches the two listeners, and may
 * be called only once.
 */
package com.zennotro.activity.plan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zennotro.R;

public class EndRepeatActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, where setting it to null marks the binding as cleared so a second unbind
   * can be caught.
   */
  private EndRepeatActivity target;

  /**
   * The two clickable views are stored here, apart from the activity fields, so unbind can still
   * remove their listeners after those fields are nulled.
   */
  private View leftIvView;
  private View neverTvView;

  @UiThread
  public EndRepeatActivity_ViewBinding(EndRepeatActivity target) {
    // Uses the window's decor view as the search root, so any id inside the activity's content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EndRepeatActivity_ViewBinding(final EndRepeatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from this description, if the layout
    // lacks the id; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.never_tv, "field 'neverTv' and method 'onViewClicked'");
    target.neverTv = Utils.castView(view, R.id.never_tv, "field 'neverTv'", CheckedTextView.class);
    neverTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MaterialCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EndRepeatActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.neverTv = null;
    target.calendarView = null;

    leftIvView.setOnClickListener(null);
    leftIvView = null;
    neverTvView.setOnClickListener(null);
    neverTvView = null;
  }
}
