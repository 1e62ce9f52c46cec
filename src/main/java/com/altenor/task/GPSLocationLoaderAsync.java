/*
 * Resolves a latitude and longitude for the app, saves them to the global preferences and returns
 * any platform location it had to fetch. Each coordinate starts from the paired device's string
 * value and is overridden by a nonzero stored last-known value. Only when either coordinate is
 * still zero does it query the system location service.
 */
package com.altenor.task;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.altenor.BT_device;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.altenor_appDelegate;

public class GPSLocationLoaderAsync extends AsyncTask<String, Void, Location> {

	@Override
	protected Location doInBackground(String... theParams) {
		Location location = null;
		try {
	    	      	BiometricGlobalPreferences preferences = altenor_appDelegate.getGlobalPreferences();
	    	      	BT_device _device = altenor_appDelegate.rootApp.getRootDevice();
	    	      	Double latitude = 0.0;
	    	      	String tempLatitude = _device.getDeviceLatitude();
	    	      	// The strings "0", "0.0" and blank count as no reading; for example, a device
	    	      	// latitude of "51.5" gives 51.5 unless the preferences already hold a nonzero
	    	      	// latitude, which then wins.
	    	      	if (!tempLatitude.equals("0") && !tempLatitude.equals("0.0") && !tempLatitude.trim().equals("")) {
	    	      		latitude = Double.valueOf(tempLatitude);
	    	      	}
	    	      	if (altenor_appDelegate.getGlobalPreferences().getLastKnownLocationLatitude() != 0.0) {
	    	      		latitude = preferences.getLastKnownLocationLatitude();
	    	      	}
	    	      	
	    	      	Double longitude = 0.0;
	    	      	String tempLongitude = _device.getDeviceLongitude();
	    	      	if (!tempLongitude.equals("0") && !tempLongitude.equals("0.0") && !tempLongitude.trim().equals("")) {
	    	      		longitude = Double.valueOf(tempLongitude);
	    	      	}
	    	      	if (preferences.getLastKnownLocationLongitude() != 0.0) {
	    	      		longitude = preferences.getLastKnownLocationLongitude();
	    	      	}
	    	      
	    	      	// The best enabled provider is asked for its last known fix; with no provider
	    	      	// or no fix the coordinates stay as they were, and the method returns null.
	    	      	if ( (latitude == 0.0) || (longitude == 0.0)) {
	    					LocationManager locationManager = (LocationManager) altenor_appDelegate.getAppDelegate().getSystemService(Context.LOCATION_SERVICE);
	    					String provider = locationManager.getBestProvider(new Criteria(), true);
	    					location = provider == null ? null : locationManager.getLastKnownLocation(provider);
	    					if (location != null) {
	    					latitude = location.getLatitude();
	    					longitude = location.getLongitude();
	    					}
	    	      	}
	    	      	
	    	      	// The position worked out is the one stored, as the weather and device screens do.
	    	      	preferences.setLastKnownLocationLatitude(latitude);
	    	      	preferences.setLastKnownLocationLongitude(longitude);
	    	      	altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
	    	      	
	
		} catch( Exception ex ) {
			altenor_appDelegate.writeException(ex);
		}
	return location;
	}
	


}
