/*
 * Declares an empty final class with no fields or methods.
 */
package com.valrevia.sdk.web;

public final class WebUtils {
}
