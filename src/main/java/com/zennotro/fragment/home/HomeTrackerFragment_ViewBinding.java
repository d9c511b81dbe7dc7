/*
 * Binds the tracker fragment's views and click handlers from a source view and clears them again
 * in unbind. The constructor looks up each required view by id and writes it to the target's
 * fields; Utils.findRequiredView fails with a message naming the field when an id is missing. The
 * GPS tracker and share views get a debouncing click listener that forwards to
 * target.onViewClicked, and both views are kept in fields so unbind can detach those listeners.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.zennotro.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class HomeTrackerFragment_ViewBinding implements Unbinder {
  private HomeTrackerFragment target;

  /**
   * View bound to gps_tracker_tv, kept so unbind can remove its click listener.
   */
  private View view2131296525;

  /**
   * View bound to share_tv, kept so unbind can remove its click listener.
   */
  private View view2131296885;

  @UiThread
  public HomeTrackerFragment_ViewBinding(final HomeTrackerFragment target, View source) {
    this.target = target;

    View view;
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.stepTv = Utils.findRequiredViewAsType(source, R.id.step_tv, "field 'stepTv'", TextView.class);
    target.stepLayout = Utils.findRequiredViewAsType(source, R.id.step_layout, "field 'stepLayout'", RelativeLayout.class);
    target.caloriesTv = Utils.findRequiredViewAsType(source, R.id.calories_tv, "field 'caloriesTv'", TextView.class);
    target.activeTimeTv = Utils.findRequiredViewAsType(source, R.id.active_time_tv, "field 'activeTimeTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distanceTv'", TextView.class);
    target.floorsTv = Utils.findRequiredViewAsType(source, R.id.floors_tv, "field 'floorsTv'", TextView.class);
    target.floorsRow = Utils.findRequiredViewAsType(source, R.id.floors_row, "field 'floorsRow'", TableRow.class);
    // Looked up as a plain View first so the same reference can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.gps_tracker_tv, "field 'gpsTrackerTv' and method 'onViewClicked'");
    target.gpsTrackerTv = Utils.castView(view, R.id.gps_tracker_tv, "field 'gpsTrackerTv'", TextView.class);
    view2131296525 = view;
    // The debouncing listener ignores rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_tv, "field 'shareTv' and method 'onViewClicked'");
    target.shareTv = Utils.castView(view, R.id.share_tv, "field 'shareTv'", TextView.class);
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.trackerLayout = Utils.findRequiredViewAsType(source, R.id.tracker_layout, "field 'trackerLayout'", RelativeLayout.class);
    target.timeUnitTv = Utils.findRequiredViewAsType(source, R.id.time_unit_tv, "field 'timeUnitTv'", TextView.class);
    target.distanceUnitTv = Utils.findRequiredViewAsType(source, R.id.distance_unit_tv, "field 'distanceUnitTv'", TextView.class);
    target.caloriesLayout = Utils.findRequiredViewAsType(source, R.id.calories_layout, "field 'caloriesLayout'", LinearLayout.class);
    target.activeTimeLayout = Utils.findRequiredViewAsType(source, R.id.active_time_layout, "field 'activeTimeLayout'", LinearLayout.class);
    target.distanceLayout = Utils.findRequiredViewAsType(source, R.id.distance_layout, "field 'distanceLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTrackerFragment target = this.target;
    // Target is read and then nulled, so a second unbind finds null and throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTv = null;
    target.stepTv = null;
    target.stepLayout = null;
    target.caloriesTv = null;
    target.activeTimeTv = null;
    target.distanceTv = null;
    target.floorsTv = null;
    target.floorsRow = null;
    target.gpsTrackerTv = null;
    target.shareTv = null;
    target.trackerLayout = null;
    target.timeUnitTv = null;
    target.distanceUnitTv = null;
    target.caloriesLayout = null;
    target.activeTimeLayout = null;
    target.distanceLayout = null;

    // Detaching the listeners stops the views from holding a reference back to the target.
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
  }
}
