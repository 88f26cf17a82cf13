package com.weldanix.app.net;

import com.a.a.ah;
import com.a.a.aj;
import com.a.a.d_2;
import com.a.a.k;
import com.a.a.q;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds one converter, built once when the class loads and shared by every caller.
 */
public final class GsonHolder {

    private static k gson;

    // Shared JSON converter: underscore field names, dates as epoch milliseconds
    static {
        q gsonBuilder = new q();
        gsonBuilder.c = d_2.LOWER_CASE_WITH_UNDERSCORES;
        gsonBuilder.a(Date.class, new DateDeserializer());
        gsonBuilder.a(Date.class, new DateSerializer());
        gsonBuilder.i = 1;
        gsonBuilder.h = null;

        // Entries from gsonBuilder.e go first in reverse order, so the last one added comes first.
        // Entries from gsonBuilder.f follow, and any date adapters are appended last.
        List<aj> typeAdapters = new ArrayList<aj>();
        typeAdapters.addAll(gsonBuilder.e);
        Collections.reverse(typeAdapters);
        typeAdapters.addAll(gsonBuilder.f);

        String datePattern = gsonBuilder.h;
        int dateStyle = gsonBuilder.i;
        int timeStyle = gsonBuilder.j;
        // A non-blank pattern takes priority over the styles. Because h is set to null above, this
        // branch is never taken here. Since i is 1, the else branch depends only on gsonBuilder.j
        // not being 2.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            // One adapter instance is shared by Date, Timestamp and java.sql.Date.
            com.a.a.a_2 dateTypeAdapter = new com.a.a.a_2(datePattern);
            typeAdapters.add(ah.a(com.a.a.c.a_2.a(Date.class), dateTypeAdapter));
            typeAdapters.add(ah.a(com.a.a.c.a_2.a(Timestamp.class), dateTypeAdapter));
            typeAdapters.add(ah.a(com.a.a.c.a_2.a(java.sql.Date.class), dateTypeAdapter));
        } else if (dateStyle != 2 && timeStyle != 2) {
            com.a.a.a_2 dateTypeAdapter = new com.a.a.a_2(dateStyle, timeStyle);
            typeAdapters.add(ah.a(com.a.a.c.a_2.a(Date.class), dateTypeAdapter));
            typeAdapters.add(ah.a(com.a.a.c.a_2.a(Timestamp.class), dateTypeAdapter));
            typeAdapters.add(ah.a(com.a.a.c.a_2.a(java.sql.Date.class), dateTypeAdapter));
        }

        gson = new k(gsonBuilder.a, gsonBuilder.c,
                gsonBuilder.d, gsonBuilder.g, gsonBuilder.k,
                gsonBuilder.o, gsonBuilder.m, gsonBuilder.n,
                gsonBuilder.l, gsonBuilder.b, typeAdapters);
    }

    public static k getGson() {
        return gson;
    }
}
