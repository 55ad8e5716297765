/* Stand-in for Google Play Games' invitations client (a field type only). */
package com.google.android.gms.games;

public class InvitationsClient {
}
