/*
 * Captures the generic type JsonRet<List<Focus>> as a Gson TypeToken so relation responses can be
 * parsed into a typed list.
 */
package com.weldanix.app.friend.relation;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

final class FocusListToken extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {
	final RelationResponseHandler handler;

	FocusListToken(RelationResponseHandler relationResponseHandler) {
		handler = relationResponseHandler;
	}
}
