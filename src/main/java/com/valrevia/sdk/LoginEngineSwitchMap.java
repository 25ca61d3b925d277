package com.valrevia.sdk;

import com.valrevia.sdk.loginengine.LoginEngineType;

/**
 * Maps each login engine type to its switch case label.
 */
public final class LoginEngineSwitchMap {

    public static final int[] $SwitchMap$com$valrevia$sdk$loginengine$LoginEngineType;

    static {
        $SwitchMap$com$valrevia$sdk$loginengine$LoginEngineType = new int[LoginEngineType.values().length];
        $SwitchMap$com$valrevia$sdk$loginengine$LoginEngineType[LoginEngineType.UDB.ordinal()] = 1;
    }
}
