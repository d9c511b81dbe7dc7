/*
 * Wires AccountTypeActivity's annotated fields and its back-arrow click to the views of its
 * layout, and clears them again in unbind. The constructor looks up each view by id and fails with
 * a descriptive exception if a view is missing or has the wrong type. Unbind nulls every field,
 * removes the click listener, and may be called only once.
 */
package com.zennotro.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class AccountTypeActivity_ViewBinding implements Unbinder {
  private AccountTypeActivity target;

  private View leftIvView;

  @UiThread
  public AccountTypeActivity_ViewBinding(AccountTypeActivity target) {
    // The one-argument form binds against the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountTypeActivity_ViewBinding(final AccountTypeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    // The view is kept so that unbind can detach its click listener later.
    leftIvView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a double tap on
    // the back arrow leads to a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.publicRb = Utils.findRequiredViewAsType(source, R.id.public_rb, "field 'publicRb'", RadioButton.class);
    target.privateRb = Utils.findRequiredViewAsType(source, R.id.private_rb, "field 'privateRb'", RadioButton.class);
    target.permissionRg = Utils.findRequiredViewAsType(source, R.id.permission_rg, "field 'permissionRg'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountTypeActivity target = this.target;
    // A second unbind throws here instead of failing later on the already-nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.publicRb = null;
    target.privateRb = null;
    target.permissionRg = null;

    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
