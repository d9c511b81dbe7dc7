/*
 * Connects ManagePublicActivity to its layout. The constructor finds the back image, title, list
 * and refresh views by id, stores them in the activity's fields and routes back-image clicks
 * through a debouncing listener to onViewClicked. unbind undoes this once: it clears the fields
 * and the listener, and a second call throws.
 */
package com.zennotro.activity.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;

public class ManagePublicActivity_ViewBinding implements Unbinder {
  private ManagePublicActivity target;

  /**
   * Kept so unbind can detach the click listener, which holds a reference to the activity.
   */
  private View leftIvView;

  @UiThread
  public ManagePublicActivity_ViewBinding(ManagePublicActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagePublicActivity_ViewBinding(final ManagePublicActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is absent or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.manageRv = Utils.findRequiredViewAsType(source, R.id.manage_rv, "field 'manageRv'", MyRecyclerView.class);
    target.manageSwipe = Utils.findRequiredViewAsType(source, R.id.manage_swipe, "field 'manageSwipe'", CustomSwipeToRefresh.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagePublicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of repeating the work.
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.manageRv = null;
    target.manageSwipe = null;

    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
