/*
 * Builds two tables at class load that index by ThirdPlatform ordinal and map FACEBOOK to 1 and
 * GOOGLE to 2.
 */
package com.valrevia.sdk.loginengine.hago2;

import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform;

/**
 * Maps each third platform to its switch case label.
 */
public final class PlatformSwitchMap {

    public static final int[] $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform;
    public static final int[] $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform$;

    static {
        // The array length follows values().length, and a constant without an assignment reads 0.
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform = new int[ThirdPlatform.values().length];
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform[ThirdPlatform.FACEBOOK.ordinal()] = 1;
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform[ThirdPlatform.GOOGLE.ordinal()] = 2;
        // Its contents are identical to the first table's.
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform$ = new int[ThirdPlatform.values().length];
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform$[ThirdPlatform.FACEBOOK.ordinal()] = 1;
        $SwitchMap$com$valrevia$sdk$login$thirdplatform$base$ThirdPlatform$[ThirdPlatform.GOOGLE.ordinal()] = 2;
    }
}
