/*
 * Connects an inbox fragment's fields to views in an inflated layout and routes taps on the send
 * icon to its onViewClicked handler. unbind undoes both and can run only once, since a second call
 * finds target cleared and throws.
 */
package com.zennotro.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;

public class MsgInboxFragment_ViewBinding implements Unbinder {
  private MsgInboxFragment target;

  /**
   * Kept so that unbind can detach the click listener from the send icon after the fragment's
   * fields are cleared.
   */
  private View view2131296877;

  @UiThread
  public MsgInboxFragment_ViewBinding(final MsgInboxFragment target, View source) {
    this.target = target;

    View view;
    target.inboxRv = Utils.findRequiredViewAsType(source, R.id.inbox_rv, "field 'inboxRv'", MyRecyclerView.class);
    target.inboxSwipe = Utils.findRequiredViewAsType(source, R.id.inbox_swipe, "field 'inboxSwipe'", CustomSwipeToRefresh.class);
    view = Utils.findRequiredView(source, R.id.send_iv, "field 'sendIv' and method 'onViewClicked'");
    target.sendIv = Utils.castView(view, R.id.send_iv, "field 'sendIv'", ImageView.class);
    view2131296877 = view;
    // The debouncing listener ignores a tap that arrives right after one it already handled, so a
    // fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgInboxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inboxRv = null;
    target.inboxSwipe = null;
    target.sendIv = null;

    view2131296877.setOnClickListener(null);
    view2131296877 = null;
  }
}
