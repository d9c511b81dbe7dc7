/*
 * Wires a MyProfileActivity to the views of its window: it looks each view up by id under a root
 * view, casts it to the field's type and stores it in the activity's field. Ten of those views
 * also get a click listener that forwards to the activity's single onViewClicked method, and each
 * of them is kept in a private field here as well. unbind reverses both steps by nulling the
 * activity's fields and detaching those listeners, and it may run only once per instance.
 */
package com.zennotro.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;
import com.zennotro.widget.RoundImageView;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private MyProfileActivity target;

  /**
   * Each of the ten View fields below holds one clickable view found in the constructor, kept only
   * so unbind can remove its listener afterwards.
   */
  private View view7acc;

  private View view7d5b;

  private View view7677;

  private View view79cb;

  private View view7529;

  private View view75c7;

  private View view794a;

  private View view7e59;

  private View view7910;

  private View view7532;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity window
    // are found; the content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    // Stored first so unbind can later reach the same activity even though the listeners capture
    // the constructor parameter.
    this.target = target;

    View view;
    // The lookup and the cast are split for clickable views because the same view is needed twice,
    // once for the field and once for the listener; a missing id makes the lookup throw with this
    // description in the message.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    // Kept so unbind can detach this listener without going through the activity field, which it
    // nulls first.
    view7acc = view;
    // Every listener calls the same onViewClicked with the clicked view, so the activity tells the
    // ten sources apart by view id; the debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one call, which throws if the view is
    // absent or has another type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.head_iv, "field 'headIv' and method 'onViewClicked'");
    target.headIv = Utils.castView(view, R.id.head_iv, "field 'headIv'", RoundImageView.class);
    view7d5b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.firstTv = Utils.findRequiredViewAsType(source, R.id.first_tv, "field 'firstTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.first_layout, "field 'firstLayout' and method 'onViewClicked'");
    target.firstLayout = Utils.castView(view, R.id.first_layout, "field 'firstLayout'", LinearLayout.class);
    view7677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lastTv = Utils.findRequiredViewAsType(source, R.id.last_tv, "field 'lastTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.last_layout, "field 'lastLayout' and method 'onViewClicked'");
    target.lastLayout = Utils.castView(view, R.id.last_layout, "field 'lastLayout'", LinearLayout.class);
    view79cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mobileTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mobile_layout, "field 'mobileLayout' and method 'onViewClicked'");
    target.mobileLayout = Utils.castView(view, R.id.mobile_layout, "field 'mobileLayout'", LinearLayout.class);
    view7529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout' and method 'onViewClicked'");
    target.emailLayout = Utils.castView(view, R.id.email_layout, "field 'emailLayout'", LinearLayout.class);
    view75c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.birthTv = Utils.findRequiredViewAsType(source, R.id.birth_tv, "field 'birthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birth_layout, "field 'birthLayout' and method 'onViewClicked'");
    target.birthLayout = Utils.castView(view, R.id.birth_layout, "field 'birthLayout'", LinearLayout.class);
    view794a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location_layout, "field 'locationLayout' and method 'onViewClicked'");
    target.locationLayout = Utils.castView(view, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    view7e59 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.healthTv = Utils.findRequiredViewAsType(source, R.id.health_tv, "field 'healthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.health_layout, "field 'healthLayout' and method 'onViewClicked'");
    target.healthLayout = Utils.castView(view, R.id.health_layout, "field 'healthLayout'", LinearLayout.class);
    view7910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.subscriptionTv = Utils.findRequiredViewAsType(source, R.id.subscription_tv, "field 'subscriptionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscription_layout, "field 'subscriptionLayout' and method 'onViewClicked'");
    target.subscriptionLayout = Utils.castView(view, R.id.subscription_layout, "field 'subscriptionLayout'", LinearLayout.class);
    view7532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last two views are bound without listeners, so nothing about them is tracked for unbind.
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profile_layout, "field 'profileLayout'", LinearLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target has been
    // nulled.
    MyProfileActivity target = this.target;
    // A second unbind, or unbind after clearing, fails here instead of touching null view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 23 activity fields the constructor set, so the activity no longer holds the
    // views after unbinding.
    target.leftIv = null;
    target.titleTv = null;
    target.rightTv = null;
    target.titleLayout = null;
    target.headIv = null;
    target.firstTv = null;
    target.firstLayout = null;
    target.lastTv = null;
    target.lastLayout = null;
    target.mobileTv = null;
    target.mobileLayout = null;
    target.emailTv = null;
    target.emailLayout = null;
    target.birthTv = null;
    target.birthLayout = null;
    target.locationTv = null;
    target.locationLayout = null;
    target.healthTv = null;
    target.healthLayout = null;
    target.subscriptionTv = null;
    target.subscriptionLayout = null;
    target.profileLayout = null;
    target.nameTv = null;

    // Removing each listener matters because the anonymous listeners hold the activity; nulling
    // the field afterwards drops this binding's own hold on the view.
    view7acc.setOnClickListener(null);
    view7acc = null;
    view7d5b.setOnClickListener(null);
    view7d5b = null;
    view7677.setOnClickListener(null);
    view7677 = null;
    view79cb.setOnClickListener(null);
    view79cb = null;
    view7529.setOnClickListener(null);
    view7529 = null;
    view75c7.setOnClickListener(null);
    view75c7 = null;
    view794a.setOnClickListener(null);
    view794a = null;
    view7e59.setOnClickListener(null);
    view7e59 = null;
    view7910.setOnClickListener(null);
    view7910 = null;
    view7532.setOnClickListener(null);
    view7532 = null;
  }
}
