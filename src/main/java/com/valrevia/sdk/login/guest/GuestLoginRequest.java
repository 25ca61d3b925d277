/*
 * Request item with no members of its own, whose callback is typed to LoginInfo.
 */
package com.valrevia.sdk.login.guest;

import com.valrevia.sdk.login.data.LoginInfo;
import com.valrevia.sdk.login.request.LoginRequestItem;

public final class GuestLoginRequest extends LoginRequestItem<LoginInfo> {

    public GuestLoginRequest() {
    }
}
