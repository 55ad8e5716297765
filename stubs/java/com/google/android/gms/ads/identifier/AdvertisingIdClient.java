/*
 * Stand-in for Google Play services' advertising id: one id per device, made from its Android id;
 * limit-ad-tracking is the device's secure setting "limit_ad_tracking" (1 = on).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Info(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString(),
                Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
