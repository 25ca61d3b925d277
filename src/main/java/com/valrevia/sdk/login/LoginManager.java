package com.valrevia.sdk.login;

public final class LoginManager {

    // Creates an instance when the class is loaded.
    static {
        new LoginManager();
    }

    private LoginManager() {
    }
}
