/*
 * Response model that adds two string fields, which Gson fills from the JSON keys s_session and
 * s_t, to the result code and description it inherits from LoginResponse.
 */
package com.valrevia.sdk.login.data;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class EncryptedLoginData extends LoginResponse {

    @SerializedName("s_session")
    @NotNull
    private final String session;

    @SerializedName("s_t")
    @NotNull
    private final String st;

    public EncryptedLoginData() {
        session = "";
        st = "";
    }

    @NotNull
    public final String getSession() {
        return session;
    }

    @NotNull
    public final String getSt() {
        return st;
    }
}
