// Stand-in for Google Sign-In / Play services (com.google.android.gms): no Google account or server.
// GoogleSignInClient.getSignInIntent() is new Intent("com.google.android.gms.stub.SIGN_IN"); the caller
// starts it for result and hands the result Intent to GoogleSignIn.getSignedInAccountFromIntent. An
// Intent carrying the extra "user_id" (account id) is a signed-in account, with the optional extras
// "id_token", "code" (server auth code) and "name" (display name); an Intent without "user_id" (a
// cancelled or failed sign-in) gives an ApiException with status 12500 (SIGN_IN_FAILED).
// GoogleSignIn.getLastSignedInAccount returns that account until GoogleSignInClient.signOut().
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_NAME = "name";

    /** GoogleSignInStatusCodes.SIGN_IN_FAILED */
    static final int SIGN_IN_FAILED = 12500;

    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (id == null) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED, "google sign-in returned no account"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_CODE), data.getStringExtra(EXTRA_NAME));
        lastSignedInAccount = account;
        return new Task<>(account, null);
    }

    static void signOut() {
        lastSignedInAccount = null;
    }
}
