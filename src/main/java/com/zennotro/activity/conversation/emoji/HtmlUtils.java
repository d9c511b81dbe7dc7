package com.zennotro.activity.conversation.emoji;

import android.text.SpannableString;

/**
 * Turns the text of a chat message into what the message list shows. The faces of ChatFaceView are
 * Unicode emoji sent inside the text, so they show as they are.
 */
public class HtmlUtils {

    /**
     * @param text        message text
     * @param isEmojiText whether the text may hold faces; they are plain characters, so both
     *                    values give the same result
     */
    public static CharSequence transform200SpanString(String text, boolean isEmojiText) {
        return new SpannableString(text);
    }
}
