/*
 * Base response model holding a result code and description, which Gson fills from result_code and
 * result_desc.
 */
package com.valrevia.sdk.login.data;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * 登录基本返回
 */
public class LoginResponse {

    @NotNull
    @SerializedName("result_code")
    private final String resultCode;

    @NotNull
    @SerializedName("result_desc")
    private final String resultDesc;

    /**
     * Empty defaults keep both getters non-null when a key is missing from the JSON.
     */
    public LoginResponse() {
        resultCode = "";
        resultDesc = "";
    }

    @NotNull
    public final String getResultCode() {
        return this.resultCode;
    }

    @NotNull
    public final String getResultDesc() {
        return this.resultDesc;
    }

}
