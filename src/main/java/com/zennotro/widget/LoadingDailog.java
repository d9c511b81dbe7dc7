/*
 * A dialog that builds its view in code: a spinner over an optional line of white text, on a
 * rounded, translucent dark panel. Back presses and outside taps cannot close it, so the caller
 * must call dismissDailog. showDialog and dismissDailog check isShowing first, so a repeated call
 * does nothing extra.
 */
package com.zennotro.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的对话框：转圈加一行文字（如上传进度 "37%"），不可取消
 */
public class LoadingDailog extends Dialog {

    private TextView dialogTv;

    /**
     * Each call builds a new dialog; nothing is shared between calls.
     */
    public static LoadingDailog getInstance(Activity activity) {
        return new LoadingDailog(activity);
    }

    public LoadingDailog(Context context) {
        super(context);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        dialogTv = new TextView(context);
        dialogTv.setTextColor(Color.WHITE);
        dialogTv.setGravity(Gravity.CENTER);
        dialogTv.setPadding(0, padding / 2, 0, 0);
        // Hidden until setDialogTv gives it text; after that it stays visible for later shows.
        dialogTv.setVisibility(View.GONE);
        layout.addView(dialogTv);

        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字
     */
    public void setDialogTv(String text) {
        dialogTv.setText(text);
        dialogTv.setVisibility(View.VISIBLE);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDailog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
