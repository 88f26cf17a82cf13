package com.weldanix.app.msg.chat.adapter;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

/**
 * Fixes the type argument JsonRet<List<Focus>>; NicknameLoadCallback reads its getType() when parsing.
 */
final class NicknameFocusListToken extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {
	final NicknameLoadCallback callback;

	NicknameFocusListToken(NicknameLoadCallback nicknameLoadCallback) {
		super();
		callback = nicknameLoadCallback;
	}
}
