// Stand-in for Google Sign-In / Play services (com.google.android.gms): no Google account or server.
// GoogleSignInClient.getSignInIntent() is new Intent("com.google.android.gms.stub.SIGN_IN"); the caller
// starts it for result and hands the result Intent to GoogleSignIn.getSignedInAccountFromIntent. An
// Intent carrying the extra "user_id" (account id) is a signed-in account, with the optional extras
// "id_token", "code" (server auth code) and "name" (display name); an Intent without "user_id" (a
// cancelled or failed sign-in) gives an ApiException with status 12500 (SIGN_IN_FAILED).
// GoogleSignIn.getLastSignedInAccount returns that account until GoogleSignInClient.signOut().
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
