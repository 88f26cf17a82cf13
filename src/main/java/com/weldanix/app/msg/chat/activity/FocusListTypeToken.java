package com.weldanix.app.msg.chat.activity;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

// Captures the generic type of the member list response for JSON parsing
final class FocusListTypeToken extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {
    final LoadFocusCallback callback;


    /**
     * Extending with concrete type arguments records JsonRet<List<Focus>> in the generic
     * superclass, where it can be read at runtime.
     */
    FocusListTypeToken(LoadFocusCallback callback) {
        this.callback = callback;
    }
}
