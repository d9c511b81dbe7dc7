/*
 * Binds the sign-up personal screen's views into fields of the activity and sends clicks on six
 * views to its one onViewClicked handler. The constructor looks up each view by id. The lookup
 * helpers fail when a view is missing or has the wrong type, and the quoted description appears in
 * that error. Each clickable view is also kept in a field here, so that unbind can remove its
 * listener after clearing the activity's fields. unbind can run only once per binding; a second
 * call throws.
 */
package com.zennotro.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class SignUpPersonalActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled in. unbind sets this to null, and that null is how a repeated
     * unbind is detected.
     */
    private SignUpPersonalActivity target;

    /**
     * These views are held only so unbind can detach their click listeners. The left icon has a
     * listener but no matching field in the activity.
     */
    private View weightLayoutView;
    private View heightLayoutView;
    private View skipTvView;
    private View nextBtnView;
    private View rightTvView;
    private View leftIvView;

    @UiThread
    public SignUpPersonalActivity_ViewBinding(SignUpPersonalActivity target) {
        // Searches the window's decor view, so ids are found anywhere in the window content. This
        // works only after the activity has set its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignUpPersonalActivity_ViewBinding(final SignUpPersonalActivity target, View source) {
        this.target = target;

        // One holder reused for each clickable view through lookup, cast and listener
        // registration.
        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.maleRb = Utils.findRequiredViewAsType(source, R.id.male_rb, "field 'maleRb'", RadioButton.class);
        target.femaleRb = Utils.findRequiredViewAsType(source, R.id.female_rb, "field 'femaleRb'", RadioButton.class);
        target.sexRg = Utils.findRequiredViewAsType(source, R.id.sex_rg, "field 'sexRg'", RadioGroup.class);
        target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'weightTv'", TextView.class);
        target.weightIv = Utils.findRequiredViewAsType(source, R.id.weight_iv, "field 'weightIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.weight_layout, "field 'weightLayout' and method 'onViewClicked'");
        target.weightLayout = Utils.castView(view, R.id.weight_layout, "field 'weightLayout'", LinearLayout.class);
        weightLayoutView = view;
        // Every listener forwards to the same handler, which tells the views apart by the View it
        // receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.heightTv = Utils.findRequiredViewAsType(source, R.id.height_tv, "field 'heightTv'", TextView.class);
        target.heightIv = Utils.findRequiredViewAsType(source, R.id.height_iv, "field 'heightIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.height_layout, "field 'heightLayout' and method 'onViewClicked'");
        target.heightLayout = Utils.castView(view, R.id.height_layout, "field 'heightLayout'", LinearLayout.class);
        heightLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_tv, "field 'skipTv' and method 'onViewClicked'");
        target.skipTv = Utils.castView(view, R.id.skip_tv, "field 'skipTv'", TextView.class);
        skipTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
        target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
        nextBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.personalLayout = Utils.findRequiredViewAsType(source, R.id.personal_layout, "field 'personalLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onViewClicked'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.nextLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'nextLayout'", LinearLayout.class);
        // This view is bound only for its click, so the activity gets no field for it and the
        // description names just the method.
        view = Utils.findRequiredView(source, R.id.left_iv, "method 'onViewClicked'");
        leftIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SignUpPersonalActivity target = this.target;
        // Because target is cleared right after this check, any later call to unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.maleRb = null;
        target.femaleRb = null;
        target.sexRg = null;
        target.weightTv = null;
        target.weightIv = null;
        target.weightLayout = null;
        target.heightTv = null;
        target.heightIv = null;
        target.heightLayout = null;
        target.skipTv = null;
        target.nextBtn = null;
        target.personalLayout = null;
        target.rightTv = null;
        target.nextLayout = null;

        // Removing the listeners before dropping the references stops a view that outlives the
        // binding from calling back into the activity.
        weightLayoutView.setOnClickListener(null);
        weightLayoutView = null;
        heightLayoutView.setOnClickListener(null);
        heightLayoutView = null;
        skipTvView.setOnClickListener(null);
        skipTvView = null;
        nextBtnView.setOnClickListener(null);
        nextBtnView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        leftIvView.setOnClickListener(null);
        leftIvView = null;
    }
}
