/*
 * Builds a settings screen that ties checkboxes, text fields and spinners to the athlete's hybrid
 * preferences, and opens related screens for contacts and a map. onCreateView inflates the layout
 * and gives each control its starting state from a preferences getter. It then attaches a listener
 * that calls the matching setter whenever the user changes that control; spinners map a fixed list
 * of options to a stored number or label. It also turns the screen's JSON child items into three
 * BT_item fields, which the three launch methods later hand to loadScreenObject together with
 * athleteUpdate. onResume refreshes the two location fields, and saveHybridSettings stores the
 * preferences and the matching biometric profile, each marked as not uploaded.
 */
package com.altenor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricProfile;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings screen for the athlete's hybrid preferences. Every control writes straight into the
 * shared preferences object returned by altenor_appDelegate, so edits are visible elsewhere at
 * once. Only the save button and the three remove buttons store that object to the database.
 */
public class Hybrid_settings extends BT_fragment {

	/**
	 * The two location fields are filled from the preferences but get no listener, so typing in
	 * them never changes the profile. The two email fields push every keystroke into the profile.
	 */
	private EditText  currentLatitudeEditText, currentLongitudeEditText, emailHybridUsernameEditText, emailHybridPasswordEditText;
	/**
	 * Each threshold spinner shows the entries of the Integer list of the same name declared
	 * below. The three carrier spinners share one String list of labels.
	 */
	private Spinner   firstHybridMobileCarrierSpinner, secondHybridMobileCarrierSpinner, thirdHybridMobileCarrierSpinner, mLinearSpinner, mRotationSpinner, mVelocitySpinner, mAccelerationSpinner, mResultantSpinner,
	                  mBodyHeatSpinner, mBloodOxygenationSpinner, mHeartRateSpinner, notificationTimeoutSpinner;
	/**
	 * The threshold checkboxes switch each threshold on or off. The threshold value itself comes
	 * from the matching spinner, so the two are stored by separate setters.
	 */
	private CheckBox  overrideGlobalSettingsCheckBox, hybridResponseBuzzCheckBox, hybridResponseVibrateCheckBox,  sendMobileHybridCheckBox, sendMobileWifiHybridCheckBox, sendEmailHybridCheckBox,  
			          linearThresholdCheckBox,  rotationThresholdCheckBox,  velocityThresholdCheckBox,  
	                  bodyHeatThresholdCheckBox,  bloodOxygenationThresholdCheckBox,  heartRateThresholdCheckBox, accelerationThresholdCheckBox, resultantThresholdCheckBox;
	private Button    saveButton, mapCurrentLocationButton, addNewContactButton, removeFirstHybridContactButton, removeSecondHybridContactButton, removeThirdHybridContactButton,
	                  assignFirstHybridContactButton, assignSecondHybridContactButton, assignThirdHybridContactButton;
	private TextView  firstHybridTextView, secondHybridTextView, thirdHybridTextView;
	
	/**
	 * Each list holds the options for one kind of spinner. onCreateView fills each list before
	 * building that spinner's adapter, and the index of a value in its list is the spinner
	 * position used to restore the stored selection.
	 */
	private ArrayList<String>  mobileCarrierSpinnerValues;
	private ArrayList<Integer> mLinearSpinnerValues, mRotationSpinnerValues, mVelocitySpinnerValues, mAccelerationSpinnerValues, mResultantSpinnerValues, 
				mBodyHeatSpinnerValues, mBloodOxygenationSpinnerValues, mHeartRateSpinnerValues, notificationTimeoutSpinnerValues;
	
	/**
	 * These are set only by parsing the childItems JSON array in onCreateView: entry 0, 1 and 2 in
	 * that order. They stay null until then, and launchMap and launchContactManager read their
	 * JSON objects.
	 */
	private BT_item contactManagerItem, contactAdderItem, mapItem;
	/**
	 * Taken from the current menu item when the view is created. Each launch method attaches it to
	 * the BT_item it builds, so the next screen receives the same update object.
	 */
	private AthleteUpdate athleteUpdate;
	
	/**
	 * Each control follows the same order: look it up in the inflated view, set its state from the
	 * preferences, then attach a listener that writes back. Setting the state first means filling
	 * text fields does not trigger their text watchers. Spinner positions are found by searching
	 * the option list for the stored value.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// This is the menu item that led to this screen, and it supplies athleteUpdate.
		BT_item   item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		athleteUpdate = item.getAthleteUpdate();
		
		// Every listener below captures this local reference. All later edits therefore go to the
		// preferences instance fetched at this moment.
		BiometricHybridPreferences thisProfile = altenor_appDelegate.getAthleteHybridPreferences();
		altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(thisProfile.getSerialNumber());

		// attachToRoot is false because a fragment returns its view from onCreateView and the
		// framework adds it to the container.
		View thisScreensView = inflater.inflate(R.layout.hybrid_settings, container, false);

		overrideGlobalSettingsCheckBox = (CheckBox)thisScreensView.findViewById(R.id.overrideGlobalSettings);
		overrideGlobalSettingsCheckBox.setChecked(thisProfile.getOverrideGlobalPreferences());
		// An OnClickListener runs only on a user tap and not on setChecked, so loading the initial
		// state above writes nothing back to the profile.
		overrideGlobalSettingsCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setOverrideGlobalPreferences( overrideGlobalSettingsCheckBox.isChecked() ); }});

		sendMobileHybridCheckBox = (CheckBox)thisScreensView.findViewById(R.id.sendHybridMobile);
		sendMobileHybridCheckBox.setChecked(thisProfile.isMobileHybridNotificationEnabled());
		sendMobileHybridCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setMobileHybridNotificationEnabled( sendMobileHybridCheckBox.isChecked() ); }});

		sendMobileWifiHybridCheckBox = (CheckBox)thisScreensView.findViewById(R.id.sendHybridMobileWifi);
		sendMobileWifiHybridCheckBox.setChecked(thisProfile.isMobileWifiHybridNotificationEnabled());
		sendMobileWifiHybridCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setMobileWifiHybridNotificationEnabled( sendMobileWifiHybridCheckBox.isChecked() );}});

		sendEmailHybridCheckBox = (CheckBox)thisScreensView.findViewById(R.id.sendHybridEmail);
		sendEmailHybridCheckBox.setChecked(thisProfile.isEmailHybridNotificationEnabled());
		sendEmailHybridCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setEmailHybridNotificationEnabled( sendEmailHybridCheckBox.isChecked() ); }});

		hybridResponseBuzzCheckBox = (CheckBox)thisScreensView.findViewById(R.id.hybridResponseBuzz);
		hybridResponseBuzzCheckBox.setChecked(thisProfile.getHybridResponseBuzz());
		hybridResponseBuzzCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setHybridResponseBuzz( hybridResponseBuzzCheckBox.isChecked() ); }});

		hybridResponseVibrateCheckBox = (CheckBox)thisScreensView.findViewById(R.id.hybridResponseVibrate);
		hybridResponseVibrateCheckBox.setChecked(thisProfile.getHybridResponseVibrate());
		hybridResponseVibrateCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setHybridResponseVibrate( hybridResponseVibrateCheckBox.isChecked() ); }});

		currentLatitudeEditText = (EditText)thisScreensView.findViewById(R.id.currentLatitudeEditText);
		// String.valueOf turns the stored coordinate into text for display only. onResume repeats
		// this each time the screen comes back to the front.
		currentLatitudeEditText.setText( String.valueOf( thisProfile.getLastKnownLocationLatitude() ) );

		currentLongitudeEditText = (EditText)thisScreensView.findViewById(R.id.currentLongitudeEditText);
		currentLongitudeEditText.setText( String.valueOf( thisProfile.getLastKnownLocationLongitude() ) );
		
		emailHybridUsernameEditText =  (EditText)thisScreensView.findViewById(R.id.emailHybridUsernameEditText);
		// The text is set before the watcher is added, so filling the field from the profile does
		// not call the setter.
		emailHybridUsernameEditText.setText( thisProfile.getGmailUsername() );		
		emailHybridUsernameEditText.addTextChangedListener( new TextWatcher() {
		     public void afterTextChanged(Editable s) { }
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		     // The full text of the field is read on every change instead of the changed range.
		     // The profile therefore always holds the whole current string, and an emptied field
		     // stores an empty string.
		     public void onTextChanged(CharSequence s, int start, int before, int count) { thisProfile.setGmailUsername( emailHybridUsernameEditText.getText().toString() );}});

		emailHybridPasswordEditText =  (EditText)thisScreensView.findViewById(R.id.emailHybridPasswordEditText);
		// Same pattern as the username field: the initial text is loaded first, then each edit
		// replaces the stored value with the field's full text.
		emailHybridPasswordEditText.setText( thisProfile.getGmailPassword() );		
		emailHybridPasswordEditText.addTextChangedListener( new TextWatcher() {
		     public void afterTextChanged(Editable s) { }
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		     public void onTextChanged(CharSequence s, int start, int before, int count) { thisProfile.setGmailPassword( emailHybridPasswordEditText.getText().toString() );}});

		notificationTimeoutSpinner = (Spinner)thisScreensView.findViewById(R.id.hybridResponseDelaySpinner);
		notificationTimeoutSpinnerValues = new ArrayList<Integer>();
		// There are eleven fixed delay options, from 0 up to 600. They are shown in this order and
		// matched against the stored delay by value.
		notificationTimeoutSpinnerValues.add(0);notificationTimeoutSpinnerValues.add(10);notificationTimeoutSpinnerValues.add(20);notificationTimeoutSpinnerValues.add(30);notificationTimeoutSpinnerValues.add(40);notificationTimeoutSpinnerValues.add( 50);
		notificationTimeoutSpinnerValues.add(60);notificationTimeoutSpinnerValues.add(90);notificationTimeoutSpinnerValues.add(120);notificationTimeoutSpinnerValues.add(300);notificationTimeoutSpinnerValues.add( 600);
		ArrayAdapter<Integer> notificationSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		notificationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int notificationTimeoutSpinnerIndex = 0;
		for (int j=0;j<notificationTimeoutSpinnerValues.size(); j++) { 
			Integer theValue = notificationTimeoutSpinnerValues.get(j);
		    notificationSpinnerAdapter.add( theValue );
		    // The option is boxed as a Double and compared with Double.equals, so only an exact
		    // numeric match counts. For example, a stored 90.0 matches at index 7. A stored 45.0
		    // matches nothing, the index stays 0, and the spinner shows 0.
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getHybridResponseDelay() ) ) { 
		    	notificationTimeoutSpinnerIndex = j; 
		    	}
		    }
		notificationTimeoutSpinner.setAdapter(notificationSpinnerAdapter);
		notificationTimeoutSpinner.setSelection( notificationTimeoutSpinnerIndex);
		notificationTimeoutSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The selected item is an Integer because the adapter was filled with the
						// Integer options. It is widened to double for the setter, so picking 300
						// stores 300.0.
						Integer selectedObject = (Integer)notificationTimeoutSpinner.getSelectedItem();
						thisProfile.setHybridResponseDelay( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});

		linearThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useLinearThreshold);
		// Each threshold checkbox only sets its use flag on the profile. The threshold value
		// itself is chosen with the matching spinner further down.
		linearThresholdCheckBox.setChecked(thisProfile.getUseLinearThreshold());
		linearThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) { thisProfile.setUseLinearThreshold( linearThresholdCheckBox.isChecked() ); }});
 
		rotationThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useRotationThreshold);
		rotationThresholdCheckBox.setChecked(thisProfile.getUseRotationalThreshold());
		rotationThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseRotationalThreshold( rotationThresholdCheckBox.isChecked() );}});
		
		velocityThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useVelocityThreshold);
		velocityThresholdCheckBox.setChecked(thisProfile.getUseAngularVelocityThreshold());
		velocityThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseAngularVelocityThreshold( velocityThresholdCheckBox.isChecked() ); }});
		
		accelerationThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useAccelerationThreshold);
		accelerationThresholdCheckBox.setChecked(thisProfile.getUseAngularAccelerationThreshold());
		accelerationThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseAngularAccelerationThreshold( accelerationThresholdCheckBox.isChecked() ); }});
		
		resultantThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useAngularResultantThreshold);
		resultantThresholdCheckBox.setChecked(thisProfile.getUseAngularResultantThreshold());
		resultantThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseAngularResultantThreshold( resultantThresholdCheckBox.isChecked() ); }});
		
		bodyHeatThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useBodyHeatThreshold);
		bodyHeatThresholdCheckBox.setChecked(thisProfile.getUseHeatThreshold());
		bodyHeatThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseHeatThreshold( bodyHeatThresholdCheckBox.isChecked() ); }});
		
		bloodOxygenationThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useBloodOxygenationThreshold);
		bloodOxygenationThresholdCheckBox.setChecked(thisProfile.getUseOxygenationThreshold());
		bloodOxygenationThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseOxygenationThreshold( bloodOxygenationThresholdCheckBox.isChecked() ); }});
		
		heartRateThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useHeartRateThreshold);
		heartRateThresholdCheckBox.setChecked(thisProfile.getUseHeartRateThreshold());
		heartRateThresholdCheckBox.setOnClickListener( new View.OnClickListener() { public void onClick(View view) {thisProfile.setUseHeartRateThreshold( heartRateThresholdCheckBox.isChecked()); }});
		
		// The carrier labels are shared by all three contact spinners. Each spinner gets its own
		// adapter filled from this list, so the three can select different carriers. The label
		// text itself is what gets stored.
		mobileCarrierSpinnerValues = new ArrayList<String>();

		mobileCarrierSpinnerValues.add( "AT&T" );
		mobileCarrierSpinnerValues.add( "Verizon" );
		mobileCarrierSpinnerValues.add( "T-Mobile" );
		mobileCarrierSpinnerValues.add( "Sprint" );
		mobileCarrierSpinnerValues.add( "Boost" );
		mobileCarrierSpinnerValues.add( "US Cellular" );
		mobileCarrierSpinnerValues.add( "Alltel" );
		mobileCarrierSpinnerValues.add( "Virgin" );
		firstHybridMobileCarrierSpinner = (Spinner)thisScreensView.findViewById(R.id.firstHybridMobileCarrierSpinner);
		ArrayAdapter<String> firstCarrierSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		firstCarrierSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int firstCarrierSpinnerIndex = 0;
		for (int j=0;j<mobileCarrierSpinnerValues.size(); j++) { 
			String theValue = mobileCarrierSpinnerValues.get(j);
		    firstCarrierSpinnerAdapter.add( theValue );
		    // The comparison is called on the non-null label, so a null stored carrier simply
		    // matches nothing. When there is no match the index stays 0 and the first label is
		    // shown.
		    if (theValue.equals( thisProfile.getHybridContact1MobileCarrier() ) ) {
		    	firstCarrierSpinnerIndex = j; 
		    }
		}
		firstHybridMobileCarrierSpinner.setAdapter( firstCarrierSpinnerAdapter );
		firstHybridMobileCarrierSpinner.setSelection( firstCarrierSpinnerIndex );
		firstHybridMobileCarrierSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() { 
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// toString on the selected label yields exactly the text that was
							// added to the adapter. That string is stored as contact 1's carrier,
							// and the next inflate matches it against the same list.
							String selectedObject = firstHybridMobileCarrierSpinner.getSelectedItem().toString();
							thisProfile.setHybridContact1MobileCarrier( selectedObject);
						}
						public void onNothingSelected(AdapterView<?> parent) {}
						});
		
		secondHybridMobileCarrierSpinner = (Spinner)thisScreensView.findViewById(R.id.secondHybridMobileCarrierSpinner);
		ArrayAdapter<String> secondCarrierSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		secondCarrierSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int secondCarrierSpinnerIndex = 0;
		for (int j=0;j<mobileCarrierSpinnerValues.size(); j++) { 
			String theValue = mobileCarrierSpinnerValues.get(j);
			secondCarrierSpinnerAdapter.add( theValue );
		    // Same lookup as for the first contact, using contact 2's stored carrier. With no
		    // match, position 0 is selected.
		    if (theValue.equals( thisProfile.getHybridContact2MobileCarrier() ) ) {
		    	secondCarrierSpinnerIndex = j; 
		    }
		}
		secondHybridMobileCarrierSpinner.setAdapter(secondCarrierSpinnerAdapter);
		secondHybridMobileCarrierSpinner.setSelection( secondCarrierSpinnerIndex );
		secondHybridMobileCarrierSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						String selectedObject = secondHybridMobileCarrierSpinner.getSelectedItem().toString();
						thisProfile.setHybridContact2MobileCarrier( selectedObject);
					}
					public void onNothingSelected(AdapterView<?> parent) {}});

		thirdHybridMobileCarrierSpinner = (Spinner)thisScreensView.findViewById(R.id.thirdHybridMobileCarrierSpinner);
		ArrayAdapter<String> thirdCarrierSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		thirdCarrierSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int thirdCarrierSpinnerIndex = 0;
		for (int j=0;j<mobileCarrierSpinnerValues.size(); j++) { 
			String theValue = mobileCarrierSpinnerValues.get(j);
			thirdCarrierSpinnerAdapter.add( theValue );
		    // Same lookup for contact 3. Because the list is shared, all three spinners show the
		    // labels in identical order.
		    if (theValue.equals( thisProfile.getHybridContact3MobileCarrier() ) ) {
		    	thirdCarrierSpinnerIndex = j; 
		    }
		}
		thirdHybridMobileCarrierSpinner.setAdapter(thirdCarrierSpinnerAdapter);
		thirdHybridMobileCarrierSpinner.setSelection( thirdCarrierSpinnerIndex );
		thirdHybridMobileCarrierSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						String selectedObject = thirdHybridMobileCarrierSpinner.getSelectedItem().toString();
						thisProfile.setHybridContact3MobileCarrier( selectedObject);
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		mLinearSpinner = (Spinner)thisScreensView.findViewById(R.id.linearThresholdSpinner);
		mLinearSpinnerValues = new ArrayList<Integer>();

		// Eleven options from 0 to 100 in steps of 10. A stored linear threshold of 70.0 restores
		// to index 7.
		mLinearSpinnerValues.add(0);mLinearSpinnerValues.add(10);mLinearSpinnerValues.add(20);mLinearSpinnerValues.add(30);mLinearSpinnerValues.add(40);
		mLinearSpinnerValues.add(50);mLinearSpinnerValues.add(60);mLinearSpinnerValues.add(70);mLinearSpinnerValues.add(80);mLinearSpinnerValues.add(90);mLinearSpinnerValues.add(100);
		
		ArrayAdapter<Integer> linearSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		linearSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int linearSpinnerIndex = 0;
		for (int j=0;j<mLinearSpinnerValues.size(); j++) { 
			Integer theValue = mLinearSpinnerValues.get(j);
		    linearSpinnerAdapter.add( theValue );
		    // The Double comparison works as for the delay spinner. A stored value between the
		    // steps, such as 75.0, selects index 0 (value 0).
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getLinearThreshold() ) ) { 
		    	linearSpinnerIndex = j; 
		    	}
		    }
		mLinearSpinner.setAdapter(linearSpinnerAdapter);
		mLinearSpinner.setSelection( linearSpinnerIndex);
		mLinearSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mLinearSpinner.getSelectedItem();
						// Picking 40 stores 40.0 as the linear threshold.
						thisProfile.setLinearThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		mRotationSpinner = (Spinner)thisScreensView.findViewById(R.id.rotationThresholdSpinner);
		mRotationSpinnerValues = new ArrayList<Integer>();
		// Eleven options from 0 to 10 in steps of 1, so the index equals the value. A stored 4.0
		// selects index 4.
		mRotationSpinnerValues.add(0);mRotationSpinnerValues.add(1);mRotationSpinnerValues.add(2);mRotationSpinnerValues.add(3);mRotationSpinnerValues.add(4);
		mRotationSpinnerValues.add(5);mRotationSpinnerValues.add(6);mRotationSpinnerValues.add(7);mRotationSpinnerValues.add(8);mRotationSpinnerValues.add(9); mRotationSpinnerValues.add(10);
		ArrayAdapter<Integer> rotationSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		rotationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int rotationSpinnerIndex = 0;
		for (int j=0;j<mRotationSpinnerValues.size(); j++) { 
			Integer theValue = mRotationSpinnerValues.get(j);
		    rotationSpinnerAdapter.add( theValue );
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getRotationalThreshold() ) ) { 
		    	rotationSpinnerIndex = j; 
		    	}
		    }
		mRotationSpinner.setAdapter(rotationSpinnerAdapter);
		mRotationSpinner.setSelection( rotationSpinnerIndex);
		mRotationSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mRotationSpinner.getSelectedItem();
						thisProfile.setRotationalThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});

		mVelocitySpinner = (Spinner)thisScreensView.findViewById(R.id.velocityThresholdSpinner);
		mVelocitySpinnerValues = new ArrayList<Integer>();
		// Eleven options from 0 to 10000 in steps of 1000. A stored 3000.0 selects index 3.
		mVelocitySpinnerValues.add(0);mVelocitySpinnerValues.add(1000);mVelocitySpinnerValues.add(2000);mVelocitySpinnerValues.add(3000);mVelocitySpinnerValues.add(4000);
		mVelocitySpinnerValues.add(5000);mVelocitySpinnerValues.add(6000);mVelocitySpinnerValues.add(7000);mVelocitySpinnerValues.add(8000);mVelocitySpinnerValues.add(9000); mVelocitySpinnerValues.add( 10000);
		ArrayAdapter<Integer> velocitySpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		velocitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int velocitySpinnerIndex = 0;
		for (int j=0;j<mVelocitySpinnerValues.size(); j++) { 
			Integer theValue = mVelocitySpinnerValues.get(j);
			velocitySpinnerAdapter.add( theValue );
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getAngularVelocityThreshold() ) ) { 
		    	velocitySpinnerIndex = j; 
		    	}
		    }
		mVelocitySpinner .setAdapter(velocitySpinnerAdapter);
		mVelocitySpinner.setSelection( velocitySpinnerIndex);
		mVelocitySpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mVelocitySpinner.getSelectedItem();
						thisProfile.setAngularVelocityThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		mAccelerationSpinner = (Spinner)thisScreensView.findViewById(R.id.accelerationThresholdSpinner);
		mAccelerationSpinnerValues = new ArrayList<Integer>();
		// Same 0 to 10000 range in steps of 1000 as the velocity spinner. The value is stored
		// through the angular acceleration setter.
		mAccelerationSpinnerValues.add(0);mAccelerationSpinnerValues.add(1000);mAccelerationSpinnerValues.add(2000);mAccelerationSpinnerValues.add(3000);mAccelerationSpinnerValues.add(4000);
		mAccelerationSpinnerValues.add(5000);mAccelerationSpinnerValues.add(6000);mAccelerationSpinnerValues.add(7000);mAccelerationSpinnerValues.add(8000);mAccelerationSpinnerValues.add(9000); mAccelerationSpinnerValues.add( 10000);
		ArrayAdapter<Integer> accelerationSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		accelerationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int accelerationSpinnerIndex = 0;
		for (int j=0;j<mAccelerationSpinnerValues.size(); j++) { 
			Integer theValue = mAccelerationSpinnerValues.get(j);
			accelerationSpinnerAdapter.add( theValue );
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getAngularAccelerationThreshold() ) ) { 
		    	accelerationSpinnerIndex = j; 
		    	}
		    }
		mAccelerationSpinner.setAdapter(accelerationSpinnerAdapter);
		mAccelerationSpinner.setSelection( accelerationSpinnerIndex);
		mAccelerationSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mAccelerationSpinner.getSelectedItem();
						thisProfile.setAngularAccelerationThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});

		mResultantSpinner = (Spinner)thisScreensView.findViewById(R.id.angularResultantThresholdSpinner);
		mResultantSpinnerValues = new ArrayList<Integer>();
		// Eleven options from 0 to 100000 in steps of 10000. A stored 20000.0 selects index 2.
		mResultantSpinnerValues.add(0);mResultantSpinnerValues.add(10000);mResultantSpinnerValues.add(20000);mResultantSpinnerValues.add(30000);mResultantSpinnerValues.add(40000);
		mResultantSpinnerValues.add(50000);mResultantSpinnerValues.add(60000);mResultantSpinnerValues.add(70000);mResultantSpinnerValues.add(80000);mResultantSpinnerValues.add(90000);mResultantSpinnerValues.add(100000);
		ArrayAdapter<Integer> resultantSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		resultantSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int resultantSpinnerIndex = 0;
		for (int j=0;j<mResultantSpinnerValues.size(); j++) { 
			Integer theValue = mResultantSpinnerValues.get(j);
			resultantSpinnerAdapter.add( theValue );
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getAngularResultantThreshold() ) ) { 
		    	resultantSpinnerIndex = j; 
		    	}
		    }
		mResultantSpinner.setAdapter(resultantSpinnerAdapter);
		mResultantSpinner.setSelection( resultantSpinnerIndex);
		mResultantSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mResultantSpinner.getSelectedItem();
						thisProfile.setAngularResultantThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		mBodyHeatSpinner = (Spinner)thisScreensView.findViewById(R.id.bodyHeatThresholdSpinner);
		mBodyHeatSpinnerValues = new ArrayList<Integer>();
		// Eleven options from 0 to 10 in steps of 1. The index equals the stored heat threshold
		// when it is one of these whole numbers.
		mBodyHeatSpinnerValues.add(0);mBodyHeatSpinnerValues.add(1);mBodyHeatSpinnerValues.add(2);mBodyHeatSpinnerValues.add(3);mBodyHeatSpinnerValues.add(4);
		mBodyHeatSpinnerValues.add(5);mBodyHeatSpinnerValues.add(6);mBodyHeatSpinnerValues.add(7);mBodyHeatSpinnerValues.add(8);mBodyHeatSpinnerValues.add(9); mBodyHeatSpinnerValues.add( 10);
		ArrayAdapter<Integer> bodyHeatSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		bodyHeatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int bodyHeatSpinnerIndex = 0;
		for (int j=0;j<mBodyHeatSpinnerValues.size(); j++) { 
			Integer theValue = mBodyHeatSpinnerValues.get(j);
			bodyHeatSpinnerAdapter.add( theValue );
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getHeatThreshold() ) ) { 
		    	bodyHeatSpinnerIndex = j; 
		    	}
		    }
		mBodyHeatSpinner.setAdapter(bodyHeatSpinnerAdapter);
		mBodyHeatSpinner.setSelection( bodyHeatSpinnerIndex);
		mBodyHeatSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mBodyHeatSpinner.getSelectedItem();
						thisProfile.setHeatThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		mBloodOxygenationSpinner = (Spinner)thisScreensView.findViewById(R.id.bloodOxygenationThresholdSpinner);
		mBloodOxygenationSpinnerValues = new ArrayList<Integer>();
		// This list runs downward from 100 to 90, so index and value move in opposite directions.
		// A stored 95.0 selects index 5, and a stored value outside 90 to 100 falls back to index
		// 0, which shows 100.
		mBloodOxygenationSpinnerValues.add(100);mBloodOxygenationSpinnerValues.add(99);mBloodOxygenationSpinnerValues.add(98);mBloodOxygenationSpinnerValues.add(97);mBloodOxygenationSpinnerValues.add(96);
		mBloodOxygenationSpinnerValues.add(95);mBloodOxygenationSpinnerValues.add(94);mBloodOxygenationSpinnerValues.add(93);mBloodOxygenationSpinnerValues.add(92);mBloodOxygenationSpinnerValues.add(91); mBloodOxygenationSpinnerValues.add( 90);
		ArrayAdapter<Integer> bloodOxygenationSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		bloodOxygenationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int bloodOxygenationSpinnerIndex = 0;
		for (int j=0;j<mBloodOxygenationSpinnerValues.size(); j++) { 
			Integer theValue = mBloodOxygenationSpinnerValues.get(j);
			bloodOxygenationSpinnerAdapter.add( theValue );
		    if ( Double.valueOf(theValue.intValue()).equals( thisProfile.getOxygenationThreshold() ) ) { 
		    	bloodOxygenationSpinnerIndex = j; 
		    	}
		    }
		mBloodOxygenationSpinner.setAdapter(bloodOxygenationSpinnerAdapter);
		mBloodOxygenationSpinner.setSelection( bloodOxygenationSpinnerIndex);
		mBloodOxygenationSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mBloodOxygenationSpinner.getSelectedItem();
						thisProfile.setOxygenationThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		mHeartRateSpinner = (Spinner)thisScreensView.findViewById(R.id.heartRateThresholdSpinner);
		mHeartRateSpinnerValues = new ArrayList<Integer>();
		// The steps are uneven: 10 apart up to 160, then 5 apart to 180, then 10 apart to 200. A
		// stored 175.0 selects index 7. A stored 100.0 matches nothing and shows 120 at index 0.
		mHeartRateSpinnerValues.add(120);mHeartRateSpinnerValues.add(130);mHeartRateSpinnerValues.add(140);mHeartRateSpinnerValues.add(150);mHeartRateSpinnerValues.add(160);
		mHeartRateSpinnerValues.add(165);mHeartRateSpinnerValues.add(170);mHeartRateSpinnerValues.add(175);mHeartRateSpinnerValues.add(180);mHeartRateSpinnerValues.add(190); mHeartRateSpinnerValues.add( 200);
		ArrayAdapter<Integer> heartRateSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		heartRateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int heartRateSpinnerIndex = 0;
		for (int j=0;j<mHeartRateSpinnerValues.size(); j++) { 
			Integer theValue = mHeartRateSpinnerValues.get(j);
			heartRateSpinnerAdapter.add( theValue );
		    if ( Double.valueOf( theValue.intValue() ).equals( thisProfile.getHeartRateThreshold() ) ) { 
		    	heartRateSpinnerIndex = j; 
		    	}
		    }
		mHeartRateSpinner.setAdapter(heartRateSpinnerAdapter);
		mHeartRateSpinner.setSelection( heartRateSpinnerIndex);
		mHeartRateSpinner.setOnItemSelectedListener( 
				new AdapterView.OnItemSelectedListener() { 
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Integer selectedObject = (Integer)mHeartRateSpinner.getSelectedItem();
						thisProfile.setHeartRateThreshold( (double)selectedObject.intValue() );
					}
					public void onNothingSelected(AdapterView<?> parent) {}});
		
		// Edits are already held in the preferences object. This button writes them to the
		// database through saveHybridSettings.
		saveButton = (Button)thisScreensView.findViewById(R.id.hybridSettingsSaveButton);
		saveButton.setOnClickListener( 
				new View.OnClickListener() {	public void onClick(View view) { saveHybridSettings(); }});

		// Opens the map screen built from the third child item parsed at the end of this method.
		mapCurrentLocationButton = (Button)thisScreensView.findViewById(R.id.mapCurrentLocationButton);
		mapCurrentLocationButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { launchMap(); }});
		
		// Opens the contact adder screen built from the second child item.
		addNewContactButton = (Button)thisScreensView.findViewById(R.id.hybridAddContactButton);
		addNewContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { launchContactAdder(); }});

		firstHybridTextView = (TextView)thisScreensView.findViewById(R.id.firstHybridTextView);
		// A summary is built only when the contact has a non-empty name. Otherwise the text view
		// keeps whatever text the layout gives it.
		if (thisProfile.getHybridContact1Name() != null && thisProfile.getHybridContact1Name().length() > 0) {
			StringBuffer buf = new StringBuffer();
			// The summary has the form "name | Mobile number". The mobile part is appended
			// whenever a name exists, even if the mobile number is empty.
			buf.append( thisProfile.getHybridContact1Name() +" | Mobile "+  thisProfile.getHybridContact1Mobile() );
			// The email part is added only when present. So a contact with name N, mobile M and
			// email E reads "N | Mobile M | Email E", and without an email it ends after M.
			if (thisProfile.getHybridContact1Email() != null && thisProfile.getHybridContact1Email().length() > 0) {
				buf.append(" | Email ");buf.append( thisProfile.getHybridContact1Email() );
			}
			firstHybridTextView.setText( buf.toString() );
		}
		
		secondHybridTextView = (TextView)thisScreensView.findViewById(R.id.secondHybridTextView);
		// Same summary rule for the second contact slot.
		if (thisProfile.getHybridContact2Name() != null && thisProfile.getHybridContact2Name().length() > 0) {
			StringBuffer buf = new StringBuffer();
			buf.append( thisProfile.getHybridContact2Name() +" | Mobile "+  thisProfile.getHybridContact2Mobile() );
			if (thisProfile.getHybridContact2Email() != null && thisProfile.getHybridContact2Email().length() > 0) {
				buf.append(" | Email ");buf.append( thisProfile.getHybridContact2Email() );
			}
			secondHybridTextView.setText( buf.toString() );
		}
		
		thirdHybridTextView = (TextView)thisScreensView.findViewById(R.id.thirdHybridTextView);
		// Same summary rule for the third contact slot.
		if (thisProfile.getHybridContact3Name() != null && thisProfile.getHybridContact3Name().length() > 0) {
			StringBuffer buf = new StringBuffer();
			buf.append( thisProfile.getHybridContact3Name() +" | Mobile "+  thisProfile.getHybridContact3Mobile() );
			if (thisProfile.getHybridContact3Email() != null && thisProfile.getHybridContact3Email().length() > 0) {
				buf.append(" | Email ");buf.append( thisProfile.getHybridContact3Email() );
			}
			thirdHybridTextView.setText( buf.toString() );
		}
		
		// The assign buttons pass zero-based slot numbers: 0 for the first contact, 1 for the
		// second and 2 for the third.
		assignFirstHybridContactButton = (Button)thisScreensView.findViewById(R.id.assignFirstHybridContactButton);
		assignFirstHybridContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { launchContactManager(0); }});

		assignSecondHybridContactButton = (Button)thisScreensView.findViewById(R.id.assignSecondHybridContactButton);
		assignSecondHybridContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { launchContactManager(1); }});

		assignThirdHybridContactButton = (Button)thisScreensView.findViewById(R.id.assignThirdHybridContactButton);
		assignThirdHybridContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { launchContactManager(2); }});

		removeFirstHybridContactButton = (Button)thisScreensView.findViewById(R.id.removeFirstHybridContactButton);
		removeFirstHybridContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { 
					// The name, mobile and email are reset to empty strings. With an empty name,
					// the summary check above will not rebuild this contact's text the next time
					// the view is created.
					thisProfile.setHybridContact1Name("");thisProfile.setHybridContact1Mobile("");thisProfile.setHybridContact1Email("");
					// The profile is marked as not uploaded before storing, so the stored record
					// is flagged as changed. Any exception is logged and the label below is still
					// updated.
					try {thisProfile.setUploaded(false);altenor_appDelegate.getDatabaseTaskService().storeUpdate(thisProfile);} catch (Exception anyException) { altenor_appDelegate.writeException(anyException); }
					firstHybridTextView.setText( "First Hybrid Contact Not Assigned..." ); }});
		
		removeSecondHybridContactButton = (Button)thisScreensView.findViewById(R.id.removeSecondHybridContactButton);
		removeSecondHybridContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { 
					// Clears the second slot's fields, then stores the whole preferences object
					// the same way as the first remove button.
					thisProfile.setHybridContact2Name("");thisProfile.setHybridContact2Mobile("");thisProfile.setHybridContact2Email("");
					try {thisProfile.setUploaded(false);altenor_appDelegate.getDatabaseTaskService().storeUpdate(thisProfile);} catch (Exception anyException) { altenor_appDelegate.writeException(anyException); }
					secondHybridTextView.setText( "Second Hybrid Contact Not Assigned..." ); }});
		
		removeThirdHybridContactButton = (Button)thisScreensView.findViewById(R.id.removeThirdHybridContactButton);
		removeThirdHybridContactButton.setOnClickListener( 
				new View.OnClickListener() {public void onClick(View view) { 
					// Clears the third slot's fields. Storing saves every pending edit in the
					// preferences object, not only this cleared contact.
					thisProfile.setHybridContact3Name("");thisProfile.setHybridContact3Mobile("");thisProfile.setHybridContact3Email("");
					try {thisProfile.setUploaded(false);altenor_appDelegate.getDatabaseTaskService().storeUpdate(thisProfile);} catch (Exception anyException) { altenor_appDelegate.writeException(anyException); }
					thirdHybridTextView.setText( "Third Hybrid Contact Not Assigned..." ); }});

		JSONObject  tmpJson;
		JSONArray   childItemsArray = null;
		BT_item		tmpItem;
		
		try { 
			// A screen whose JSON lacks childItems leaves the array null, so none of the three
			// BT_item fields are set. A parsing error is logged and has the same result.
			if (this.screenData.getJsonObject().has("childItems")) {
				childItemsArray = this.screenData.getJsonObject().getJSONArray("childItems");
			}
		} catch (Exception e) { altenor_appDelegate.writeException(e); }

		// child items are expected in order: contact manager, contact adder, map
		if (childItemsArray != null && childItemsArray.length()>= 1 ) {
			try {
				// Only a length of at least 1 is checked, yet indexes 1 and 2 are also read. If an
				// entry is missing, the org.json getJSONObject call throws, the catch logs it, and
				// that field and any later ones keep their previous value.
				tmpJson = childItemsArray.getJSONObject(0);
				tmpItem = new BT_item();
				// itemId and itemType are copied only when present. The whole JSON object is
				// always attached so the launched screen gets the full child definition.
				if (tmpJson.has("itemId")) {tmpItem.setItemId ( tmpJson.getString("itemId")  );}
				if (tmpJson.has("itemType")) {tmpItem.setItemType (  tmpJson.getString("itemType") );}
				tmpItem.setJsonObject( tmpJson);
				contactManagerItem = tmpItem;
				
				// The second child entry becomes the contact adder item.
				tmpJson = childItemsArray.getJSONObject(1);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {tmpItem.setItemId ( tmpJson.getString("itemId")  );}
				if (tmpJson.has("itemType")) {tmpItem.setItemType (  tmpJson.getString("itemType") );}
				tmpItem.setJsonObject( tmpJson);
				contactAdderItem = tmpItem;
				
				// The third child entry becomes the map item that launchMap reads.
				tmpJson = childItemsArray.getJSONObject(2);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {tmpItem.setItemId ( tmpJson.getString("itemId")  );}
				if (tmpJson.has("itemType")) {tmpItem.setItemType (  tmpJson.getString("itemType") );}
				tmpItem.setJsonObject( tmpJson);
				mapItem = tmpItem;
			} catch (Exception anyException) {
				altenor_appDelegate.writeException(anyException);
			}
		}
		
		return thisScreensView;
	}

	/**
	 * Resuming re-reads the stored location and rewrites both fields. Any change to the location
	 * made while another screen was shown therefore appears when this screen comes back.
	 */
	public void onResume()	{
		super.onResume();
		BiometricHybridPreferences thisProfile = altenor_appDelegate.getAthleteHybridPreferences();
		if (thisProfile == null) {
			thisProfile = altenor_appDelegate.getAthleteHybridPreferences();
		}
		// Text typed into the location fields is overwritten here, because those fields have no
		// listener feeding the profile.
		currentLatitudeEditText.setText( String.valueOf( thisProfile.getLastKnownLocationLatitude() ) );
		currentLongitudeEditText.setText( String.valueOf( thisProfile.getLastKnownLocationLongitude() ) );
	}
	
	/**
	 * Saving has two steps that depend on each other. The preferences are flagged as not uploaded
	 * and stored. Then the biometric profile with the same serial number is loaded, flagged the
	 * same way and stored too. If an earlier step throws, the later steps are skipped and the
	 * exception is logged.
	 */
	protected void saveHybridSettings() {
		try {
			BiometricHybridPreferences thisProfile = altenor_appDelegate.getAthleteHybridPreferences();
			thisProfile.setUploaded(false);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(thisProfile);
			// The lookup uses the serial number from the preferences, which ties the two records
			// together.
			BiometricProfile biometricProfile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(thisProfile.getSerialNumber());
			biometricProfile.setUploaded(false);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(biometricProfile);
		} catch (Exception anyException) { altenor_appDelegate.writeException(anyException); }
	}
	
	/**
	 * Builds a new BT_item for the map screen with a fixed id, nickname and type. It takes its
	 * JSON from mapItem, so mapItem must have been parsed in onCreateView. The new item also
	 * carries athleteUpdate and is passed with mapItem to loadScreenObject.
	 */
	protected void launchMap() {
		
		BT_item tapScreenLoadObject;
		String tapScreenWithItemId, tapScreenWithNickname, tapScreenWithType;
		
		tapScreenLoadObject = new BT_item();
		tapScreenWithItemId = "79FDB77DAFCE3895A276A6A";
		tapScreenWithNickname = "Map Current Location";
		tapScreenWithType = "BT_screen_map";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		// The JSON from the parsed child item is reused on the new item instead of being built
		// here.
		tapScreenLoadObject.setJsonObject(mapItem.getJsonObject());
		tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
		if (tapScreenLoadObject != null) {
			loadScreenObject(mapItem,tapScreenLoadObject);
		}
	}

	/**
	 * Builds the contact adder item with a fixed id, nickname and type, plus athleteUpdate. Unlike
	 * the other two launch methods, it copies no JSON object onto the new item, and it passes
	 * contactAdderItem to loadScreenObject.
	 */
	protected void launchContactAdder() {
		
		BT_item tapScreenLoadObject;
		String tapScreenWithItemId, tapScreenWithNickname, tapScreenWithType;
		
		tapScreenLoadObject = new BT_item();
		tapScreenWithItemId = "HGFDSH31318AB773D4A7957";
		tapScreenWithNickname = "Add Hybrid Contact";
		tapScreenWithType = "Hybrid_contact_adder";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
		if (tapScreenLoadObject != null) {
			loadScreenObject(contactAdderItem,tapScreenLoadObject);
		}
	}
	
	/**
	 * contactToChange is the slot number from the assign buttons, 0 to 2. It is stored on the app
	 * delegate before the screen object is built and loaded. The new item copies
	 * contactManagerItem's JSON, carries athleteUpdate, and is loaded together with
	 * contactManagerItem.
	 */
	protected void launchContactManager(int contactToChange ) {

		// The slot is recorded first, so the value is already set when loadScreenObject runs.
		altenor_appDelegate.getAppDelegate().setContactChanged(contactToChange);
		BT_item tapScreenLoadObject;
		String tapScreenWithItemId, tapScreenWithNickname, tapScreenWithType;
		
		tapScreenLoadObject = new BT_item();
		tapScreenWithItemId = "JHFD8901318AB773D4A7957";
		tapScreenWithNickname = "Hybrid Contact Manager";
		tapScreenWithType = "HybridContactLoader";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// The JSON comes from the first parsed child item, so onCreateView must have set
		// contactManagerItem before this button is tapped.
		tapScreenLoadObject.setJsonObject(contactManagerItem.getJsonObject());
		tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
		if (tapScreenLoadObject != null) {
			loadScreenObject(contactManagerItem,tapScreenLoadObject);
		}
	}
}
