/*
 * Writes a Date as a JSON number of its epoch milliseconds, the form DateDeserializer reads back.
 */
package com.weldanix.app.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import java.util.Date;

final class DateSerializer implements JsonSerializer<Date> {
	
    @Override
    public final JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    	// A Date one second after the epoch becomes 1000.
    	return new JsonPrimitive(Long.valueOf(src.getTime()));
    }
    
}
