/*
 * Binds the navigation screen's pager, close icon, four radio buttons and radio group to the
 * activity's fields, and sends taps on the close icon to its no-argument onViewClicked. A lookup
 * throws if an id is missing or holds another widget class. unbind() may be called once; it clears
 * the fields and the close icon's listener.
 */
package com.zennotro.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class NavigationActivity_ViewBinding implements Unbinder {
  private NavigationActivity target;

  /**
   * Kept apart from target.closeIv because unbind() nulls that field before it removes the
   * listener.
   */
  private View closeIvView;

  @UiThread
  public NavigationActivity_ViewBinding(NavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavigationActivity_ViewBinding(final NavigationActivity target, View source) {
    this.target = target;

    View view;
    target.navPager = Utils.findRequiredViewAsType(source, R.id.nav_pager, "field 'navPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view because it is wired to only this one view.
        target.onViewClicked();
      }
    });
    target.oneRb = Utils.findRequiredViewAsType(source, R.id.one_rb, "field 'oneRb'", RadioButton.class);
    target.twoRb = Utils.findRequiredViewAsType(source, R.id.two_rb, "field 'twoRb'", RadioButton.class);
    target.threeRb = Utils.findRequiredViewAsType(source, R.id.three_rb, "field 'threeRb'", RadioButton.class);
    target.fourRb = Utils.findRequiredViewAsType(source, R.id.four_rb, "field 'fourRb'", RadioButton.class);
    target.navRg = Utils.findRequiredViewAsType(source, R.id.nav_rg, "field 'navRg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationActivity target = this.target;
    // A second call throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navPager = null;
    target.closeIv = null;
    target.oneRb = null;
    target.twoRb = null;
    target.threeRb = null;
    target.fourRb = null;
    target.navRg = null;

    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
