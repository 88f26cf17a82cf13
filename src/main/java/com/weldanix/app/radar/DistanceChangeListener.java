/*
 * Reacts to moves of the distance slider on the radar fragment. When the value grows, users parked
 * in removedUsers that now fall within range move into nearbyUsers and get a dot. Then, if the
 * value lies between the nearest and farthest nearby distances, the thumb snaps to a user's
 * distance, and the description is refreshed with the count and the value.
 */
package com.weldanix.app.radar;

import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.radar.view.DistanceComparator;
import com.weldanix.app.radar.view.RangeSeekBar;

import java.util.Collections;
import java.util.Iterator;

final class DistanceChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
    private Float lastValue;
    final RadarFragment radarActivity;

    DistanceChangeListener(final RadarFragment radarFragment) {
        radarActivity = radarFragment;
        // Starting at 0 means the first positive value counts as growth.
        lastValue = 0.0f;
    }

    @Override
    public void onValueChanged(final Object newObjValue) {
        float newValue = (Float) newObjValue;
        boolean greater = newValue > lastValue.floatValue();
        lastValue = newValue;
        if (greater && radarActivity.removedUsers != null && !radarActivity.removedUsers.isEmpty()) {
            Iterator<Info> it = radarActivity.removedUsers.iterator();
            while (it.hasNext()) {
                Info u = it.next();
                if ((float) u.getDistance() <= newValue) {
                    radarActivity.nearbyUsers.add(u);
                    // Sorting before each dot keeps the last element the farthest user, whose
                    // distance sets the dot scale.
                    Collections.sort(radarActivity.nearbyUsers, DistanceComparator.getInstance());
                    float maxNearby = (float) radarActivity.nearbyUsers.get(radarActivity.nearbyUsers.size() - 1)
                            .getDistance();
                    radarActivity.addDotAt(App.getInstance().getLatitude(), App.getInstance().getLongitude(), maxNearby, u);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // scanning removedUsers.
                    it.remove();
                }
            }
        }

        if (radarActivity.nearbyUsers != null && !radarActivity.nearbyUsers.isEmpty()) {
            float maxDistance = (float) radarActivity.nearbyUsers.get(radarActivity.nearbyUsers.size() - 1).getDistance();
            float minDistance = (float) radarActivity.nearbyUsers.get(0).getDistance();
            // 仅当当前距离在人数范围内时fix
            if (newValue >= minDistance && newValue <= maxDistance) {
                float srcValue = 0;
                for (int i = 0; i < radarActivity.nearbyUsers.size(); i++) {
                    float curValue = (float) radarActivity.nearbyUsers.get(i).getDistance();
                    float nextValue = 0;
                    if (i < radarActivity.nearbyUsers.size() - 1) {
                        nextValue = (float) radarActivity.nearbyUsers.get(i + 1).getDistance();
                    } else {
                        nextValue = curValue;
                    }
                    // Finds the neighbouring pair that brackets newValue: with distances 1.0, 2.5,
                    // 4.0 and newValue 3.0 it picks 2.5, while newValue 4.0 equals the next value
                    // and picks 4.0.
                    if (curValue <= newValue && nextValue >= newValue) {
                        srcValue = nextValue == newValue ? nextValue : curValue;
                        break;
                    }
                }

                radarActivity.fixSeekBarThumb(srcValue);
            }
        }
        // Shows the raw slider value, not the snapped one.
        radarActivity.descriptionView.setText(radarActivity.getResources()
                .getString(R.string.radar_description, new StringBuilder(String.valueOf(radarActivity.nearbyUsers.size()))
                        .toString(), String.valueOf(newObjValue)));
    }
}
