/*
 * Checks under Robolectric that MyToast.showToast puts the given message into the msg_tv text view
 * of the toast it shows.
 */
package com.valtavan.multalbum.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.multalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyToastTest {

    @Test
    public void showToastPutsTheTextIntoTheToastLayout() {
        // The toast lives in a static field that outlives each test, so it is cleared first to
        // start as a fresh process would.
        MyToast.mToast = null;
        MyToast.showToast(RuntimeEnvironment.getApplication(), "Saved");
        Toast shown = ShadowToast.getLatestToast();
        TextView msg = (TextView) shown.getView().findViewById(R.id.msg_tv);
        assertEquals("Saved", msg.getText().toString());
    }
}
