/*
 * Touch gesture detector contract: takes MotionEvents and reports to an OnGestureListener.
 */
package uk.syviza.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
