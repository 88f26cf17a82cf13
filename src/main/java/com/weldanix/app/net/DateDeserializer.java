package com.weldanix.app.net;

import com.a.a.u_2;
import com.a.a.v;
import com.a.a.z;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Counterpart of DateSerializer: the JSON number is taken as epoch milliseconds, so 1000 gives one
 * second past the epoch.
 */
final class DateDeserializer implements u_2 {
	
    @Override
    public final Object a(v json, Type type) throws z {
    	return new Date(json.g().d());
    }
    
}
