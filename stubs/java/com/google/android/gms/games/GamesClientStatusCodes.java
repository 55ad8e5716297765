/* Stand-in for Play Games services' GamesClientStatusCodes: called members only. */
package com.google.android.gms.games;

public class GamesClientStatusCodes {
    public static String getStatusCodeString(int statusCode) {
        return "status " + statusCode;
    }
}
