/*
 * Finds the group event screen's views under a root view and stores them in the target activity's
 * fields. Clicks on the back, right title, enroll and exit views are sent to the activity's
 * onViewClicked. These four views are the same ids listed in that method's @OnClick. The
 * activity's layout must be inflated first, because every lookup is required. The clickable views
 * are kept in this object's fields so unbind can remove their listeners. unbind nulls everything
 * and can run only once.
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

public class GroupEventActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private GroupEventActivity target;

  /**
   * This field and the three after it keep the clickable views so their listeners can be removed
   * after the activity's fields are nulled.
   */
  private View view2131296602;

  private View view2131296836;

  private View view2131296459;

  private View view2131296479;

  @UiThread
  public GroupEventActivity_ViewBinding(GroupEventActivity target) {
    // Uses the decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupEventActivity_ViewBinding(final GroupEventActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    // The debouncing listener drops rapid repeat clicks before passing the view to onViewClicked,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining header, tab and pager views have no click handler and are only looked up and
    // cast.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.deadlineTv = Utils.findRequiredViewAsType(source, R.id.deadline_tv, "field 'deadlineTv'", TextView.class);
    target.assignTv = Utils.findRequiredViewAsType(source, R.id.assign_tv, "field 'assignTv'", TextView.class);
    target.ptsTv = Utils.findRequiredViewAsType(source, R.id.pts_tv, "field 'ptsTv'", TextView.class);
    target.centerLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'centerLayout'", LinearLayout.class);
    target.eventTab = Utils.findRequiredViewAsType(source, R.id.event_tab, "field 'eventTab'", TabLayout.class);
    target.eventPager = Utils.findRequiredViewAsType(source, R.id.event_pager, "field 'eventPager'", MyViewPager.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    // Enroll and exit are bound here because the activity's setData shows and hides them.
    view = Utils.findRequiredView(source, R.id.enroll_tv, "field 'enrollTv' and method 'onViewClicked'");
    target.enrollTv = Utils.castView(view, R.id.enroll_tv, "field 'enrollTv'", TextView.class);
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_tv, "field 'exitTv' and method 'onViewClicked'");
    target.exitTv = Utils.castView(view, R.id.exit_tv, "field 'exitTv'", TextView.class);
    view2131296479 = view;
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
    GroupEventActivity target = this.target;
    // A repeated unbind fails here instead of clearing an already-cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.nameTv = null;
    target.deadlineTv = null;
    target.assignTv = null;
    target.ptsTv = null;
    target.centerLayout = null;
    target.eventTab = null;
    target.eventPager = null;
    target.statusTv = null;
    target.enrollTv = null;
    target.exitTv = null;

    // Listeners are removed after the fields are nulled. The anonymous listeners hold the
    // activity, so removing them releases that reference.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
    view2131296479.setOnClickListener(null);
    view2131296479 = null;
  }
}
