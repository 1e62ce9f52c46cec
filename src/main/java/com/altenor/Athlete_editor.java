/*
 * Fragment that edits an athlete taken from the current menu item's AthleteUpdate and saves the
 * result. onCreateView fills the form from the athlete's non-null values, keeps its team name, and
 * builds a four-entry roster spinner. onSaveButtonClicked parses the fields, writes them back onto
 * that same athlete object, and stores it through the database task service. It then creates a
 * biometric profile, sport preferences and hybrid preferences for the serial number when lookup
 * finds none, and pops the back stack. onCreateView must run before a save, because it sets
 * athlete, teamName and the widgets that the save reads.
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

public final class Athlete_editor extends BT_fragment {
  private String TAG = "Athlete_editor";
  private Athlete athlete;
  private EditText athleteFirstNameEditText;
  private EditText athleteLastNameEditText;
  private EditText athleteNumberEditText;
  private EditText athletePositionEditText;
  private EditText deviceSerialNumberEditText;
  private Button athleteSaveButton;
  private Spinner rosterStringSpinner;
  private ArrayList<String> rosterStringSpinnerValues;
  
  /**
   * Filled only in onSaveButtonClicked from the parsed input. teamName is the exception:
   * onCreateView sets it from the athlete.
   */
  private String firstName;
  private String lastName;
  private Integer number;
  private String teamName;
  private String position;
  private String rosterString;
  private Long serialNumber;
  
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Log.v(TAG, "Activity State: onCreate()");
		super.onCreate(savedInstanceState);
		
    View thisScreensView = inflater.inflate(R.layout.athlete_editor, container, false);
		
		// The athlete comes from the app-wide current menu item, so edits change that shared
		// object directly.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		AthleteUpdate athleteUpdate = item.getAthleteUpdate();
		athlete = athleteUpdate.getAthlete(); 
		athleteFirstNameEditText = (EditText)thisScreensView.findViewById(R.id.athleteFirstNameEditText);
		if(athlete.getFirstName()!= null){
      athleteFirstNameEditText.setText(athlete.getFirstName());
    }
		
		athleteLastNameEditText = (EditText)thisScreensView.findViewById(R.id.athleteLastNameEditText);
    if(athlete.getLastName()!= null){
      athleteLastNameEditText.setText(athlete.getLastName());
    }
		
		athleteNumberEditText = (EditText)thisScreensView.findViewById(R.id.athleteNumberEditText);
    if(athlete.getNumber()!= null){
      athleteNumberEditText.setText(athlete.getNumber().toString());
    }		
		
		athletePositionEditText = (EditText)thisScreensView.findViewById(R.id.athletePositionEditText);
    if(athlete.getPosition()!= null){
      athletePositionEditText.setText(athlete.getPosition());
    }
		
		deviceSerialNumberEditText = (EditText)thisScreensView.findViewById(R.id.deviceSerialNumberEditText);
    if(athlete.getSerialNumber()!= null){
      deviceSerialNumberEditText.setText(String.valueOf(athlete.getSerialNumber()));
    }
		
		// The form has no team field, so the loaded team name is written back unchanged on save.
		teamName = athlete.getTeamName();				
		
		athleteSaveButton = (Button)thisScreensView.findViewById(R.id.athleteSaveButton);
		
		// Setup the roster string spinner
		rosterStringSpinner = (Spinner)thisScreensView.findViewById(R.id.athleteRosterStringSpinner);
		
		rosterStringSpinnerValues = new ArrayList<String>();
		rosterStringSpinnerValues.add("First String");
		rosterStringSpinnerValues.add("Second String");
		rosterStringSpinnerValues.add("Third String");
		rosterStringSpinnerValues.add("Fourth String");
				
		 
		// The adapter starts empty and gets its entries in the loop below, which keeps them in the
		// same order as rosterStringSpinnerValues.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this.getActivity(), android.R.layout.simple_spinner_item);
		 
		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Select the athlete's current roster string, defaulting to the first entry
		int selectionIndex = 0;
		// One pass both fills the adapter and finds the matching index. For "Third String" the
		// index is 2. A null or unlisted roster string leaves the index at 0, so the first entry
		// is selected.
		for(int i = 0; i < rosterStringSpinnerValues.size(); i++){
		  String value = rosterStringSpinnerValues.get(i);
		  adapter.add(value);
		  if(value.equals(athlete.getRosterString())){
		    selectionIndex = i;
		  }
		}
		
		rosterStringSpinner.setAdapter(adapter);
		rosterStringSpinner.setSelection(selectionIndex); 
		
		// Setup onClick listeners
		athleteSaveButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onSaveButtonClicked();
				}
			});	
		
		return thisScreensView;
	}
	
	/**
	 * Every parse, store and navigation step sits in one try block. If any step throws, the screen
	 * stays open with a toast, and storeUpdate calls that already ran are not undone here.
	 */
	private void onSaveButtonClicked(){
	  Log.v(TAG, "Save button clicked");

	  try{
	    // Get the user input data and put it into the athlete being edited
  	  firstName = athleteFirstNameEditText.getText().toString().trim();
  	  lastName = athleteLastNameEditText.getText().toString().trim();
  	  // Text is trimmed before parsing, so " 23 " gives 23. Empty or non-numeric text throws
  	  // NumberFormatException, which the catch below handles.
  	  number = Integer.valueOf(athleteNumberEditText.getText().toString().trim());
  	  position = athletePositionEditText.getText().toString().trim();
  	  // Always one of the four spinner strings, because the adapter holds only those values.
  	  rosterString = rosterStringSpinner.getSelectedItem().toString();
  	  // An empty serial field throws here, so an athlete cannot be saved without a numeric serial
  	  // number.
  	  serialNumber =  Long.valueOf(deviceSerialNumberEditText.getText().toString().trim());
  	  
  	  athlete.setFirstName(firstName);
  	  athlete.setLastName(lastName);
  	  athlete.setNumber(number);
  	  athlete.setTeamName(teamName);
  	  athlete.setPosition(position);
  	  athlete.setRosterString(rosterString);
  	  // The serial is stored as the Long's string form, so an entry of "007" is saved as "7". The
  	  // biometric lookups below use this normalized string.
  	  athlete.setSerialNumber(serialNumber.toString());
  	  // Every successful edit marks the athlete as not uploaded, even when no field changed.
  	  athlete.setUploaded(false);
  	  
  	  // Store the athlete in the database
  	  altenor_appDelegate.getDatabaseTaskService().storeUpdate(athlete);
  	  
  	  // Check to see if a biometric profile already exists for this serial number before creating a new one
  	  BiometricProfile profile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(athlete.getSerialNumber());
  	  // Each of the three related records is created only when lookup by this serial finds none.
  	  // This keeps existing biometric data when an athlete is re-saved.
  	  if(profile == null){
  	    // Also need to insert a Biometric Profile
  	    BiometricProfile newProfile = new BiometricProfile();  
  	    newProfile.setSerialNumber(athlete.getSerialNumber());
  	    
  	    // And store the biometric profile
  	    altenor_appDelegate.getDatabaseTaskService().storeUpdate(newProfile);
  	  }
  	  
  	  // Check to see if a biometric Sport Preferences record exists before creating a new one
  	  BiometricSportPreferences sportPreferences = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(athlete.getSerialNumber());
      // Same check-then-create rule as the profile: one sport preferences record per serial
      // number.
      if(sportPreferences == null){
        // Create the new object
        BiometricSportPreferences newSportPreferences = new BiometricSportPreferences();
        newSportPreferences.setSerialNumber(athlete.getSerialNumber());
        
        altenor_appDelegate.getDatabaseTaskService().storeUpdate(newSportPreferences);
      }
      
      // Check to see if a biometric Hybrid Preferences record exists before creating a new one
      BiometricHybridPreferences hybridPreferences = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences(athlete.getSerialNumber());
      // Same rule again, for hybrid preferences.
      if(hybridPreferences == null){
        BiometricHybridPreferences newHybridPreferences = new BiometricHybridPreferences();        
        newHybridPreferences.setSerialNumber(athlete.getSerialNumber());
        
        altenor_appDelegate.getDatabaseTaskService().storeUpdate(newHybridPreferences);
      }
      
  	  // And finally pop the back stack
  	  getActivity().getFragmentManager().popBackStackImmediate();
	  }
    catch (Exception e){
      // The application context is used so that the toast does not depend on the fragment's view.
      Context context = getActivity().getApplicationContext();
      int duration = Toast.LENGTH_SHORT;
      CharSequence contentText = "Failed to save edited Athlete!  Please try again.";
      Toast toast = Toast.makeText(context, contentText, duration);
      toast.show();
      
      // The exception is only logged and shown as a toast. It is not rethrown, so the user can
      // correct the fields and press save again.
      Log.e(TAG, "Exception encoutered while inserting athlete: " + e);
    }
	}
}
