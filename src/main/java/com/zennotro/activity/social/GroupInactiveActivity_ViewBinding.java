/*
 * Looks up each bound view of GroupInactiveActivity by id, casts it to its field type and stores
 * it on the activity, and routes left_iv clicks to onViewClicked. unbind reverses this: it nulls
 * every field and detaches the click listener, and it can succeed only once.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.MyRecyclerView;

public class GroupInactiveActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds it null and throws.
   */
  private GroupInactiveActivity target;

  /**
   * Kept only so that unbind can remove the click listener from left_iv.
   */
  private View view2131296602;

  @UiThread
  public GroupInactiveActivity_ViewBinding(GroupInactiveActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupInactiveActivity_ViewBinding(final GroupInactiveActivity target, View source) {
    this.target = target;

    View view;
    // Throws if left_iv is missing from the layout; the description string names the field and the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    view2131296602 = view;
    // The debouncing listener keeps rapid repeated taps from calling onViewClicked several times
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.inactiveRv = Utils.findRequiredViewAsType(source, R.id.inactive_rv, "field 'inactiveRv'", MyRecyclerView.class);
    target.inactiveSwipe = Utils.findRequiredViewAsType(source, R.id.inactive_swipe, "field 'inactiveSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInactiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.inactiveRv = null;
    target.inactiveSwipe = null;

    // Detaching the listener stops later clicks from reaching an activity whose fields are already
    // null.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
  }
}
