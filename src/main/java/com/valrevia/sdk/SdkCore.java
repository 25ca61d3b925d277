/*
 * Final class with no fields or methods, so it holds no state.
 */
package com.valrevia.sdk;

public final class SdkCore {
}
