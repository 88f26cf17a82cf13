package com.weldanix.app.radar;

import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.result.JsonRet;

import java.util.List;

/**
 * Subclassed so the full type JsonRet<List<Focus>> survives in the generic superclass;
 * LoadInfoCallback reads it through b_3.
 */
final class FocusListType extends com.a.a.c.a_2<JsonRet<List<Focus>>> {

    FocusListType(LoadInfoCallback callback) {
        super();
        this.callback = callback;
    }

    private final LoadInfoCallback callback;
}
