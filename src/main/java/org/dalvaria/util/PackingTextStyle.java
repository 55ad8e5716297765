/*
 * Applies up to three spans over the whole text at construction; each span is skipped when its
 * value keeps the system default.
 */
package org.dalvaria.util;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Text in a colour, a size (dp) and a typeface style (android.graphics.Typeface); 0 keeps the system's.
 */
public class PackingTextStyle extends SpannableString {
    public PackingTextStyle(String text, int color, int size, int typeface) {
        super(text);
        if (color != 0) {
            // A colour of 0 is transparent black, so this style cannot request it.
            setSpan(new ForegroundColorSpan(color), 0, length(), SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            // true makes the size device-independent pixels; unlike the other checks, negative
            // sizes are skipped too.
            setSpan(new AbsoluteSizeSpan(size, true), 0, length(), SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (typeface != 0) {
            // For example, Typeface.BOLD (1) makes the whole text bold.
            setSpan(new StyleSpan(typeface), 0, length(), SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
