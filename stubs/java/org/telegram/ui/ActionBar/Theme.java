package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;

import org.telegram.messenger.AndroidUtilities;

import java.util.HashMap;

/**
 * Stand-in for the Telegram UI's Theme: the chat's text paints, its message icons (plain coloured
 * dots, one colour each) and colours by key.
 */
public class Theme {
    public static TextPaint chat_msgTextPaint;
    public static TextPaint chat_msgGameTextPaint;
    public static TextPaint chat_msgTextPaintOneEmoji;
    public static TextPaint chat_msgTextPaintTwoEmoji;
    public static TextPaint chat_msgTextPaintThreeEmoji;
    public static Drawable chat_SysDrawable;
    public static Drawable chat_MailBattlerPortDrawable;
    public static Drawable chat_PointShareDrawable;
    public static Drawable chat_FormationShareDrawable;
    public static Drawable chat_EquipShareDrawable;

    private static final HashMap<String, Integer> colors = new HashMap<>();

    static {
        colors.put("chat_serviceText", 0xffffffff);
    }

    /** The paints; the icons too unless fontsOnly. */
    public static void createChatResources(Context context, boolean fontsOnly) {
        if (chat_msgTextPaint == null) {
            // A fixed 16dp here; Telegram's Theme takes the message text size from the user's font
            // size setting.
            chat_msgTextPaint = paint(16);
            chat_msgGameTextPaint = paint(16);
            chat_msgTextPaintOneEmoji = paint(32);
            chat_msgTextPaintTwoEmoji = paint(28);
            chat_msgTextPaintThreeEmoji = paint(24);
        }
        if (!fontsOnly && chat_SysDrawable == null) {
            chat_SysDrawable = dot(0xff1e88e5);
            chat_MailBattlerPortDrawable = dot(0xffe53935);
            chat_PointShareDrawable = dot(0xffffb300);
            chat_FormationShareDrawable = dot(0xff8e24aa);
            chat_EquipShareDrawable = dot(0xff43a047);
        }
    }

    /**
     * Only chat_serviceText is defined in this stub, so any other key gives opaque black rather
     * than the colour Telegram's theme holds for it.
     */
    public static int getColor(String key) {
        Integer color = colors.get(key);
        return color != null ? color : 0xff000000;
    }

    private static TextPaint paint(int size) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AndroidUtilities.dp(size));
        return paint;
    }

    private static Drawable dot(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(AndroidUtilities.dp(16));
        drawable.setIntrinsicHeight(AndroidUtilities.dp(16));
        return drawable;
    }
}
