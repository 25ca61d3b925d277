/*
 * Response to sending an SMS code; it adds only a toString that shows the inherited code and
 * description.
 */
package com.valrevia.sdk.login.phone.login;

import com.valrevia.sdk.login.data.LoginResponse;

import org.jetbrains.annotations.NotNull;

/**
 * 发送短信验证码返回 实体类
 */
public final class SendCodeResponse extends LoginResponse {

    @Override
    @NotNull
    public String toString() {
        return "SmsCodeResponse(code='" + this.getResultCode() + "' , desc='" + this.getResultDesc() + "')";
    }

    public SendCodeResponse() {
    }

}
