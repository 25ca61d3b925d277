/*
 * Base holder for the user and app identifiers that a platform authorization yields.
 */
package com.valrevia.sdk.login.thirdplatform.authinfo

open class AuthorizedInfo(open val userId: String, open val appId: String)
