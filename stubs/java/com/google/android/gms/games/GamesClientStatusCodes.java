/* Stand-in for Google Play Games' status codes: called members only. */
package com.google.android.gms.games;

public class GamesClientStatusCodes {
    public static String getStatusCodeString(int statusCode) {
        return "status " + statusCode;
    }
}
