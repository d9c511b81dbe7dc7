/*
 * Shows the people who liked something as a comma-separated line of names. Each name is backed by
 * a ClickableSpan that reports its index and record. LinkMovementMethod sends taps on a name to
 * its span, and the view's own click listener handles other taps. A tap on a name also reaches the
 * view's click listener, so the span sets spanClicked and the listener clears it and skips
 * onOtherClick.
 */
package com.zennotro.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zennotro.bean.LikeResource;

import java.util.ArrayList;

/**
 * 点赞的人：名字用逗号隔开，每个名字可点击；点其它地方回调 onOtherClick
 */
public class PraiseTextView extends TextView {

    private static final int DEFAULT_NAME_COLOR = 0xFF576B95;

    /**
     * Kept so each span can hand its listener the record at its index; setData replaces it
     * together with the spans.
     */
    private ArrayList<LikeResource> mDatas;
    private onPraiseClickListener mListener;
    /**
     * Set by a name span and cleared by the next view click, which links the two callbacks of one
     * tap.
     */
    private boolean spanClicked;

    public PraiseTextView(Context context) {
        super(context);
        init();
    }

    public PraiseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 keeps a pressed span from being drawn with a highlight
        // background.
        setHighlightColor(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a name span was clicked in the same gesture
                if (spanClicked) {
                    spanClicked = false;
                    return;
                }
                if (mListener != null) {
                    mListener.onOtherClick();
                }
            }
        });
    }

    public void setData(ArrayList<LikeResource> datas) {
        mDatas = datas;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Separators go before every name except the first, so there is no leading or
                // trailing comma.
                if (i > 0) {
                    builder.append(", ");
                }
                String name = datas.get(i).getName();
                // A null name becomes an empty span, which keeps each span's index equal to its
                // list position.
                if (name == null) {
                    name = "";
                }
                int start = builder.length();
                builder.append(name);
                // EXCLUSIVE_EXCLUSIVE keeps the neighbouring separators out of the span, so only
                // the name itself is clickable.
                builder.setSpan(new NameSpan(i), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    public void setonPraiseListener(onPraiseClickListener listener) {
        mListener = listener;
    }

    private class NameSpan extends ClickableSpan {

        private final int position;

        NameSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            spanClicked = true;
            if (mListener != null) {
                mListener.onClick(position, mDatas.get(position));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with a fixed name colour and no underline.
            ds.setColor(DEFAULT_NAME_COLOR);
            ds.setUnderlineText(false);
        }
    }

    public interface onPraiseClickListener {
        void onClick(int position, LikeResource mPraiseInfo);

        void onOtherClick();
    }
}
