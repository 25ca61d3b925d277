/*
 * Three login modes without fields: none, login or bind.
 */
package com.valrevia.sdk.loginengine;

public enum LoginMode {
    NONE,
    LOGIN,
    BIND
}
