/*
 * Connects SocialEnrollActivity's annotated fields to the views in its layout and sends back-arrow
 * clicks to onViewClicked. The constructor finds each view by id under a root view. unbind clears
 * those fields and the listener, and it may run only once per binding.
 */
package com.zennotro.activity.social;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class SocialEnrollActivity_ViewBinding implements Unbinder {
  private SocialEnrollActivity target;

  private View leftIvView;

  @UiThread
  public SocialEnrollActivity_ViewBinding(SocialEnrollActivity target) {
    // Roots the lookups at the decor view, so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialEnrollActivity_ViewBinding(final SocialEnrollActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails the lookup with a message naming the field and method.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // The debounced listener drops rapid repeat taps; the clicked view is not passed on because
    // onViewClicked takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.challengeRb = Utils.findRequiredViewAsType(source, R.id.challenge_rb, "field 'challengeRb'", RadioButton.class);
    target.eventRb = Utils.findRequiredViewAsType(source, R.id.event_rb, "field 'eventRb'", RadioButton.class);
    target.enrollRg = Utils.findRequiredViewAsType(source, R.id.enroll_rg, "field 'enrollRg'", RadioGroup.class);
    target.enrollContainer = Utils.findRequiredViewAsType(source, R.id.enroll_container, "field 'enrollContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialEnrollActivity target = this.target;
    // Refuses a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.challengeRb = null;
    target.eventRb = null;
    target.enrollRg = null;
    target.enrollContainer = null;

    // Removes the listener, so the view stops referring to the activity.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
