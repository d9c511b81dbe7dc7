/*
 * ButterKnife binding for MainActivity. The constructor finds seven required views in the source
 * view, casts each to its declared type and stores it in the activity's matching field. No
 * listeners are attached, so unbind only clears those fields and the stored target. A second
 * unbind call throws because the target is already null.
 */
package com.zennotro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennotro.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root that holds every view in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.mainHomeRb = Utils.findRequiredViewAsType(source, R.id.main_home_rb, "field 'mainHomeRb'", TextView.class);
    target.mainSocailRb = Utils.findRequiredViewAsType(source, R.id.main_socail_rb, "field 'mainSocailRb'", TextView.class);
    target.mainMsgRb = Utils.findRequiredViewAsType(source, R.id.main_msg_rb, "field 'mainMsgRb'", TextView.class);
    target.mainResRb = Utils.findRequiredViewAsType(source, R.id.main_res_rb, "field 'mainResRb'", TextView.class);
    target.mainMeRb = Utils.findRequiredViewAsType(source, R.id.main_me_rb, "field 'mainMeRb'", TextView.class);
    target.mMainMsgRedImg = Utils.findRequiredViewAsType(source, R.id.main_msg_red_img, "field 'mMainMsgRedImg'", ImageView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind: the target is cleared just below, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainHomeRb = null;
    target.mainSocailRb = null;
    target.mainMsgRb = null;
    target.mainResRb = null;
    target.mainMeRb = null;
    target.mMainMsgRedImg = null;
    target.mainContainer = null;
  }
}
