package com.altenor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altenor.util.AthleteUpdate;

/**
 * "Map Current Location" screen: shows the device's current latitude and longitude, as held by
 * BT_device, or else the last known ones of the global preferences, as text. Opened from the hybrid settings it also names the athlete whose settings
 * are open.
 */
public class BT_screen_map extends BT_fragment {

	private TextView mapLocationTextView;

	public BT_screen_map() { }
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisScreensView = inflater.inflate(R.layout.bt_screen_map, container, false);
		mapLocationTextView = (TextView) thisScreensView.findViewById(R.id.mapLocationTextView);
		return thisScreensView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a location found meanwhile is shown.
		BT_device device = altenor_appDelegate.rootApp.getRootDevice();
		String text = "Current Location";
		AthleteUpdate athleteUpdate = screenData.getAthleteUpdate();
		if (athleteUpdate != null) {
			text += " - " + athleteUpdate.getAthlete().getFirstName() + " " + athleteUpdate.getAthlete().getLastName();
		}
		String latitude = device.getDeviceLatitude();
		String longitude = device.getDeviceLongitude();
		if (latitude.equals("0") && longitude.equals("0")) {
			latitude = String.valueOf(altenor_appDelegate.getGlobalPreferences().getLastKnownLocationLatitude());
			longitude = String.valueOf(altenor_appDelegate.getGlobalPreferences().getLastKnownLocationLongitude());
		}
		text += "\nLatitude: " + latitude;
		text += "\nLongitude: " + longitude;
		mapLocationTextView.setText(text);
	}
}
