/*
 * Connects ChatMemberActivity's annotated view fields and click method to views found by id. The
 * one-argument constructor uses the window's decor view as the root for the lookups. The
 * two-argument one finds each required view, casts it, stores it on the target, and gives left_iv
 * and right_tv a DebouncingOnClickListener that forwards to onViewClicked. unbind clears all of
 * this, and a second call throws.
 */
package com.zennotro.activity.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class ChatMemberActivity_ViewBinding implements Unbinder {
  private ChatMemberActivity target;

  /**
   * Kept apart from the target's fields so unbind can still remove these listeners after those
   * fields are nulled.
   */
  private View leftIvView;
  private View rightTvView;

  @UiThread
  public ChatMemberActivity_ViewBinding(ChatMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMemberActivity_ViewBinding(final ChatMemberActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this id; it is used in the error
    // raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditTextWithDel.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.selectRv = Utils.findRequiredViewAsType(source, R.id.select_rv, "field 'selectRv'", RecyclerView.class);
    target.selectSwipe = Utils.findRequiredViewAsType(source, R.id.select_swipe, "field 'selectSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call to unbind reach the IllegalStateException.
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.searchEt = null;
    target.tipTv = null;
    target.selectRv = null;
    target.selectSwipe = null;

    // Removing the listeners drops their reference to the activity held through the captured
    // target.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}
