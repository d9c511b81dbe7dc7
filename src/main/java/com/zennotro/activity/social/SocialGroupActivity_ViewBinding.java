/*
 * Connects SocialGroupActivity to its layout: the constructor looks up each annotated field by id
 * in the source view, and for the nine clickable views also installs a DebouncingOnClickListener
 * that forwards the click to onViewClicked. unbind undoes both, nulling the activity's view fields
 * and removing each stored click listener, and it may run only once. The one-argument constructor
 * searches the window's decor view, so it can only work after the activity's content view is set.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.MyViewPager;

public class SocialGroupActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private SocialGroupActivity target;

  /**
   * Each of these fields keeps one clickable view so unbind can still detach its listener after
   * the activity's own field has been nulled.
   */
  private View view2131296602;

  private View view2131296680;

  private View view2131296536;

  private View view2131296731;

  private View view2131296624;

  private View view2131296300;

  private View view2131296457;

  private View view2131296324;

  private View view2131296959;

  @UiThread
  public SocialGroupActivity_ViewBinding(SocialGroupActivity target) {
    // The decor view holds the whole window, so every id from the content layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialGroupActivity_ViewBinding(final SocialGroupActivity target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the field when the id is absent or the view has another type, so
    // a layout change surfaces here instead of as a later null.
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    // Clickable views are looked up once as plain View, cast for the field, and kept for unbind;
    // the message names both field and method because both depend on this view.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a fast double tap on
    // a button such as back or more reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onViewClicked'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_iv, "field 'headIv' and method 'onViewClicked'");
    target.headIv = Utils.castView(view, R.id.head_iv, "field 'headIv'", ImageView.class);
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.num_tv, "field 'numTv' and method 'onViewClicked'");
    target.numTv = Utils.castView(view, R.id.num_tv, "field 'numTv'", TextView.class);
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loca_tv, "field 'locaTv' and method 'onViewClicked'");
    target.locaTv = Utils.castView(view, R.id.loca_tv, "field 'locaTv'", TextView.class);
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_plan_layout, "field 'addPlanLayout' and method 'onViewClicked'");
    target.addPlanLayout = Utils.castView(view, R.id.add_plan_layout, "field 'addPlanLayout'", FrameLayout.class);
    view2131296300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enroll_layout, "field 'enrollLayout' and method 'onViewClicked'");
    target.enrollLayout = Utils.castView(view, R.id.enroll_layout, "field 'enrollLayout'", FrameLayout.class);
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are bound straight to the field and need no stored reference.
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", LinearLayout.class);
    target.groupTab = Utils.findRequiredViewAsType(source, R.id.group_tab, "field 'groupTab'", TabLayout.class);
    target.groupPager = Utils.findRequiredViewAsType(source, R.id.group_pager, "field 'groupPager'", MyViewPager.class);
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.group_layout, "field 'groupLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_more_iv, "field 'titleMoreIv' and method 'onViewClicked'");
    target.titleMoreIv = Utils.castView(view, R.id.title_more_iv, "field 'titleMoreIv'", ImageView.class);
    view2131296959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.barLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'barLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target into a local and then nulling the field makes a second unbind fail fast
    // instead of clearing twice.
    SocialGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any code in the activity that touches these views, such as setData
    // run from a late network callback, would throw a NullPointerException.
    target.bgIv = null;
    target.leftIv = null;
    target.moreIv = null;
    target.headIv = null;
    target.nameTv = null;
    target.numTv = null;
    target.locaTv = null;
    target.descTv = null;
    target.addPlanLayout = null;
    target.enrollLayout = null;
    target.actionLayout = null;
    target.groupTab = null;
    target.groupPager = null;
    target.groupLayout = null;
    target.backIv = null;
    target.titleTv = null;
    target.titleMoreIv = null;
    target.titleLayout = null;
    target.barLayout = null;

    // Listeners are removed through the saved references because the activity's fields are already
    // null; each saved reference is then dropped so the views are released.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296680.setOnClickListener(null);
    view2131296680 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296959.setOnClickListener(null);
    view2131296959 = null;
  }
}
