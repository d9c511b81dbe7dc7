/*
 * Sets itself up as a seven-column grid whose adapter and click handler both index the same FACES
 * array, so grid position n is FACES[n]. A tap wraps that face in a SpannableString and passes it
 * to the listener set by setEmotionClickListener, if one is set.
 */
package com.zennotro.activity.conversation.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板：a grid of Unicode emoji; a tap hands the face to the EmotionClickListener.
 */
public class ChatFaceView extends GridView {

    /**
     * 28 faces fill four full rows of seven; adding one more starts a partly filled fifth row.
     */
    private static final String[] FACES = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE09", "\uD83D\uDE0A",
            "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE10", "\uD83D\uDE14", "\uD83D\uDE22",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F",
            "\uD83D\uDCAA", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF89", "\uD83C\uDFC3", "\uD83D\uDEB4", "\u26BD"};

    /**
     * Null until set, and taps are ignored until then.
     */
    private EmotionClickListener mListener;

    public ChatFaceView(Context context) {
        this(context, null);
    }

    public ChatFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setAdapter(new FaceAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onNormalFaceClick(new SpannableString(FACES[position]));
                }
            }
        });
    }

    public void setEmotionClickListener(EmotionClickListener listener) {
        this.mListener = listener;
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FACES.length;
        }

        @Override
        public Object getItem(int position) {
            return FACES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps the styling from its first build, and only the text changes
            // per position.
            TextView faceTv = (TextView) convertView;
            if (faceTv == null) {
                faceTv = new TextView(getContext());
                faceTv.setGravity(Gravity.CENTER);
                // Sized in sp, so the faces follow the user's font scale.
                faceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // 6 dp turned into pixels, for example 12 px at a density of 2, above and below
                // each face.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                faceTv.setPadding(0, padding, 0, padding);
            }
            faceTv.setText(FACES[position]);
            return faceTv;
        }
    }

    /**
     * This grid only ever calls onNormalFaceClick.
     */
    public interface EmotionClickListener {
        void onNormalFaceClick(SpannableString ss);

        void onGifFaceClick(String resName);
    }
}
