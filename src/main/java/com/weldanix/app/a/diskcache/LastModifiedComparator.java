/*
 * Orders cache files newest first by last-modified time. For example, files stamped 2000 and 1000
 * compare as -1, so the 2000 file sorts ahead. LimitedDiskCache's trim uses this order.
 */
package com.weldanix.app.a.diskcache;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {

    LastModifiedComparator(LimitedDiskCache cache) {
    	this.cache = cache;
    }
    private final LimitedDiskCache cache;
	public final int compare(Object object1, Object object2) {
        long lastModified1 = ((File)object1).lastModified();
        long lastModified2 = ((File)object2).lastModified();
        
        // Comparing the values rather than subtracting them avoids truncating a long difference to
        // an int; equal stamps return 0.
        return lastModified1 > lastModified2 ? -1 : (lastModified1 == lastModified2 ? 0 : 1);
    }
}
