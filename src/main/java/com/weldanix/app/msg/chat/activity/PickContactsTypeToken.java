package com.weldanix.app.msg.chat.activity;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

// Captures the generic type of the contact list response for JSON parsing
final class PickContactsTypeToken extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {
    final GroupPickContactsActivity activity;


    /**
     * Has the same response shape as FocusListTypeToken: a JsonRet holding a List of Focus.
     */
    PickContactsTypeToken(GroupPickContactsActivity activity) {
        this.activity = activity;
    }
}
