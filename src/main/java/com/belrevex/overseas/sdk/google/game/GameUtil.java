/*
 * Fetches the signed-in Google Play Games player id for the SDK. setAccount stores a Google
 * sign-in account in static state. getGamePlayer uses that account only when the channel enables
 * Google games and the current user is logged in. It then checks the games scope and asks Play
 * Games for the current player asynchronously. Results and errors go back through an
 * ObserverOnNextAndErrorListener, and Play Games failures are turned into a descriptive message by
 * handleException.
 */
package com.belrevex.overseas.sdk.google.game;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

public class GameUtil {
    private static InvitationsClient mInvitationsClient;
    private static RealTimeMultiplayerClient mRealTimeMultiplayerClient;
    /**
     * Error code for each precondition or permission failure in getGamePlayer (65537). Failures
     * reported by Play Games use -1 instead, so callers can tell the two kinds apart.
     */
    private static final int GAME_ERR_LOGOUT = 65536+1;
    /**
     * Holds the last player id received and is overwritten on each successful lookup.
     */
    private static String mPlayerId;
    private static GoogleSignInAccount account;


    /**
     * setAccount must have been called first, or the call fails at once with GAME_ERR_LOGOUT. If
     * the games scope is missing or the permission check throws, it also ends in onError with
     * GAME_ERR_LOGOUT. Only when the scope is held does it return early and leave the result to
     * the async listeners.
     */
    public static void getGamePlayer(final Activity activity, final ObserverOnNextAndErrorListener<String> listener) {
        // The login-info null check comes before getUser, so the || chain short-circuits instead
        // of dereferencing null.
        if(account == null || !BelrevexChannelInfo.getInstance().isUseGoogleGame()
                || BelrevexChannelInfo.getInstance().getUserLoginInfo() == null || !BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()){
            listener.onError(new BelrevexException(GAME_ERR_LOGOUT, new RuntimeException("Please use Google game function after logging in with Google")));
            return ;
        }
        try{
            if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
                PlayersClient mPlayersClient = Games.getPlayersClient(activity, account);
                mPlayersClient.getCurrentPlayer()
                        .addOnSuccessListener(
                                new OnSuccessListener<Player>() {
                                    @Override
                                    public void onSuccess(Player player) {
                                        mPlayerId = player.getPlayerId();
                                        listener.onNext(mPlayerId);
                                    }
                                })
                        .addOnFailureListener(createFailureListener("There was a problem getting the player id!", listener));

                return;
            }
        }catch (Exception e){
            LogUtil.e(e);
        }



        listener.onError(new BelrevexException(GAME_ERR_LOGOUT, new RuntimeException("No Google Game permission")));
    }




    private static OnFailureListener createFailureListener(final String msg, final ObserverOnNextAndErrorListener listener) {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                handleException(e, msg, listener);
            }
        };
    }

    /**
     * For example, an ApiException with status 8 and details "There was a problem getting the
     * player id!" produces "status_exception_error There was a problem getting the player id!
     * (status 8): <exception text>,internal_error" with error code -1. Statuses not listed fall to
     * the default branch, which names them through GamesClientStatusCodes.getStatusCodeString.
     */
    private static void handleException(
            Exception exception, String details, ObserverOnNextAndErrorListener listener) {
        // A failure that is not an ApiException keeps status 0, and is reported like any other.
        int status = 0;

        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            status = apiException.getStatusCode();
        }

        String errorString = null;
        switch (status) {
            case 0:
                errorString = "unknown_error";
                break;

            case 8:
                errorString = "internal_error";
                break;

            case 26506:
                errorString = "network_error_operation_failed";
                break;

            case 26581:
                errorString = "status_multiplayer_error_not_trusted_tester";
                break;

            case 26591:
                errorString = "match_error_inactive_match";
                break;

            case 26595:
                errorString = "match_error_already_rematched";
                break;

            case 26597:
                errorString = "match_error_locally_modified";
                break;

            default:
                errorString =
                        String.format("unexpected_status %s", GamesClientStatusCodes.getStatusCodeString(status));
                break;
        }

        String message =
                String.format("status_exception_error %s (status %d): %s", details, status, exception);

        listener.onError(new BelrevexException(-1, new RuntimeException(message + "," + errorString)));
    }

    public static GoogleSignInAccount getAccount() {
        return account;
    }

    /**
     * Call this with the signed-in account before getGamePlayer. Passing null makes later lookups
     * fail the precondition check.
     */
    public static void setAccount(GoogleSignInAccount account) {
        GameUtil.account = account;
    }
}
