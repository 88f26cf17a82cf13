/*
 * A Gson TypeToken subclass that carries the generic type JsonRet<Login>, so the login reply can
 * be deserialized with its Login result.
 */
package com.weldanix.app.register;

import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;

final class LoginResponseType extends com.google.gson.reflect.TypeToken<JsonRet<Login>> {
    final LoginCallback loginCallback;

    LoginResponseType(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
