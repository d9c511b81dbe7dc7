/*
 * Connects TrackerStepActivity to its layout. Each annotated field is looked up under a root view,
 * checked for type and assigned. Taps on close_iv and start_tv go to onViewClicked through a
 * debouncing listener. The single-argument constructor uses the activity's window decor view as
 * the root. unbind reverses this by nulling the fields and removing both click listeners, and it
 * may be called only once.
 */
package com.zennotro.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennotro.R;

public class TrackerStepActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that null to detect a second call and throw
     * IllegalStateException.
     */
    private TrackerStepActivity target;

    /**
     * Held so that unbind can remove the click listeners set in the constructor.
     */
    private View closeIvView;
    private View startTvView;

    @UiThread
    public TrackerStepActivity_ViewBinding(TrackerStepActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrackerStepActivity_ViewBinding(final TrackerStepActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the view is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
        closeIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.averageSpeedTv = Utils.findRequiredViewAsType(source, R.id.average_speed_tv, "field 'averageSpeedTv'", TextView.class);
        target.caloriesTv = Utils.findRequiredViewAsType(source, R.id.calories_tv, "field 'caloriesTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.start_tv, "field 'startTv' and method 'onViewClicked'");
        target.startTv = Utils.castView(view, R.id.start_tv, "field 'startTv'", TextView.class);
        startTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.stepTv = Utils.findRequiredViewAsType(source, R.id.step_tv, "field 'stepTv'", TextView.class);
        target.stepLayout = Utils.findRequiredViewAsType(source, R.id.step_layout, "field 'stepLayout'", RelativeLayout.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", Chronometer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackerStepActivity target = this.target;
        // A second call would find target already null and fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeIv = null;
        target.averageSpeedTv = null;
        target.caloriesTv = null;
        target.startTv = null;
        target.stepTv = null;
        target.stepLayout = null;
        target.timeView = null;

        closeIvView.setOnClickListener(null);
        closeIvView = null;
        startTvView.setOnClickListener(null);
        startTvView = null;
    }
}
