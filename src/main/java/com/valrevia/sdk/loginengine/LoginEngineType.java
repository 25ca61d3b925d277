/*
 * Login engine kinds with explicit codes 0 to 2, equal to their ordinals.
 */
package com.valrevia.sdk.loginengine;

public enum LoginEngineType {
    HAGO(0),
    UDB(1),
    HAGO_SDK(2);

    private final int code;


    public final int getCode() {
        return code;
    }

    LoginEngineType(int code) {
        this.code = code;
    }
}
