/*
 * Connects SearchPublicActivity's bound fields and click handler to the views of its layout, and
 * disconnects them in unbind. The one-argument constructor uses the window's decor view as the
 * root. Each id is looked up through the Utils.findRequired helpers, so a view that is missing or
 * of the wrong type fails at bind time. Clicks on the cancel view go through a
 * DebouncingOnClickListener to onViewClicked.
 */
package com.zennotro.activity.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class SearchPublicActivity_ViewBinding implements Unbinder {
  private SearchPublicActivity target;

  /**
   * Kept so that unbind can remove the click listener after the target's fields are cleared.
   */
  private View cancelTvView;

  @UiThread
  public SearchPublicActivity_ViewBinding(SearchPublicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPublicActivity_ViewBinding(final SearchPublicActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditTextWithDel.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
    target.searchRv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'searchRv'", RecyclerView.class);
    target.searchSwipe = Utils.findRequiredViewAsType(source, R.id.search_swipe, "field 'searchSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPublicActivity target = this.target;
    // unbind works once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, which callbacks arriving late must allow
    // for.
    target.cancelTv = null;
    target.searchEt = null;
    target.searchLayout = null;
    target.searchRv = null;
    target.searchSwipe = null;

    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
  }
}
