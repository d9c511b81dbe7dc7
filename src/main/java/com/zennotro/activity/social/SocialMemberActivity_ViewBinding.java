/*
 * Connects SocialMemberActivity's view fields to the views in its layout and routes taps on the
 * avatar, follow, message, left and back views to its onViewClicked. The constructor looks up each
 * id under the source view and fails if a view is missing or has the wrong type. It keeps the five
 * clickable views so that unbind can detach their listeners. unbind clears every bound field and
 * listener, and it can run only once.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.zennotro.widget.RoundImageView;

public class SocialMemberActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private SocialMemberActivity target;

  /**
   * The clickable views are kept here as well, because unbind nulls the target's fields before it
   * removes these views' listeners.
   */
  private View headIvView;
  private View unfollowLayoutView;
  private View msgLayoutView;
  private View leftIvView;
  private View backIvView;

  @UiThread
  public SocialMemberActivity_ViewBinding(SocialMemberActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialMemberActivity_ViewBinding(final SocialMemberActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing view produces an error
    // that points at both.
    view = Utils.findRequiredView(source, R.id.head_iv, "field 'headIv' and method 'onViewClicked'");
    target.headIv = Utils.castView(view, R.id.head_iv, "field 'headIv'", RoundImageView.class);
    headIvView = view;
    // Each tap goes through a debouncing listener, which filters rapid repeat clicks before
    // calling onViewClicked with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.locaTv = Utils.findRequiredViewAsType(source, R.id.loca_tv, "field 'locaTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unfollow_layout, "field 'unfollowLayout' and method 'onViewClicked'");
    target.unfollowLayout = Utils.castView(view, R.id.unfollow_layout, "field 'unfollowLayout'", FrameLayout.class);
    unfollowLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_layout, "field 'msgLayout' and method 'onViewClicked'");
    target.msgLayout = Utils.castView(view, R.id.msg_layout, "field 'msgLayout'", FrameLayout.class);
    msgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.followingTv = Utils.findRequiredViewAsType(source, R.id.following_tv, "field 'followingTv'", TextView.class);
    target.followingLayout = Utils.findRequiredViewAsType(source, R.id.following_layout, "field 'followingLayout'", LinearLayout.class);
    target.followsTv = Utils.findRequiredViewAsType(source, R.id.follows_tv, "field 'followsTv'", TextView.class);
    target.memberTab = Utils.findRequiredViewAsType(source, R.id.member_tab, "field 'memberTab'", TabLayout.class);
    target.memberPager = Utils.findRequiredViewAsType(source, R.id.member_pager, "field 'memberPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.unfollowTv = Utils.findRequiredViewAsType(source, R.id.unfollow_tv, "field 'unfollowTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", RelativeLayout.class);
    target.barLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'barLayout'", AppBarLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialMemberActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the view hierarchy.
    target.headIv = null;
    target.nameTv = null;
    target.locaTv = null;
    target.unfollowLayout = null;
    target.msgLayout = null;
    target.followingTv = null;
    target.followingLayout = null;
    target.followsTv = null;
    target.memberTab = null;
    target.memberPager = null;
    target.leftIv = null;
    target.unfollowTv = null;
    target.backIv = null;
    target.titleTv = null;
    target.titleLayout = null;
    target.headLayout = null;
    target.barLayout = null;
    target.actionLayout = null;

    // Removing each listener stops the view from holding a reference back to the activity through
    // its click callback.
    headIvView.setOnClickListener(null);
    headIvView = null;
    unfollowLayoutView.setOnClickListener(null);
    unfollowLayoutView = null;
    msgLayoutView.setOnClickListener(null);
    msgLayoutView = null;
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
