package org.telegram.messenger;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Stand-in for the Telegram UI's Emoji: each emoji character gets an EmojiSpan that draws it at
 * the size given (the characters stay; no emoji images).
 */
public class Emoji {
    public static class EmojiSpan extends MetricAffectingSpan {
        private int size;

        EmojiSpan(int size) {
            this.size = size;
        }

        public void replaceFontMetrics(Paint.FontMetricsInt fontMetrics, int size) {
            this.size = size;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTextSize(size);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTextSize(size);
        }
    }

    /** emojiOnly[0] gets the number of emoji when the text holds nothing else but spaces, else 0. */
    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew, int[] emojiOnly) {
        if (cs == null)
            return null;
        Spannable s = !createNew && cs instanceof Spannable ? (Spannable) cs : new SpannableString(cs);
        int count = 0;
        boolean other = false;
        for (int i = 0; i < s.length(); ) {
            int cp = Character.codePointAt(s, i);
            int n = Character.charCount(cp);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp < 0x2800)) {
                s.setSpan(new EmojiSpan(size), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                count++;
            } else if (!Character.isWhitespace(cp)) {
                other = true;
            }
            i += n;
        }
        if (emojiOnly != null)
            emojiOnly[0] = other ? 0 : count;
        return s;
    }

    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        return replaceEmoji(cs, fontMetrics, size, createNew, null);
    }
}
