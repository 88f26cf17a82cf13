package com.weldanix.app.msg.chat.adapter;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

/**
 * Fixes the type argument JsonRet<List<Focus>>; AvatarLoadCallback reads its getType() when parsing.
 */
final class FocusListToken extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {
	final AvatarLoadCallback callback; 

	FocusListToken(AvatarLoadCallback avatarLoadCallback) {
		super();
		callback = avatarLoadCallback;
	}
}
