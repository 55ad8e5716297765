/*
 * Carries a notification's style through a Bundle as a Parcelable. writeToParcel writes six
 * strings, a long, then one array of eighteen ints. The private constructor reads them back in the
 * same order, and CREATOR is how Android rebuilds the object. A new field must sit at the same
 * position on both sides.
 */
package org.dalvaria.notifies;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The style of a notification as LocalNotificationStyle builds it. Colours, sizes (dp) and
 * typefaces (Typeface styles) of 0 keep the system's.
 */
public class LocalNotificationStylePojo implements Parcelable {
    public String notification_style_type;
    public String bigContentTitle;
    public String bigPictureUri;
    public String bigIconUri;
    public String notification_id;
    /**
     * Defaults to an empty string rather than null.
     */
    public String soundUri = "";
    public boolean default_vibrate;
    public boolean autoCancel = true;
    /**
     * Defaults to the moment this object is built, not the moment the notification appears.
     */
    public long whenNotify = System.currentTimeMillis();
    public int relativePriority;
    /**
     * Each text part has three values: colour, size and typeface.
     */
    public int title_color, title_size, title_typeface;
    public int body_color, body_size, body_typeface;
    public int ticker_color, ticker_size, ticker_typeface;
    public int bigContentTitle_color, bigContentTitle_size, bigContentTitle_typeface;
    public int summaryText_color, summaryText_size, summaryText_typeface;

    public LocalNotificationStylePojo() {
    }

    private LocalNotificationStylePojo(Parcel in) {
        notification_style_type = in.readString();
        bigContentTitle = in.readString();
        bigPictureUri = in.readString();
        bigIconUri = in.readString();
        notification_id = in.readString();
        soundUri = in.readString();
        whenNotify = in.readLong();
        // Array layout: index 0 is vibrate, 1 is autoCancel and 2 is priority, then three values
        // per text part, from title (3 to 5) to summaryText (15 to 17).
        int[] v = in.createIntArray();
        // Booleans travel as 1 or 0, and any nonzero value reads back as true.
        default_vibrate = v[0] != 0;
        autoCancel = v[1] != 0;
        relativePriority = v[2];
        title_color = v[3]; title_size = v[4]; title_typeface = v[5];
        body_color = v[6]; body_size = v[7]; body_typeface = v[8];
        ticker_color = v[9]; ticker_size = v[10]; ticker_typeface = v[11];
        bigContentTitle_color = v[12]; bigContentTitle_size = v[13]; bigContentTitle_typeface = v[14];
        summaryText_color = v[15]; summaryText_size = v[16]; summaryText_typeface = v[17];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(notification_style_type);
        out.writeString(bigContentTitle);
        out.writeString(bigPictureUri);
        out.writeString(bigIconUri);
        out.writeString(notification_id);
        out.writeString(soundUri);
        out.writeLong(whenNotify);
        // Packing the booleans as ints puts all eighteen numeric values in one array; for example,
        // autoCancel true becomes element 1 equal to 1.
        out.writeIntArray(new int[]{default_vibrate ? 1 : 0, autoCancel ? 1 : 0, relativePriority,
                title_color, title_size, title_typeface, body_color, body_size, body_typeface,
                ticker_color, ticker_size, ticker_typeface,
                bigContentTitle_color, bigContentTitle_size, bigContentTitle_typeface,
                summaryText_color, summaryText_size, summaryText_typeface});
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild objects and arrays from a parcel.
     */
    public static final Creator<LocalNotificationStylePojo> CREATOR = new Creator<LocalNotificationStylePojo>() {
        @Override
        public LocalNotificationStylePojo createFromParcel(Parcel in) {
            return new LocalNotificationStylePojo(in);
        }

        @Override
        public LocalNotificationStylePojo[] newArray(int size) {
            return new LocalNotificationStylePojo[size];
        }
    };
}
