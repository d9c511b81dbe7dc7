/*
 * Shows short messages through one shared Toast with a custom layout. The Toast and its text view
 * are built on first use and then reused, so each later message replaces the text of that same
 * Toast.
 */
package com.valtavan.multalbum.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.multalbum.R;

public class MyToast {

    /**
     * Shared by every caller. The Context given on the first call stays held by it for as long as
     * the class is loaded.
     */
    public static Toast mToast;

    private static TextView msgTv;

    /**
     * Builds the Toast only when none exists yet. Every call after that reuses it and changes only
     * its text.
     */
    public static void showToast(Context context, int stringId) {
        if(mToast == null){
            initToast(context);
        }
        msgTv.setText(stringId);
        mToast.show();
    }


    public static void showToast(Context context, String string) {
        if(mToast == null){
            initToast(context);
        }
        msgTv.setText(string);
        mToast.show();
    }


    /**
     * Sets mToast and msgTv together. Calling it again replaces both, and the old Toast is no
     * longer shown.
     */
    public static void initToast(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
        msgTv = (TextView) layout.findViewById(R.id.msg_tv);
        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
    }

    /**
     * Does nothing if no Toast was ever built. The Toast is kept, so the next showToast reuses it.
     */
    public static void cancelToast() {
        if(mToast != null){
            mToast.cancel();
        }
    }

}
