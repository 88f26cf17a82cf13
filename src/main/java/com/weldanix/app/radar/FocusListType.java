package com.weldanix.app.radar;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

/**
 * Subclassed so the full type JsonRet<List<Focus>> survives in the generic superclass;
 * LoadInfoCallback reads it through getType().
 */
final class FocusListType extends com.google.gson.reflect.TypeToken<JsonRet<List<Focus>>> {

    FocusListType(LoadInfoCallback callback) {
        super();
        this.callback = callback;
    }

    private final LoadInfoCallback callback;
}
