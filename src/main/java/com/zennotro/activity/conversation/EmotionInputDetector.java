/*
 * Built as a chain: with(activity) gets the input manager, the three bind methods look views up by
 * id and attach listeners, and build hides the keyboard. The listeners read mEmotionView only when
 * they fire, so setEmotionView must run before the first touch or tap. build, showSoftInput and
 * hideSoftInput all use mEditText, so bindToEditText must come first. Each time the keyboard is
 * asked for or the panel is shown, the optional IKeyboardChange listener is told.
 */
package com.zennotro.activity.conversation;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches the bottom of the chat between the soft keyboard and the face panel: the emoji button
 * toggles the panel, a touch on the edit box brings the keyboard back.
 */
public class EmotionInputDetector {

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionView;
    private EditText mEditText;
    private IKeyboardChange mKeyboardChange;

    /**
     * Private, so instances come only from with.
     */
    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(int id) {
        mEmotionView = mActivity.findViewById(id);
        return this;
    }

    public EmotionInputDetector bindToEditText(int id) {
        mEditText = (EditText) mActivity.findViewById(id);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击输入框：收起表情面板，弹出键盘
                    if (mEmotionView.isShown()) {
                        mEmotionView.setVisibility(View.GONE);
                    }
                    showSoftInput();
                }
                // Returning false lets the edit box still handle the touch as usual, so focus and
                // cursor placement keep working.
                return false;
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(int id) {
        mActivity.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionView.isShown()) {
                    mEmotionView.setVisibility(View.GONE);
                    showSoftInput();
                } else {
                    // The keyboard is hidden before the panel is shown, so the two do not open
                    // together.
                    hideSoftInput();
                    mEmotionView.setVisibility(View.VISIBLE);
                    notifyPanelChange();
                }
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        // 进入页面时不弹出键盘
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The keyboard may already be up, so it is hidden here as well.
        hideSoftInput();
        return this;
    }

    public void setOnKeyboardChangeListener(IKeyboardChange keyboardChange) {
        this.mKeyboardChange = keyboardChange;
    }

    private void showSoftInput() {
        // Focus goes to the edit box first, because the input manager shows the keyboard for the
        // focused view.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
        notifyPanelChange();
    }

    private void hideSoftInput() {
        // Uses the edit box's window token, so the edit box must be attached to a window.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifyPanelChange() {
        if (mKeyboardChange != null) {
            mKeyboardChange.switchShowPanelForAdjustPan();
        }
    }

    public interface IKeyboardChange {
        void switchShowPanelForAdjustPan();
    }
}
