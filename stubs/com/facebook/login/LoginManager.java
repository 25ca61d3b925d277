// Stand-in for the Facebook login SDK (com.facebook): no Facebook app or server. A sign-in starts
// activity.startActivityForResult(new Intent("com.facebook.stub.SIGN_IN"), 64206) (0xface, the
// CallbackManagerImpl.RequestCodeOffset.Login request code) and completes from that result, passed on
// through CallbackManager.onActivityResult: RESULT_OK with the extras "token" (access token) and
// "user_id" signs in; RESULT_CANCELED cancels; anything else (or RESULT_OK without both extras) fails
// with a FacebookException. AccessToken.getCurrentAccessToken() returns the signed-in token until
// LoginManager.logOut().
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import java.util.Collection;

public final class LoginManager {

    public static final String ACTION_SIGN_IN = "com.facebook.stub.SIGN_IN";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The callback hears the result that reaches callbackManager under the login request code. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || token == null || userId == null) {
            callback.onError(new FacebookException("facebook sign-in failed, resultCode " + resultCode
                    + (resultCode == Activity.RESULT_OK ? " without " + EXTRA_TOKEN + "/" + EXTRA_USER_ID : "")));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
