/*
 * Turns a JSON number holding epoch milliseconds back into a Date.
 */
package com.weldanix.app.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

final class DateDeserializer implements JsonDeserializer<Date> {
	
    @Override
    public final Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
    	// A non-primitive element makes getAsJsonPrimitive throw; a number such as 1000 gives a
    	// Date one second after the epoch.
    	return new Date(json.getAsJsonPrimitive().getAsLong());
    }
    
}
