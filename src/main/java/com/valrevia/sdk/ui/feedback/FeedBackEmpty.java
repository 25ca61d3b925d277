/*
 * Class with no fields or methods; it carries no data.
 */
package com.valrevia.sdk.ui.feedback;

public class FeedBackEmpty {
}
