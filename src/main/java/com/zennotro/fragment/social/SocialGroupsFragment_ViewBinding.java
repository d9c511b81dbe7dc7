/*
 * Connects SocialGroupsFragment to its inflated layout: it looks up each bound view, assigns it to
 * the fragment's fields, and routes clicks on the search box and on the view-all text to
 * onViewClicked. unbind reverses all of this and can run only once.
 */
package com.zennotro.fragment.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class SocialGroupsFragment_ViewBinding implements Unbinder {
  private SocialGroupsFragment target;

  private View searchLayoutView;
  private View allTvView;

  @UiThread
  public SocialGroupsFragment_ViewBinding(final SocialGroupsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'onViewClicked'");
    target.searchLayout = Utils.castView(view, R.id.search_layout, "field 'searchLayout'", FrameLayout.class);
    // Kept in its own field so unbind can detach the listener after the fragment's field has been
    // cleared.
    searchLayoutView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until it re-enables itself
    // on the main thread, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_tv, "field 'allTv' and method 'onViewClicked'");
    target.allTv = Utils.castView(view, R.id.all_tv, "field 'allTv'", TextView.class);
    allTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The recycler and swipe views get no listeners here; the fragment attaches those itself in
    // initData and initAllMembersView.
    target.joinRv = Utils.findRequiredViewAsType(source, R.id.join_rv, "field 'joinRv'", RecyclerView.class);
    target.groupRv = Utils.findRequiredViewAsType(source, R.id.group_rv, "field 'groupRv'", RecyclerView.class);
    target.groupSwipe = Utils.findRequiredViewAsType(source, R.id.group_swipe, "field 'groupSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialGroupsFragment target = this.target;
    // Calling unbind a second time is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, which is why its request callbacks check
    // groupSwipe for null before using it.
    target.searchLayout = null;
    target.allTv = null;
    target.joinRv = null;
    target.groupRv = null;
    target.groupSwipe = null;

    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    allTvView.setOnClickListener(null);
    allTvView = null;
  }
}
