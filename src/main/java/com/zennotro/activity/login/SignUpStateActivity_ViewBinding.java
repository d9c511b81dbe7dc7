/*
 * Binds SignUpStateActivity's back icon, title text and indexed list to its fields, and routes
 * clicks on the back icon to onViewClicked. Each view is required under the given root, which
 * defaults to the window's decor view. unbind clears the fields and detaches the listener. It
 * works once; a second call throws IllegalStateException.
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

public class SignUpStateActivity_ViewBinding implements Unbinder {
    private SignUpStateActivity target;

    private View leftIvView;

    @UiThread
    public SignUpStateActivity_ViewBinding(SignUpStateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignUpStateActivity_ViewBinding(final SignUpStateActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
        target.leftIv = Utils.castView(view, R.id.left_iv, "field 'leftIv'", ImageView.class);
        // The back icon view is kept so unbind can remove its click listener.
        leftIvView = view;
        // The debouncing listener filters out rapid repeat clicks before calling doClick.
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
        SignUpStateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftIv = null;
        target.titleTv = null;
        target.codeLayout = null;

        leftIvView.setOnClickListener(null);
        leftIvView = null;
    }
}
