/*
 * Generic request holder that carries one optional callback typed to the result T.
 */
package com.valrevia.sdk.login.request;

import com.valrevia.sdk.login.IResCallback;

import org.jetbrains.annotations.Nullable;

/**
 * 登录请求项
 */
public class LoginRequestItem<T> {

    /**
     * Null until setCallback is called, so callers must check it before use.
     */
    @Nullable
    private IResCallback<T> callback;

    @Nullable
    public final IResCallback<T> getCallback() {
        return callback;
    }

    public final void setCallback(@Nullable IResCallback<T> iResCallback) {
        this.callback = iResCallback;
    }
}
