package com.elex.chatservice.util;

import android.text.Html;
import android.widget.TextView;

/**
 * Text with HTML tags, as the game writes it.
 */
public class HtmlTextUtil {
    public static void parseContent(TextView textView, String content) {
        textView.setText(Html.fromHtml(content));
    }
}
