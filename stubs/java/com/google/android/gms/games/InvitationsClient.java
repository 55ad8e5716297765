/* Stand-in for Play Games services' InvitationsClient: a type only. */
package com.google.android.gms.games;

public class InvitationsClient {
}
