/*
 * Connects SearchMemberActivity to its layout. The constructor looks up each required view by id,
 * assigns it to the activity's matching field, and sends debounced clicks on the cancel text to
 * onViewClicked along with the clicked view. unbind nulls those fields and detaches the click
 * listener.
 */
package com.zennotro.activity.social;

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

public class SearchMemberActivity_ViewBinding implements Unbinder {
  private SearchMemberActivity target;

  private View cancelTvView;

  @UiThread
  public SearchMemberActivity_ViewBinding(SearchMemberActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMemberActivity_ViewBinding(final SearchMemberActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view lets onViewClicked switch on its id.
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
    SearchMemberActivity target = this.target;
    // Bindings can be cleared only once; a second call throws rather than touch views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelTv = null;
    target.searchEt = null;
    target.searchLayout = null;
    target.searchRv = null;
    target.searchSwipe = null;

    // cancelTvView keeps the view after the activity's field is nulled, so the listener can still
    // be removed.
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
  }
}
