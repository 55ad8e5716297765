/* Stand-in for Play Games services' RealTimeMultiplayerClient: a type only. */
package com.google.android.gms.games;

public class RealTimeMultiplayerClient {
}
