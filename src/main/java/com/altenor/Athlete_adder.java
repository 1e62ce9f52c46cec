/*
 * Builds the screen for entering a new athlete and, when Save is pressed, turns the typed fields
 * into an Athlete on the current default team. onCreateView inflates the layout, binds the inputs
 * and fills the roster-string spinner, and the Save button's listener calls onSaveButtonClicked.
 * That method parses every field, adds the athlete to the shared team roster, stores it, and makes
 * sure a biometric profile and both preference records exist for its serial number. Only then does
 * it pop this screen off the back stack; any failure shows a short toast instead.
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

import java.util.ArrayList;

public final class Athlete_adder extends BT_fragment {
	


	private String TAG = "Athlete_adder";
	/**
	 * Values parsed from the inputs on the last Save; each Save overwrites them before they are
	 * copied into the new Athlete.
	 */
	private String firstName;
	private String lastName;
	private Integer number;
	private String position;
	private Long serialNumber;
	private String teamName;
	private String rosterString;
	
	
	// UI references
	private EditText athleteFirstNameEditText;
	private EditText athleteLastNameEditText;
	private EditText athleteNumberEditText;
	private EditText athletePositionEditText;
	private EditText deviceSerialNumberEditText;
	private Button athleteSaveButton;
	private Spinner rosterStringSpinner;
	/**
	 * The four fixed roster-string choices, in the order they appear in the spinner.
	 */
	private ArrayList<String> rosterStringSpinnerValues;
	
	public Athlete_adder() { }
	/**
	 * Each call inflates a fresh layout and rebinds every input field, so the references point at
	 * the view this method returns.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup  container, Bundle savedInstanceState) {
		Log.v(TAG, "Activity State: onCreate()");
		super.onCreate(savedInstanceState);

		View thisScreensView = inflater.inflate(R.layout.athlete_adder, container, false);
		athleteFirstNameEditText = (EditText) thisScreensView.findViewById(R.id.athleteFirstNameEditText);
	    athleteLastNameEditText = (EditText) thisScreensView.findViewById(R.id.athleteLastNameEditText);
	    athleteNumberEditText = (EditText) thisScreensView.findViewById(R.id.athleteNumberEditText);
	    athletePositionEditText = (EditText) thisScreensView.findViewById(R.id.athletePositionEditText);
	    deviceSerialNumberEditText = (EditText) thisScreensView.findViewById(R.id.deviceSerialNumberEditText);
	    athleteSaveButton = (Button) thisScreensView.findViewById(R.id.athleteSaveButton);
	    rosterStringSpinner = (Spinner) thisScreensView.findViewById(R.id.athleteRosterStringSpinner);
	    
	    rosterStringSpinnerValues = new ArrayList<String>();
	   
	    rosterStringSpinnerValues.add("First String");
	    rosterStringSpinnerValues.add("Second String");
	    rosterStringSpinnerValues.add("Third String");
	    rosterStringSpinnerValues.add("Fourth String");
	    
		
	    
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Index 0 selects "First String" as the default, so a Save without touching the spinner
        // records that value.
        int position = 0;
        for(int i = 0; i < rosterStringSpinnerValues.size(); i++) {
        	String value = rosterStringSpinnerValues.get(i);
            adapter.add(value);
         }
        rosterStringSpinner.setAdapter(adapter);
  	    rosterStringSpinner.setSelection(position);
	    
	    /*
	     * On the Save athlete button add an event handler.
	     */
	    athleteSaveButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) { onSaveButtonClicked(); }
		});
	    
		return thisScreensView;
	}
	
	/**
	 * Every field is read and parsed before any roster or database call, so a blank or non-numeric
	 * number or serial makes Integer.valueOf or Long.valueOf throw first and nothing is stored.
	 */
	private void onSaveButtonClicked() {
		Log.v(TAG, "Save button clicked");
		try {
			this.firstName = this.athleteFirstNameEditText.getText().toString().trim();
			this.lastName = this.athleteLastNameEditText.getText().toString().trim();
			this.number = Integer.valueOf(this.athleteNumberEditText.getText().toString().trim());
			this.position = this.athletePositionEditText.getText().toString().trim();
			this.rosterString = this.rosterStringSpinner.getSelectedItem().toString();
			// Parsing and then calling toString normalises the serial: typed "00123" is stored as
			// "123", and every biometric lookup below uses that normalised string.
			this.serialNumber = Long.valueOf(this.deviceSerialNumberEditText.getText().toString().trim());
			// The athlete joins the team in use, as an assigned headgear does.
			this.teamName = altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				Athlete athlete = new Athlete();
				athlete.setFirstName(this.firstName);
				athlete.setLastName(this.lastName);
				athlete.setNumber(this.number);
				athlete.setTeamName(this.teamName);
				athlete.setPosition(this.position);
				athlete.setRosterString(this.rosterString);
				athlete.setSerialNumber(this.serialNumber.toString());
				athlete.setUploaded(false);
				
				// The athlete is added to the in-memory roster before it is persisted; if a later
				// step throws, these earlier changes stay and the catch only shows the toast.
				altenor_appDelegate.getTeamRoster().addAthlete(athlete);
				/*
				 * Persist the athlete to the database
				 */
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(athlete);
				/*
				 * If the biometric profile doesn't exist, create it
				 */
				BiometricProfile profile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(athlete.getSerialNumber());
				// Each of the three biometric records is looked up by serial and created only when
				// missing, so a serial already known keeps its existing profile and preferences.
				if (profile == null) {
					BiometricProfile p = new BiometricProfile();
					p.setSerialNumber(athlete.getSerialNumber());
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(p);
				}
				/*
				 * If the sport preferences don't exist, create them.
				 */
				BiometricSportPreferences sportPreferences = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(athlete.getSerialNumber());
				if (sportPreferences == null) {
					BiometricSportPreferences sp = new BiometricSportPreferences();
					sp.setSerialNumber(athlete.getSerialNumber());
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(sp);
				}
				/*
				 * If the hybrid preferences don't exist, create them.
				 */
				
				BiometricHybridPreferences hybridPreferences = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences(athlete.getSerialNumber());
				if (hybridPreferences == null) {
					BiometricHybridPreferences hp = new BiometricHybridPreferences();
					hp.setSerialNumber(athlete.getSerialNumber());
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(hp);
				}
				// The screen is left only after every write has returned; a failure anywhere above
				// skips this and keeps the form open for another try.
				getActivity().getFragmentManager().popBackStackImmediate();
			
		} catch (Exception e) {
			// Catches any exception, including number parsing failures and a null default team or
			// spinner selection, and reports it to the user and the log.
			Context context = getActivity().getApplicationContext();
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, "Failed to create Athlete!  Please try again.", duration);
			toast.show();
			Log.e(TAG, "Exception encoutered while inserting athlete: " + e);
		}
	}
	
}
