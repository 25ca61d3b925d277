/*
 * Encrypted login response whose toString joins all four inherited fields, for example code=0 ,
 * desc=ok , session=a , st=b.
 */
package com.valrevia.sdk.login.guest;

import com.valrevia.sdk.login.data.EncryptedLoginData;

import org.jetbrains.annotations.NotNull;

/**
 * 游客登录请求返回的数据
 */

final public class GuestLoginResponse extends EncryptedLoginData {

    @Override
    @NotNull
    public String toString() {
        return "code=" + this.getResultCode() + " , desc=" + this.getResultDesc() + " , session=" + this.getSession() + " , st=" + this.getSt();
    }

    public GuestLoginResponse() {
    }
}
