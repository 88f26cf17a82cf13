/*
 * A TypeToken subclass that carries the full generic type JsonRet<Login>, which Gson needs in
 * order to parse the login reply.
 */
package com.weldanix.app;

import com.google.gson.reflect.TypeToken;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;

final class LoginResultType extends TypeToken<JsonRet<Login>> {
	final AutoLoginCallback loginCallback;

	LoginResultType(AutoLoginCallback callback) {
		loginCallback = callback;
	}
}
