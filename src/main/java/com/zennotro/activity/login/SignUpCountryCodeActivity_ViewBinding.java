/*
 * Connects SignUpCountryCodeActivity's view fields to the views in its layout and sends clicks on
 * the back arrow to its onViewClicked method. The constructors look up each view by id, store it
 * on the target and register the click listener; unbind later clears those fields and the
 * listener. The back-arrow view is also kept here so its listener can be removed during unbind.
 */
package com.zennotro.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

import me.yokeyword.indexablerv.IndexableLayout;

public class SignUpCountryCodeActivity_ViewBinding implements Unbinder {
  private SignUpCountryCodeActivity target;

  private View leftIvView;

  @UiThread
  public SignUpCountryCodeActivity_ViewBinding(SignUpCountryCodeActivity target) {
    // Uses the window's decor view as the root to search, so every view in the activity layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpCountryCodeActivity_ViewBinding(final SignUpCountryCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the description string is used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
    leftIvView = view;
    // A DebouncingOnClickListener ignores a second click that arrives while the previous one is
    // still being handled, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", IndexableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpCountryCodeActivity target = this.target;
    // A second unbind call fails here because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.codeLayout = null;

    // Removing the listener drops the anonymous class, which holds a reference to the activity.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
  }
}
