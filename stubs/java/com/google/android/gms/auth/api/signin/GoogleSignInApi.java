/*
 * Stand-in for Play services' sign-in API: the sign-in screen's result intent carries the
 * extras "status" (0 for success, else a GoogleSignInStatusCodes code), "playerId" and
 * "displayName"; a missing intent counts as cancelled. A successful result becomes the last
 * signed-in account and a player of the games service.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesConsole;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        int status = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                : data.getIntExtra("status", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        GoogleSignInAccount account = null;
        if (status == 0) {
            account = new GoogleSignInAccount(data.getStringExtra("playerId"), data.getStringExtra("displayName"),
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray());
            GoogleSignIn.lastSignedInAccount = account;
            GamesConsole.players.put(account.getId(), account.getDisplayName());
        }
        return new GoogleSignInResult(account, new Status(status));
    }
}
