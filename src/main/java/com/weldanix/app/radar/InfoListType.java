package com.weldanix.app.radar;

import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.radar.domain.Info;

import java.util.List;

/**
 * Subclassed so the full type JsonRet<List<Info>> survives in the generic superclass;
 * LoadInfoCallback reads it through getType().
 */
final class InfoListType extends com.google.gson.reflect.TypeToken<JsonRet<List<Info>>> {

    InfoListType(LoadInfoCallback callback) {
        super();
        this.callback = callback;
    }

    private final LoadInfoCallback callback;
}
