/*
 * Connects the activity's annotated fields and click handler to views in its layout. Each required
 * view is looked up by id and cast to the field's type, and five clickable views get a debouncing
 * listener that forwards to onViewClicked. The one-argument constructor uses the window's decor
 * view as the root for these lookups. unbind clears the target's fields and removes the listeners,
 * and may run only once, since a second call throws.
 */
package com.zennotro.activity.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.EditTextWithDel;

public class ExpertiseEditActivity_ViewBinding implements Unbinder {
  private ExpertiseEditActivity target;

  /**
   * These five views are kept here so unbind can still remove their listeners after the target's
   * fields have been cleared.
   */
  private View leftIvView;
  private View rightTvView;
  private View addIvView;
  private View locationLayoutView;
  private View healthActivityLayoutView;

  @UiThread
  public ExpertiseEditActivity_ViewBinding(ExpertiseEditActivity target) {
    // Lookups start at the decor view, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpertiseEditActivity_ViewBinding(final ExpertiseEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onViewClicked'");
    target.addIv = Utils.castView(view, R.id.add_iv, "field 'addIv'", ImageView.class);
    addIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imgRv = Utils.findRequiredViewAsType(source, R.id.img_rv, "field 'imgRv'", RecyclerView.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'titleEt'", EditTextWithDel.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location_layout, "field 'locationLayout' and method 'onViewClicked'");
    target.locationLayout = Utils.castView(view, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    locationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.healthActivityTv = Utils.findRequiredViewAsType(source, R.id.health_activity_tv, "field 'healthActivityTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.health_activity_layout, "field 'healthActivityLayout' and method 'onViewClicked'");
    target.healthActivityLayout = Utils.castView(view, R.id.health_activity_layout, "field 'healthActivityLayout'", LinearLayout.class);
    healthActivityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.descEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descEt'", EditText.class);
    target.descLayout = Utils.findRequiredViewAsType(source, R.id.desc_layout, "field 'descLayout'", LinearLayout.class);
    target.expertiseLayout = Utils.findRequiredViewAsType(source, R.id.expertise_layout, "field 'expertiseLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means the bindings were already cleared; the local copy lets the fields be
    // reset after this.target is nulled.
    ExpertiseEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.addIv = null;
    target.imgRv = null;
    target.titleEt = null;
    target.locationTv = null;
    target.locationLayout = null;
    target.healthActivityTv = null;
    target.healthActivityLayout = null;
    target.descEt = null;
    target.descLayout = null;
    target.expertiseLayout = null;

    // Removing the listeners drops their references to the target, so the views no longer call
    // back into the activity.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    addIvView.setOnClickListener(null);
    addIvView = null;
    locationLayoutView.setOnClickListener(null);
    locationLayoutView = null;
    healthActivityLayoutView.setOnClickListener(null);
    healthActivityLayoutView = null;
  }
}
