/*
 * Encrypted login response that adds a guest flag, which Gson reads from the JSON key guest.
 */
package com.valrevia.sdk.login.refreshtoken;

import com.valrevia.sdk.login.data.EncryptedLoginData;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description : 更新 token 返回数据
 */
public final class RefreshTokenResponse extends EncryptedLoginData {

    @SerializedName("guest")
    private boolean guest; //是否是游客

    @Override
    @NotNull
    public String toString() {
        return "RefreshTokenResponse(guest=" + this.guest + ")";
    }

    @Override
    public int hashCode() {
        // The hash is 1 or 0 and comes from the guest flag alone, which keeps it consistent with
        // equals.
        return this.guest ? 1 : 0;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Equality uses only the guest flag, so two responses with different sessions that both
        // have guest=true are equal; null or any other type gives false.
        if (this != o) {
            if (o instanceof RefreshTokenResponse) {
                RefreshTokenResponse tr = (RefreshTokenResponse) o;
                if (this.guest == tr.guest) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public RefreshTokenResponse() {
    }

}
