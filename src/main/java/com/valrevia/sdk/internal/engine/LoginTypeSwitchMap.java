package com.valrevia.sdk.internal.engine;

import com.valrevia.sdk.loginengine.LoginEngineType;

/**
 * Maps each login engine type to its switch case label.
 */
public final class LoginTypeSwitchMap {

    public static final int[] $SwitchMap$com$valrevia$sdk$loginengine$LoginEngineType;

    static {
        $SwitchMap$com$valrevia$sdk$loginengine$LoginEngineType = new int[LoginEngineType.values().length];
        $SwitchMap$com$valrevia$sdk$loginengine$LoginEngineType[LoginEngineType.UDB.ordinal()] = 1;
    }
}
