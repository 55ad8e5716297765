/* Stand-in for Google Play Games' real-time multiplayer client (a field type only). */
package com.google.android.gms.games;

public class RealTimeMultiplayerClient {
}
