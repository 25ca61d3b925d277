// Stand-in for the Facebook login SDK (com.facebook): no Facebook app or server. A sign-in starts
// activity.startActivityForResult(new Intent("com.facebook.stub.SIGN_IN"), 64206) (0xface, the
// CallbackManagerImpl.RequestCodeOffset.Login request code) and completes from that result, passed on
// through CallbackManager.onActivityResult: RESULT_OK with the extras "token" (access token) and
// "user_id" signs in; RESULT_CANCELED cancels; anything else (or RESULT_OK without both extras) fails
// with a FacebookException. AccessToken.getCurrentAccessToken() returns the signed-in token until
// LoginManager.logOut().
package com.facebook.internal;

import android.content.Intent;
import com.facebook.CallbackManager;
import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** What LoginManager registers for its request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public enum RequestCodeOffset {
        Login(0);

        /** Facebook's request codes start at 0xface. */
        private static final int BASE = 0xface;

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return BASE + offset;
        }
    }
}
