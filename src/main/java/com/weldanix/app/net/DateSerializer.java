package com.weldanix.app.net;

import com.a.a.aa;
import com.a.a.ac;
import com.a.a.v;

import java.util.Date;

/**
 * Writes a Date as its epoch milliseconds; one second past the epoch becomes 1000.
 */
final class DateSerializer implements ac {
	
    @Override
    public final v a(Object src) {
    	return new aa(Long.valueOf(((Date) src).getTime()));
    }
    
}
