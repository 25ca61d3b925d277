/*
 * Third-party login platforms, each pairing a numeric code with a lowercase name.
 */
package com.valrevia.sdk.login.thirdplatform.base;

import org.jetbrains.annotations.NotNull;

/**
 * 用于sdk，第三方登录检测的类型值枚举
 */
public enum ThirdPlatform {

    /**
     * Codes 5 and 6 are explicit values, unrelated to the ordinals 0 and 1.
     */
    FACEBOOK(5, "facebook"),
    GOOGLE(6, "google");

    @NotNull
    private final String name;
    private final int code;

    public final int getCode() {

        return this.code;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    ThirdPlatform(int code, String name) {
        this.code = code;
        this.name = name;
    }

}
