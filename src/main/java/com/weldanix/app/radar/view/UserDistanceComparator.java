/*
 * Orders Info objects by ascending distance, nearest first, through one shared instance created
 * lazily.
 */
package com.weldanix.app.radar.view;

import com.weldanix.app.radar.domain.Info;

import java.util.Comparator;

public class UserDistanceComparator implements Comparator<Info> {
	
	private static volatile UserDistanceComparator mInstance;
	
	private UserDistanceComparator() {
		
	}
	
	public static UserDistanceComparator getInstance() {
		if (mInstance == null) {
			// Double-checked locking; volatile on mInstance ensures other threads see a fully
			// built instance.
			synchronized (UserDistanceComparator.class) {
				if (mInstance == null) {
					mInstance = new UserDistanceComparator();
				}
			}
		}
		return mInstance;
	}
	
	@Override
	public int compare(Info lhs, Info rhs) {
		// Only the sign of the difference is used, so equal distances compare as 0.
		float dDistance = (float) (lhs.getDistance() - rhs.getDistance());
		if (dDistance < 0) {
			return -1;
		} else if (dDistance > 0){
			return 1;
		} else {
			return 0;
		}
	}

}
