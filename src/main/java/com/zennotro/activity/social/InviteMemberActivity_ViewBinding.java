/*
 * Connects InviteMemberActivity to its layout. Each required view is looked up under a root view,
 * cast to its field type and stored in the activity's fields. The left_iv and right_tv views get
 * DebouncingOnClickListener handlers that forward clicks to onViewClicked. Those two views are
 * also kept in fields of their own so that unbind can remove their listeners. unbind then nulls
 * every bound field and the target, and a second call throws.
 */
package com.zennotro.activity.social;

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

public class InviteMemberActivity_ViewBinding implements Unbinder {
  private InviteMemberActivity target;

  /**
   * Holds the left_iv view, kept only so unbind can clear its click listener.
   */
  private View view2131296602;

  /**
   * Holds the right_tv view for the same reason.
   */
  private View view2131296836;

  @UiThread
  public InviteMemberActivity_ViewBinding(InviteMemberActivity target) {
    // Searches from the window's decor view, so the content layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteMemberActivity_ViewBinding(final InviteMemberActivity target, View source) {
    this.target = target;

    View view;
    // The description text is what the lookup reports if the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditTextWithDel.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.selectRv = Utils.findRequiredViewAsType(source, R.id.select_rv, "field 'selectRv'", RecyclerView.class);
    target.selectSwipe = Utils.findRequiredViewAsType(source, R.id.select_swipe, "field 'selectSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteMemberActivity target = this.target;
    // Clearing target first makes any later unbind call fail here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.searchEt = null;
    target.tipTv = null;
    target.selectRv = null;
    target.selectSwipe = null;

    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
  }
}
