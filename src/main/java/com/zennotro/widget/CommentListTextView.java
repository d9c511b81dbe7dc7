/*
 * Builds one spannable text from a comment list, one line per comment, and routes taps to a
 * listener. setData writes each line as the name, an optional reply word and reply-to name, then
 * ": " and the text. Each name and each whole line gets a NameSpan that carries the comment's
 * index and role. LinkMovementMethod delivers span taps. The view's own click listener fires on
 * taps as well, and the spanClicked flag lets it drop the taps a span already handled.
 */
package com.zennotro.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zennotro.bean.CommentResource;

import java.util.ArrayList;

/**
 * 评论列表，每条一行："名字: 内容" 或 "名字 回复 对方名字: 内容"
 * 名字、对方名字和整行分别可点击；点其它地方回调 onOtherClick
 */
public class CommentListTextView extends TextView {

    /**
     * talkStr, talkColor and commentColor are baked into spans by setData, so changing them takes
     * effect only on the next setData; nameColor is read at draw time.
     */
    private int nameColor = 0xFF576B95;
    private int commentColor = 0xFF333333;
    private int talkColor = 0xFF333333;
    private String talkStr = "reply";

    /**
     * Kept by reference, not copied; NameSpan looks up its index here at click time.
     */
    private ArrayList<CommentResource> mDatas;
    private onCommentListener mListener;
    private boolean spanClicked;

    public CommentListTextView(Context context) {
        super(context);
        init();
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        // 0 is a transparent highlight, so a tapped span gets no colored background.
        setHighlightColor(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a span was clicked in the same gesture
                if (spanClicked) {
                    // Cleared here so the next tap outside a span reaches onOtherClick; this
                    // depends on the span's onClick running before this listener in the same tap.
                    spanClicked = false;
                    return;
                }
                if (mListener != null) {
                    mListener.onOtherClick();
                }
            }
        });
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public void setCommentColor(int commentColor) {
        this.commentColor = commentColor;
    }

    public void setTalkStr(String talkStr) {
        this.talkStr = talkStr;
    }

    public void setTalkColor(int talkColor) {
        this.talkColor = talkColor;
    }

    public void setData(ArrayList<CommentResource> datas) {
        mDatas = datas;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CommentResource comment = datas.get(i);
                if (i > 0) {
                    builder.append("\n");
                }
                // The line start for the ITEM span is taken after the newline, so the separator is
                // not part of the clickable line.
                int lineStart = builder.length();

                int start = builder.length();
                builder.append(nullToEmpty(comment.getName()));
                builder.setSpan(new NameSpan(i, NameSpan.NAME), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                String replyName = comment.getReplyName();
                // A null or empty replyName gives the short form. For example, name "A", reply "B"
                // and text "hi" with the default word yield "A reply B: hi".
                if (replyName != null && replyName.length() > 0) {
                    builder.append(" ");
                    start = builder.length();
                    builder.append(talkStr);
                    builder.setSpan(new ForegroundColorSpan(talkColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                    start = builder.length();
                    builder.append(replyName);
                    builder.setSpan(new NameSpan(i, NameSpan.TO_NAME), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                start = builder.length();
                builder.append(": ");
                builder.append(nullToEmpty(comment.getText()));
                builder.setSpan(new ForegroundColorSpan(commentColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // the whole line answers a tap outside the names
                builder.setSpan(new NameSpan(i, NameSpan.ITEM), lineStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A null list leaves the text empty.
        setText(builder);
    }

    public void setonCommentListener(onCommentListener listener) {
        mListener = listener;
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    private class NameSpan extends ClickableSpan {

        static final int NAME = 0;
        static final int TO_NAME = 1;
        static final int ITEM = 2;

        private final int position;
        private final int type;

        NameSpan(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            // Set before the listener check, so the view's click listener skips this tap even when
            // no listener is registered.
            spanClicked = true;
            if (mListener == null) {
                return;
            }
            CommentResource comment = mDatas.get(position);
            if (type == NAME) {
                mListener.onNickNameClick(position, comment);
            } else if (type == TO_NAME) {
                mListener.onToNickNameClick(position, comment);
            } else {
                mListener.onCommentItemClick(position, comment);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // ITEM spans leave the paint color alone, which keeps the comment and reply-word
            // colors already set; names take nameColor.
            if (type != ITEM) {
                ds.setColor(nameColor);
            }
            ds.setUnderlineText(false);
        }
    }

    public interface onCommentListener {
        void onNickNameClick(int position, CommentResource mInfo);

        void onToNickNameClick(int position, CommentResource mInfo);

        void onCommentItemClick(int position, CommentResource mInfo);

        void onOtherClick();
    }
}
