/*
 * A fragment screen that edits one athlete taken from the current menu item and assigns a device
 * serial number to it. onCreateView loads that athlete, binds the input views and fills the
 * roster-string spinner. The save handler reads those same views, so it depends on onCreateView
 * having run first. On save, the handler copies the entered values onto the athlete, adds it to
 * the team roster and stores it locally. It then creates any missing biometric records keyed by
 * serial number and pops the back stack, or shows a short toast if a step throws.
 */
package com.altenor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricProfile;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

public final class Device_assigner extends BT_fragment {
	
	// data
	private Athlete athlete;
	
	// views
	private EditText athleteFirstNameEditText;
	private EditText athleteLastNameEditText;
	private EditText athleteNumberEditText;
	private EditText athletePositionEditText;
	private EditText deviceSerialNumberEditText;
	private Button athleteSaveButton;
	private Spinner rosterStringSpinner;

	/**
	 * Four fixed labels, in display order, that are copied into the spinner adapter; the selected
	 * label's text becomes the athlete's roster string.
	 */
	private ArrayList<String> rosterStringSpinnerValues;

	// debugging
	private String TAG = "Device_assigner";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "Activity State: onCreate()");
		
		super.onCreate(savedInstanceState);
		
		View thisScreensView = inflater.inflate(R.layout.device_assigner, container, false);
		
		// The athlete edited here is the object carried by the current menu item's athlete update,
		// and the save handler later changes that same object in place.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		AthleteUpdate athleteUpdate = item.getAthleteUpdate();
		athlete = athleteUpdate.getAthlete();
		
		athleteFirstNameEditText = (EditText)thisScreensView.findViewById(R.id.athleteFirstNameEditText);
		athleteLastNameEditText = (EditText)thisScreensView.findViewById(R.id.athleteLastNameEditText);
		athleteNumberEditText = (EditText)thisScreensView.findViewById(R.id.athleteNumberEditText);
		athletePositionEditText = (EditText)thisScreensView.findViewById(R.id.athletePositionEditText);
		deviceSerialNumberEditText = (EditText)thisScreensView.findViewById(R.id.deviceSerialNumberEditText);
		// An athlete that already has a serial number gets it prefilled and locked, so the device
		// assignment is shown but cannot be changed here; otherwise the field starts empty and
		// editable.
		if(athlete.getSerialNumber() != null) {
			deviceSerialNumberEditText.setText(athlete.getSerialNumber());
			deviceSerialNumberEditText.setEnabled(false);
		}
		athleteSaveButton = (Button)thisScreensView.findViewById(R.id.athleteSaveButton);
		
		rosterStringSpinner = (Spinner)thisScreensView.findViewById(R.id.athleteRosterStringSpinner);
		rosterStringSpinnerValues = new ArrayList<String>();
		rosterStringSpinnerValues.add("First String");
		rosterStringSpinnerValues.add("Second String");
		rosterStringSpinnerValues.add("Third String");
		rosterStringSpinnerValues.add("Fourth String");
			
		// Build Spinner control
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Labels are added in list order, so spinner position 0 is "First String" and position 3
		// is "Fourth String".
		for (int i = 0; i < rosterStringSpinnerValues.size(); i++) {
			String value = rosterStringSpinnerValues.get(i);
			adapter.add(value);
		}
			
		rosterStringSpinner.setAdapter(adapter);
	
		athleteSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveButtonClicked();
			}	
		});

    	return thisScreensView;
	}
	
	// fields
	private String firstName;
	private String lastName;
	private Integer number;
	private String position;
	private String rosterString;
	private Long serialNumber; 
	private void onSaveButtonClicked() {
		Log.v(TAG, "Save button clicked");
		
		firstName = athleteFirstNameEditText.getText().toString().trim();
		lastName = athleteLastNameEditText.getText().toString().trim();
		// Integer.valueOf accepts only decimal integer text, for example "23" gives 23; other text
		// throws NumberFormatException here, before any athlete setter has run.
		number = Integer.valueOf(athleteNumberEditText.getText().toString().trim());
		position = athletePositionEditText.getText().toString().trim();
		rosterString = rosterStringSpinner.getSelectedItem().toString();
		// The serial number is parsed as a Long and later stored with toString, so its text is
		// normalised: "007" is saved as "7".
		serialNumber = Long.valueOf(deviceSerialNumberEditText.getText().toString().trim());
		
		// Store athlete in the roster and the local database
		
		athlete.setFirstName(firstName);
		athlete.setLastName(lastName);
		athlete.setNumber(number);
		// The athlete is assigned to the default team.
		athlete.setTeamName(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
		athlete.setPosition(position);
		athlete.setRosterString(rosterString);
		athlete.setSerialNumber(serialNumber.toString());
		// The uploaded flag is reset to false on every save, including saves of an athlete that
		// already had a serial number.
		athlete.setUploaded(Boolean.FALSE);
		
		// The roster add and each store run in sequence inside one try block, and a step that
		// throws does not undo the steps before it.
		try {
			// add the athlete to the roster
			altenor_appDelegate.getTeamRoster().addAthlete(athlete);

			// update the local database
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(athlete);

			// see if the biometric profile already exists for this athlete
			BiometricProfile biometricProfile = altenor_appDelegate.getDatabaseTaskService().
					getDatabaseAccessManager().getBiometricProfile(athlete.getSerialNumber());

			// Each of the three biometric records is looked up by the athlete's serial number and
			// created only when none exists, holding just that serial number. Saving again with
			// the same serial leaves stored records unchanged.
			if (biometricProfile == null) {
				// profile does not exist for given athlete so have to create it
				biometricProfile = new BiometricProfile();
				biometricProfile.setSerialNumber(athlete.getSerialNumber());
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(biometricProfile);
			}
			
			// see if the biometric sport preferences already exist for this athlete
			BiometricSportPreferences biometricSportPreferences = altenor_appDelegate.getDatabaseTaskService().
					getDatabaseAccessManager().getBiometricSportPreferences(athlete.getSerialNumber());
			
			if (biometricSportPreferences == null) {
				// sport preferences do not exist for given athlete, so have to create it
				biometricSportPreferences = new BiometricSportPreferences();
				biometricSportPreferences.setSerialNumber(athlete.getSerialNumber());
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(biometricSportPreferences);
			}
			
			// see if the biometric hybrid preferences already exist for this athlete
			BiometricHybridPreferences biometricHybridPreferences = altenor_appDelegate.getDatabaseTaskService().
					getDatabaseAccessManager().getBiometricHybridPreferences(athlete.getSerialNumber());
			
			if (biometricHybridPreferences == null) {
				// hybrid preferences do not exist for given athlete, so have to create it
				biometricHybridPreferences = new BiometricHybridPreferences();
				biometricHybridPreferences.setSerialNumber(athlete.getSerialNumber());
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(biometricHybridPreferences);
			}

			// Returning to the previous screen happens only after every store above has completed
			// without throwing.
			getActivity().getFragmentManager().popBackStackImmediate();
		} catch (Exception e) {

			// The application context backs the toast, and the fragment stays on screen so the
			// user can correct the input and save again.
			Context context = getActivity().getApplicationContext();
			int duration = Toast.LENGTH_SHORT; //Time to display message, short or long
			Toast toast = Toast.makeText(context, "Failed to create Athlete!  Please try again.", duration);
			toast.show();
			Log.e(TAG, "Exception encoutered while assigning device to athlete: " + e);
		}
	}
}
