package com.weldanix.app;

import com.a.a.c.a_2;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.register.domain.Login;

final class LoginResultType extends a_2<JsonRet<Login>> {
	final AutoLoginCallback loginCallback;

	LoginResultType(AutoLoginCallback callback) {
		loginCallback = callback;
	}
}
