/*
 * Runs as a started, unbound service that keeps a high-accuracy, GPS-enabled location client
 * polling and copies the first non-null fix into App and its preferences; onCreate configures the
 * client, each onStartCommand asks for a fix, onDestroy stops it.
 */
package com.weldanix.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.weldanix.app.App;

public class MyLocationService extends Service {

	LocationClient locationClient;
	/**
	 * Called by the location client for each fix; it reads and clears the service's
	 * locationPending flag.
	 */
	public LocationReceiver locationListener = new LocationReceiver();
	
	// only the first received location is stored
	boolean locationPending = true;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();  
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true); 
		option.setNeedDeviceDirect(true);
		option.SetIgnoreCacheException(true);
		option.setIgnoreKillProcess(true);
		locationClient.setLocOption(option);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Starting only when stopped lets repeated start commands reuse the running client and
		// just request a fresh fix.
		if( !locationClient.isStarted()) {
			locationClient.start();
		}
		
		locationClient.requestLocation();
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		locationClient.stop();
		super.onDestroy();
	}
	
	public final class LocationReceiver implements BDLocationListener{

		@Override
		public final void onReceiveLocation(BDLocation location) {
			//Receive Location

			if( location == null ) return;
			
			// The flag is cleared on the first non-null fix whatever its coordinates, so each
			// service instance stores at most one.
			if( locationPending ) {
				locationPending = false;
				double vLatitude = location.getLatitude();
				// A zero coordinate is skipped, keeping the earlier value; storage narrows the
				// double to float, about seven significant digits.
				if( vLatitude != 0 ) {
					App.getInstance().latitude = vLatitude;
					App.sharedPreferences.edit().putFloat("app_latitude", (float)vLatitude).commit();
				}
				double vLongitude = location.getLongitude();
				if( vLongitude != 0 ) {
					App.getInstance().longitude = vLongitude;
					App.sharedPreferences.edit().putFloat("app_longitude", (float)vLongitude).commit();
				}
				
				Log.e("haha", "haha = " + location.getLatitude() + ", " + location.getLongitude());
			}
		}
		
	}
	
}
