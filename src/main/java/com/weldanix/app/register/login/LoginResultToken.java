/*
 * Gson type token for JsonRet<Login>; subclassing TypeToken keeps the generic type argument
 * available at runtime for parsing.
 */
package com.weldanix.app.register.login;

import com.google.gson.reflect.TypeToken;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;

final class LoginResultToken extends TypeToken<JsonRet<Login>> {
    final LoginResponseHandler loginCallback;

    LoginResultToken(LoginResponseHandler loginCallback) {
        this.loginCallback = loginCallback;
    }
}
