package com.weldanix.app.msg.chat.activity;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

/**
 * Its getType() is read as the parse type for the focus list. The generic argument must match the
 * cast in onLoaded.
 */
final class FocusListTypeToken2 extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {
	final PickContactActivity activity;

	FocusListTypeToken2(PickContactActivity activity) {
		this.activity = activity;
	}
}
