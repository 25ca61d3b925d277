// Stand-in for the Facebook login SDK (com.facebook): no Facebook app or server. A sign-in starts
// activity.startActivityForResult(new Intent("com.facebook.stub.SIGN_IN"), 64206) (0xface, the
// CallbackManagerImpl.RequestCodeOffset.Login request code) and completes from that result, passed on
// through CallbackManager.onActivityResult: RESULT_OK with the extras "token" (access token) and
// "user_id" signs in; RESULT_CANCELED cancels; anything else (or RESULT_OK without both extras) fails
// with a FacebookException. AccessToken.getCurrentAccessToken() returns the signed-in token until
// LoginManager.logOut().
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
