/*
 * Extends JsonCallback so that a LoadingDailog is on screen while a request runs. Each constructor
 * creates the dialog from the given Activity. onStart shows it after the parent's work, and
 * onFinish dismisses it after the parent's work. The isShowing checks stop a repeated start from
 * showing it twice and stop a finish without a visible dialog from dismissing it.
 */
package com.zennotro.callback;

import android.app.Activity;

import com.lzy.okgo.request.base.Request;
import com.zennotro.widget.LoadingDailog;

import java.lang.reflect.Type;

/**
 * A JsonCallback that shows a loading dialog from the start of the request until it finishes.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    /**
     * Created once per callback object in every constructor, so it is never null in onStart or
     * onFinish; protected so subclasses can reach it.
     */
    protected LoadingDailog dialog;

    private void initDialog(Activity activity) {
        dialog = new LoadingDailog(activity);
    }

    public DialogCallback(Activity activity) {
        super(activity);
        initDialog(activity);
    }

    public DialogCallback(Activity activity, Class<T> clazz) {
        super(activity, clazz);
        initDialog(activity);
    }

    public DialogCallback(Activity activity, Type type) {
        super(activity, type);
        initDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // JsonCallback adds the Authorization header here
        super.onStart(request);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        // The parent's finish runs first, then the dialog is dismissed if it is still visible.
        super.onFinish();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
