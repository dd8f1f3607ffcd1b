/*
 * Started service that reads a last known location into latitude and longitude, but only when
 * started with the action "com.jalvotra.location.moniter". The GPS fix is used while GPS is
 * enabled; otherwise the service registers itself for network updates and reads the network fix.
 * The listener callbacks only log, and onLocationChanged ignores new fixes, so the fields change
 * only on start commands. onDestroy removes the network registration. Binding is not supported,
 * since onBind returns null.
 */
package com.jalvotra.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.jalvotra.base.BaseService;

public class LocationService extends BaseService implements LocationListener {

    private LocationManager locationManager;
    /**
     * Both stay 0.0 while no last known fix has been found.
     */
    private double latitude = 0.0d;
    private double longitude = 0.0d;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("BaseActivity", "====创建了服务！！！=====");
    }

    private void updateLocation() {
        // The manager is fetched on every update and kept in the field so onDestroy can unregister
        // the listener.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 优先使用gps
            Location location =
                    locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.i("BaseActivity", "====" + latitude + ",longitude====");
            }
        } else {
            // 当GPS不可用的时候，使用网络定位
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            Location location =
                    locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.i("BaseActivity", "====" + latitude + ",longitude====");
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {}

    @Override
    public void onProviderDisabled(String provider) {
    	Log.i("BaseActivity", "====GPS被关闭了！！！！====");
    }

    @Override
    public void onProviderEnabled(String provider) {
    	Log.i("BaseActivity", "====GPS被打开了！！！！====");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	Log.i("BaseActivity", "====是否可用呢！！！！====");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A null intent, such as a restart delivered without one, takes the logging branch and
    	// reads no location.
    	if (intent != null && "com.jalvotra.location.moniter".equals(intent.getAction())) {
    		Log.i("BaseActivity", "====start执行！！！====");
    		updateLocation();
    	} else {
    		Log.i("BaseActivity", "====未被执行！！！====");
    	}
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy() {
    	Log.i("BaseActivity", "====退出时我被销毁了！！！！====");
    	// The manager stays null if no start command with the location action ever ran.
    	if (locationManager != null) {
    		locationManager.removeUpdates(this);
    	}
        super.onDestroy();
    }
    
}
