// Stand-in for the Facebook login SDK (com.facebook): no Facebook app or server. A sign-in starts
// activity.startActivityForResult(new Intent("com.facebook.stub.SIGN_IN"), 64206) (0xface, the
// CallbackManagerImpl.RequestCodeOffset.Login request code) and completes from that result, passed on
// through CallbackManager.onActivityResult: RESULT_OK with the extras "token" (access token) and
// "user_id" signs in; RESULT_CANCELED cancels; anything else (or RESULT_OK without both extras) fails
// with a FacebookException. AccessToken.getCurrentAccessToken() returns the signed-in token until
// LoginManager.logOut().
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** The stand-in's tokens carry no expiry: a token lasts until LoginManager.logOut(). */
    public boolean isExpired() {
        return false;
    }
}
