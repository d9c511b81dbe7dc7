/*
 * Connects the request fragment's list and swipe fields to views in an inflated layout, failing if
 * either id is missing; unbind nulls both fields and throws if called a second time.
 */
package com.zennotro.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.MyRecyclerView;

public class MsgRequestFragment_ViewBinding implements Unbinder {
  private MsgRequestFragment target;

  @UiThread
  public MsgRequestFragment_ViewBinding(MsgRequestFragment target, View source) {
    this.target = target;

    target.requestRv = Utils.findRequiredViewAsType(source, R.id.request_rv, "field 'requestRv'", MyRecyclerView.class);
    target.requestSwipe = Utils.findRequiredViewAsType(source, R.id.request_swipe, "field 'requestSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgRequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail, and the nulled fields let the
    // fragment's pending callbacks see that the view is gone.
    this.target = null;

    target.requestRv = null;
    target.requestSwipe = null;
  }
}
