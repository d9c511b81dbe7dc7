/*
 * Connects ResFragment's annotated fields to the views of its layout, wires the nav sign click to
 * onViewClicked, and undoes both in unbind. The constructor looks up each view by id under the
 * given root and fails at once if one is missing or of the wrong type. unbind clears every field
 * and the click listener.
 */
package com.zennotro.fragment.main;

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

public class ResFragment_ViewBinding implements Unbinder {
    private ResFragment target;

    /**
     * Holds the clicked view so unbind can remove its listener.
     */
    private View view2131296707;

    @UiThread
    public ResFragment_ViewBinding(final ResFragment target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.nav_sign_iv, "field 'navSignIv' and method 'onViewClicked'");
        target.navSignIv = Utils.castView(view, R.id.nav_sign_iv, "field 'navSignIv'", ImageView.class);
        view2131296707 = view;
        // The debouncing listener drops extra clicks that arrive before the first one has been
        // handled, so a quick double tap starts NavigationActivity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.publicRb = Utils.findRequiredViewAsType(source, R.id.public_rb, "field 'publicRb'", RadioButton.class);
        target.enterpriseRb = Utils.findRequiredViewAsType(source, R.id.enterprise_rb, "field 'enterpriseRb'", RadioButton.class);
        target.resRg = Utils.findRequiredViewAsType(source, R.id.res_rg, "field 'resRg'", RadioGroup.class);
        target.resContainer = Utils.findRequiredViewAsType(source, R.id.res_container, "field 'resContainer'", FrameLayout.class);
        target.organIv = Utils.findRequiredViewAsType(source, R.id.organ_iv, "field 'organIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ResFragment target = this.target;
        // Clearing the target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.navSignIv = null;
        target.publicRb = null;
        target.enterpriseRb = null;
        target.resRg = null;
        target.resContainer = null;
        target.organIv = null;

        // Removing the listener drops the view's last reference back to the fragment.
        view2131296707.setOnClickListener(null);
        view2131296707 = null;
    }
}
