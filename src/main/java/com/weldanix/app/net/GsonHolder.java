/*
 * Builds one Gson at class load and hands the same instance to every caller of getGson.
 */
package com.weldanix.app.net;


import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public final class GsonHolder {

    private static Gson gson;

    // Shared JSON converter: underscore field names, dates as epoch milliseconds
    static {
        // With this naming policy a field such as userId maps to the JSON key user_id.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .setDateFormat(1)
                .create();
    }

    public static Gson getGson() {
        return gson;
    }
}
