/*
 * Connects SocialFragment's annotated fields to the views of its layout, wires the nav sign click
 * to onViewClicked, and undoes both in unbind. The constructor finds each view by id under the
 * given root and fails at once if one is absent or of another type. It also keeps the clicked view
 * so its listener can be removed later. unbind may run only once; afterwards the fragment's view
 * fields are null.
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

public class SocialFragment_ViewBinding implements Unbinder {
    private SocialFragment target;

    /**
     * Holds the clicked view so unbind can clear its listener.
     */
    private View view2131296707;

    @UiThread
    public SocialFragment_ViewBinding(final SocialFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.nav_sign_iv, "field 'navSignIv' and method 'onViewClicked'");
        target.navSignIv = Utils.castView(view, R.id.nav_sign_iv, "field 'navSignIv'", ImageView.class);
        view2131296707 = view;
        // The debouncing listener drops extra clicks that arrive before the first one is handled,
        // and passes the clicked view on so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.socialStatusRb = Utils.findRequiredViewAsType(source, R.id.social_status_rb, "field 'socialStatusRb'", RadioButton.class);
        target.socialNetworksRb = Utils.findRequiredViewAsType(source, R.id.social_networks_rb, "field 'socialNetworksRb'", RadioButton.class);
        target.socialGroupRb = Utils.findRequiredViewAsType(source, R.id.social_group_rb, "field 'socialGroupRb'", RadioButton.class);
        target.socialRg = Utils.findRequiredViewAsType(source, R.id.social_rg, "field 'socialRg'", RadioGroup.class);
        target.statusIndexTv = Utils.findRequiredViewAsType(source, R.id.status_index_tv, "field 'statusIndexTv'", TextView.class);
        target.networksIndexTv = Utils.findRequiredViewAsType(source, R.id.networks_index_tv, "field 'networksIndexTv'", TextView.class);
        target.groupIndexTv = Utils.findRequiredViewAsType(source, R.id.group_index_tv, "field 'groupIndexTv'", TextView.class);
        target.socialContainer = Utils.findRequiredViewAsType(source, R.id.social_container, "field 'socialContainer'", FrameLayout.class);
        target.organIv = Utils.findRequiredViewAsType(source, R.id.organ_iv, "field 'organIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialFragment target = this.target;
        // Clearing the target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navSignIv = null;
        target.socialStatusRb = null;
        target.socialNetworksRb = null;
        target.socialGroupRb = null;
        target.socialRg = null;
        target.statusIndexTv = null;
        target.networksIndexTv = null;
        target.groupIndexTv = null;
        target.socialContainer = null;
        target.organIv = null;

        // Removing the listener drops the view's last reference back to the fragment.
        view2131296707.setOnClickListener(null);
        view2131296707 = null;
    }
}
