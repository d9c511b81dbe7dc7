/*
 * Connects a GroupPlanActivity to the views in its layout. The two-argument constructor looks up
 * each required view by id in the source view, casts it to the declared type and stores it in the
 * activity's field. For four of these views (left_iv, right_tv, enroll_tv and exit_tv) it also
 * attaches a debouncing click listener that forwards to the activity's onViewClicked. The
 * one-argument constructor uses the window's decor view as the source. unbind reverses the
 * constructor's work once: it clears every field it set and detaches the four listeners.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.MyViewPager;

public class GroupPlanActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value is how a repeated unbind call is
   * detected.
   */
  private GroupPlanActivity target;

  /**
   * The four clickable views are kept here as well as in the activity, because unbind clears the
   * activity's fields before it removes the listeners.
   */
  private View leftIvView;
  private View rightTvView;
  private View enrollTvView;
  private View exitTvView;

  @UiThread
  public GroupPlanActivity_ViewBinding(GroupPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupPlanActivity_ViewBinding(final GroupPlanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, with a message naming the field
    // and the click method, so a layout that lacks this view fails at bind time rather than
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // All four listeners call the same onViewClicked, which must tell them apart by the view it
    // receives; the debouncing base class suppresses repeated taps that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.deadlineTv = Utils.findRequiredViewAsType(source, R.id.deadline_tv, "field 'deadlineTv'", TextView.class);
    target.assignTv = Utils.findRequiredViewAsType(source, R.id.assign_tv, "field 'assignTv'", TextView.class);
    target.ptsTv = Utils.findRequiredViewAsType(source, R.id.pts_tv, "field 'ptsTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.centerLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'centerLayout'", LinearLayout.class);
    target.eventTab = Utils.findRequiredViewAsType(source, R.id.event_tab, "field 'eventTab'", TabLayout.class);
    target.eventPager = Utils.findRequiredViewAsType(source, R.id.event_pager, "field 'eventPager'", MyViewPager.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enroll_tv, "field 'enrollTv' and method 'onViewClicked'");
    target.enrollTv = Utils.castView(view, R.id.enroll_tv, "field 'enrollTv'", TextView.class);
    enrollTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_tv, "field 'exitTv' and method 'onViewClicked'");
    target.exitTv = Utils.castView(view, R.id.exit_tv, "field 'exitTv'", TextView.class);
    exitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.quotaTv = Utils.findRequiredViewAsType(source, R.id.quota_tv, "field 'quotaTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPlanActivity target = this.target;
    // Copying to a local and nulling the field before any other work makes a second call throw
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.titleLayout = null;
    target.nameTv = null;
    target.deadlineTv = null;
    target.assignTv = null;
    target.ptsTv = null;
    target.statusTv = null;
    target.centerLayout = null;
    target.eventTab = null;
    target.eventPager = null;
    target.rightTv = null;
    target.enrollTv = null;
    target.exitTv = null;
    target.quotaTv = null;

    // Listeners are removed through the stored views because the matching activity fields were set
    // to null above.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    enrollTvView.setOnClickListener(null);
    enrollTvView = null;
    exitTvView.setOnClickListener(null);
    exitTvView = null;
  }
}
