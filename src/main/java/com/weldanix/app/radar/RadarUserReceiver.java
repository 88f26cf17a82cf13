/*
 * Handles broadcasts that add or delete a radar user. An added user is dropped if infoDao already
 * knows its phone or regid; otherwise it gets a distance, is stored, and is filtered by age, user
 * or activity type and sex. A user who passes goes to removedUsers when beyond the slider's
 * selected maximum, so DistanceChangeListener can restore it later, or else to nearbyUsers with a
 * new dot. The delete action passes the regId to removeUser.
 */
package com.weldanix.app.radar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.tools.RandomOffset;
import com.weldanix.app.config.AppConstants;

import java.util.Collections;

final class RadarUserReceiver extends BroadcastReceiver {
    final RadarFragment radarActivity;

    RadarUserReceiver(final RadarFragment radarFragment) {
        super();
        radarActivity = radarFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.weldanix.app.ACTION_RADAR_ADD_USER".equals(intent.getAction())) {
            Info info = (Info) intent.getExtras().getSerializable("user");
            // Duplicates are detected by phone or regid, so a user seen again under either key is
            // ignored.
            if (info != null) {
                // 扫描时剔除重复的人
                if (info != null && !radarActivity.infoDao.containsPhone(info.getPhone()) &&
                        !radarActivity.infoDao.containsRegid(info.getRegid())) {
                    String latitude = info.getLatitude();
                    String longitude = info.getLongitude();
                    // 判断是否有经纬度的添加
                    if (latitude != null && !latitude.isEmpty() && longitude != null && !longitude.isEmpty()) {
                        info.setDistance(RadarFragment.calculateDistance(info, false));
                    } else {
                        // Without coordinates, the position is a jittered point around the
                        // device's own location.
                        double[] point = RandomOffset.jitter(App.getInstance().getLatitude(), App.getInstance().getLongitude());
                        info.setLatitude(String.valueOf(point[0]));
                        info.setLongitude(String.valueOf(point[1]));
                        // Random distance from 0.00 to 14.99: Math.random() 0.12345 times 1500 is
                        // 185.175, floored to 185 and divided by 100 gives 1.85.
                        info.setDistance(Math.floor(Math.random() * 15 * 100) / 100);
                    }
                    Log.i("gz", "infoDao.add user from push " +
                            "sex:" + info.getSex() + " age:" + info.getAge() + " usertype:" + info.getUserType() +
                            " activetype:" + info.getActivityType() + " nick:" + info.getNickname());
                    // Stored before filtering, so later duplicate checks also catch users who fail
                    // the filters below.
                    radarActivity.infoDao.add(info);
                    Integer age = info.getAge();
                    // The type rule passes for user type 1, a scanLevel of 5, a null or 6 activity
                    // type, or an activity type equal to scanLevel plus one; a sex setting of 4
                    // accepts either sex.
                    if (age != null && age >= AppConstants.getMinAge() && age <= AppConstants.getMaxAge() &&
                            (String.valueOf(info.getUserType()).equals("1") || radarActivity.scanLevel + 1 ==
                                    6 || info.getActivityType() == null || info.getActivityType
                                    () == 6 || radarActivity.scanLevel + 1 == info.getActivityType
                                    ()) &&
                            (AppConstants.getSex() == 4 || AppConstants.getSex() == info.getSex()
                            )) {

                        float distance = (float) info.getDistance();
                        // A user farther than the slider's absolute maximum widens the range to
                        // 0.1 up to that distance, so the slider can reach them.
                        if (distance > radarActivity.distanceSeekBar.getAbsoluteMaxValue()) {
                            radarActivity.distanceSeekBar.setRangeValues(0.1f, distance);
                            radarActivity.distanceSeekBar.setSelectedMaxValue(radarActivity.distanceSeekBar
                                    .getSelectedMaxValue());
                        }

                        // Users beyond the selected maximum wait in removedUsers until the slider
                        // is raised; the contains checks keep each list from holding the same
                        // entry twice.
                        if (distance > radarActivity.distanceSeekBar.getSelectedMaxValue()) {
                            if (!radarActivity.removedUsers.contains(info)) {
                                radarActivity.removedUsers.add(info);
                            }
                        } else {
                            if (!radarActivity.nearbyUsers.contains(info)) {
                                radarActivity.nearbyUsers.add(info);
                                Collections.sort(radarActivity.nearbyUsers, new RadarFragment.NearbyDistanceComparator());

                                radarActivity.descriptionView.setText(radarActivity.getResources()
                                        .getString(R.string.radar_description, new StringBuilder(String.valueOf(radarActivity
                                                .nearbyUsers.size())).toString(), "" + String.valueOf(radarActivity.distanceSeekBar
                                                .getSelectedMaxValue())));
                                // The dot is placed relative to the device's current location and
                                // the selected maximum.
                                Location l = new Location("");
                                l.setLatitude(App.getInstance().getLatitude());
                                l.setLongitude(App.getInstance().getLongitude());
                                radarActivity.addDot(l, radarActivity.distanceSeekBar.getSelectedMaxValue(), info);
                                radarActivity.ensureSpinListener();
                            }
                        }
                    }
                }
            }
        } else if ("com.weldanix.app.ACTION_RADAR_DELETE_USER".equals(intent.getAction())) {
            String regId = intent.getStringExtra("regId");
            radarActivity.removeUser(regId);
        }

    }
}
