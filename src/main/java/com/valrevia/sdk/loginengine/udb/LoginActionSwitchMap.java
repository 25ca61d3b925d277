/*
 * Two lookup tables filled at class load: one maps LoginMode ordinals to labels and the other maps
 * ThirdPlatform ordinals.
 */
package com.valrevia.sdk.loginengine.udb;

import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform;
import com.valrevia.sdk.loginengine.LoginMode;

/**
 * Maps login modes and third platforms to their switch case labels.
 */
public final class LoginActionSwitchMap {

    public static final int[] $SwitchMap$com$valrevia$sdk$loginengine$LoginMode;
    public static final int[] $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform;

    static {
        // Labels follow the order listed here, not enum order: LOGIN (ordinal 1) gets 1, BIND
        // (ordinal 2) gets 2 and NONE (ordinal 0) gets 3.
        $SwitchMap$com$valrevia$sdk$loginengine$LoginMode = new int[LoginMode.values().length];
        $SwitchMap$com$valrevia$sdk$loginengine$LoginMode[LoginMode.LOGIN.ordinal()] = 1;
        $SwitchMap$com$valrevia$sdk$loginengine$LoginMode[LoginMode.BIND.ordinal()] = 2;
        $SwitchMap$com$valrevia$sdk$loginengine$LoginMode[LoginMode.NONE.ordinal()] = 3;
        // FACEBOOK gets 1 and GOOGLE gets 2, each its ordinal plus one.
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform = new int[ThirdPlatform.values().length];
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform[ThirdPlatform.FACEBOOK.ordinal()] = 1;
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform[ThirdPlatform.GOOGLE.ordinal()] = 2;
    }

}
