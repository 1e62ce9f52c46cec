/*
 * Builds a settings screen for an athlete's sport preferences and binds each control directly to
 * the BiometricSportPreferences object that altenor_appDelegate returns. onCreateView inflates the
 * layout, fills checkboxes, text fields and spinners from the stored values, and attaches
 * listeners that write each user change straight back into that object. The save button then
 * re-reads the preferences, marks them and the matching BiometricProfile as not uploaded, and
 * stores both. Clearing a contact slot stores the preferences at once. The two launch methods
 * depend on onCreateView having run first, because they use the child items it parses from
 * screenData and the athleteUpdate it captures.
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

import com.altenor.domain.BiometricProfile;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment screen that edits sport alert settings: thresholds, notification channels, email
 * credentials and up to three sport contacts, with navigation to the contact manager and contact
 * adder screens.
 */
public class Sport_settings  extends BT_fragment {
	private Button saveButton;
	/**
	 * Taken from the current menu item in onCreateView and attached to every load object the
	 * launch methods build, so child screens get the same athlete update.
	 */
	private AthleteUpdate athleteUpdate;
	/**
	 * Built from the second entry of screenData's "childItems"; launchContactAdder copies its JSON
	 * into the load object and passes it to loadScreenObject.
	 */
	private BT_item contactAdderItem;
	/**
	 * Built from the first entry of screenData's "childItems"; launchContactManager uses its JSON
	 * in the same way.
	 */
	private BT_item contactManagerItem;
	private Spinner mLinearSpinner;
	private Spinner mRotationSpinner;
	private Spinner mVelocitySpinner;
	private Spinner mAccelerationSpinner;
	private Spinner mResultantSpinner;
	private Spinner mBodyHeatSpinner;
	private Spinner mBloodOxygenationSpinner;
	private Spinner mHeartRateSpinner;
	/**
	 * Each value list holds a spinner's options in display order, so a list index is also that
	 * spinner's adapter position and the selection index computed from it.
	 */
	private ArrayList<Integer> mLinearSpinnerValues;
	private ArrayList<Integer> mRotationSpinnerValues;
	private ArrayList<Integer> mVelocitySpinnerValues;
	private ArrayList<Integer> mAccelerationSpinnerValues;
	private ArrayList<Integer> mResultantSpinnerValues;
	private ArrayList<Integer> mBodyHeatSpinnerValues;
	private ArrayList<Integer> mBloodOxygenationSpinnerValues;
	private ArrayList<Integer> mHeartRateSpinnerValues;
	/**
	 * The eight carrier names shared by all three carrier spinners; each spinner builds its own
	 * adapter from this list, so its order fixes the positions for all three.
	 */
	private ArrayList<String> mobileCarrierSpinnerValues;
	private CheckBox linearThresholdCheckBox;
	private CheckBox rotationThresholdCheckBox;
	private CheckBox velocityThresholdCheckBox;
	private CheckBox accelerationThresholdCheckBox;
	private CheckBox resultantThresholdCheckBox;
	private CheckBox bodyHeatThresholdCheckBox;
	private CheckBox bloodOxygenationThresholdCheckBox;
	private CheckBox heartRateThresholdCheckBox;
	/**
	 * Bound to the preferences' override-global flag; like the other checkboxes, it writes back on
	 * every click.
	 */
	private CheckBox overrideGlobalSettingsCheckBox;
	private Button addNewContactButton;
	private TextView firstSportTextView;
	private TextView secondSportTextView;
	private TextView thirdSportTextView;
	private Button assignFirstSportContactButton;
	private Button assignSecondSportContactButton;
	private Button assignThirdSportContactButton;
	private Button removeFirstSportContactButton;
	private Button removeSecondSportContactButton;
	private Button removeThirdSportContactButton;
	private Spinner firstSportMobileCarrierSpinner;
	private Spinner secondSportMobileCarrierSpinner;
	private Spinner thirdSportMobileCarrierSpinner;
	private CheckBox sendMobileSportCheckBox;
	private CheckBox sendMobileWifiSportCheckBox;
	private CheckBox sendEmailSportCheckBox;
	/**
	 * Holds the email username; each change is written trimmed into the preferences.
	 */
	private EditText emailUsernameEditText;
	private EditText emailPasswordEditText;


	/**
	 * Inflates the layout, loads every control's state from the preferences, and installs
	 * listeners that keep the preferences in step with user edits. It also parses the child screen
	 * items the launch methods need. Any failure while parsing those items is reported through
	 * altenor_appDelegate.writeException, and the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The current menu item supplies the AthleteUpdate forwarded to child screens.
		final BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		athleteUpdate = item.getAthleteUpdate();
		  // Declared final so the anonymous listeners below can capture it; every listener writes
		  // into this same object.
		  final BiometricSportPreferences preferences = altenor_appDelegate.getAthleteSportPreferences();
		  altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(preferences.getSerialNumber());
		// Inflate the layout container.
		View thisScreensView = inflater.inflate(R.layout.sport_settings, container, false);

		// Pattern used for each checkbox: the checked state is set before the listener is
		// attached. The listener is an OnClickListener, which Android calls only for user clicks,
		// so the initial setChecked never writes back.
		overrideGlobalSettingsCheckBox = (CheckBox)thisScreensView.findViewById(R.id.overrideGlobalSettings);
		overrideGlobalSettingsCheckBox.setChecked(preferences.getOverrideGlobalPreferences());
		overrideGlobalSettingsCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	preferences.setOverrideGlobalPreferences(overrideGlobalSettingsCheckBox.isChecked());
            }
	     });
	    // Toggles the mobile flag for sport notifications.
	    sendMobileSportCheckBox= (CheckBox)thisScreensView.findViewById(R.id.sendSportsMobile);
		sendMobileSportCheckBox.setChecked(preferences.isMobileSportNotificationEnabled());
		sendMobileSportCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	preferences.setMobileSportNotificationEnabled(sendMobileSportCheckBox.isChecked());
            }
	     });

		// Toggles the mobile-over-wifi flag for sport notifications.
		sendMobileWifiSportCheckBox = (CheckBox)thisScreensView.findViewById(R.id.sendSportsMobileWifi);
		sendMobileWifiSportCheckBox.setChecked(preferences.isMobileWifiSportNotificationEnabled());
		sendMobileWifiSportCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	preferences.setMobileWifiSportNotificationEnabled(sendMobileWifiSportCheckBox.isChecked());
            }
	     });

        // Toggles the email flag for sport notifications.
        sendEmailSportCheckBox = (CheckBox)thisScreensView.findViewById(R.id.sendSportsEmail);
        sendEmailSportCheckBox.setChecked(preferences.isEmailSportNotificationEnabled());
		sendEmailSportCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	preferences.setEmailSportNotificationEnabled(sendEmailSportCheckBox.isChecked());
            }
	     });


		// The stored username is set before the watcher is added, so filling the field does not
		// call the setter.
		emailUsernameEditText = (EditText)thisScreensView.findViewById(R.id.emailUsernameEditText);
		emailUsernameEditText.setText(preferences.getGmailUsername());
		emailUsernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit and stores the whole field trimmed. For example, typing "ab "
				// stores "ab", and clearing the field stores an empty string.
				preferences.setGmailUsername(emailUsernameEditText.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The stored password is set before the watcher is added. Every later edit stores the full
		// field trimmed, the same as the username.
		emailPasswordEditText = (EditText)thisScreensView.findViewById(R.id.emailPasswordEditText);
		emailPasswordEditText.setText(preferences.getGmailPassword());
		emailPasswordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				preferences.setGmailPassword(emailPasswordEditText.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        // Each threshold has an on/off checkbox here and a value chosen separately in its matching
        // spinner further down.
        linearThresholdCheckBox= (CheckBox)thisScreensView.findViewById(R.id.useLinearThreshold);
        linearThresholdCheckBox.setChecked(preferences.getUseLinearThreshold());
        linearThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   preferences.setUseLinearThreshold(linearThresholdCheckBox.isChecked());
           }
        });
		// The rotation checkbox maps to the preferences' rotational threshold flag.
		rotationThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useRotationThreshold);
		rotationThresholdCheckBox.setChecked(preferences.getUseRotationalThreshold());
		rotationThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              preferences.setUseRotationalThreshold(rotationThresholdCheckBox.isChecked());
            }
      });
		// The velocity checkbox maps to the angular velocity threshold flag.
		velocityThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useVelocityThreshold);
		velocityThresholdCheckBox.setChecked(preferences.getUseAngularVelocityThreshold());
		velocityThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	preferences.setUseAngularVelocityThreshold(velocityThresholdCheckBox.isChecked());
          }
     });
		// The acceleration checkbox maps to the angular acceleration threshold flag.
		accelerationThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useAccelerationThreshold);
		accelerationThresholdCheckBox.setChecked(preferences.getUseAngularAccelerationThreshold());
		accelerationThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	preferences.setUseAngularAccelerationThreshold(accelerationThresholdCheckBox.isChecked());
          }
     });
		// The resultant checkbox maps to the angular resultant threshold flag.
		resultantThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useAngularResultantThreshold);
		resultantThresholdCheckBox.setChecked(preferences.getUseAngularResultantThreshold());
		resultantThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	preferences.setUseAngularResultantThreshold(resultantThresholdCheckBox.isChecked());
          }
     });
		// The body heat checkbox maps to the heat threshold flag.
		bodyHeatThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useBodyHeatThreshold);
		bodyHeatThresholdCheckBox.setChecked(preferences.getUseHeatThreshold());
		bodyHeatThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	preferences.setUseHeatThreshold(bodyHeatThresholdCheckBox.isChecked());
          }
     });
		// The blood oxygenation checkbox maps to the oxygenation threshold flag.
		bloodOxygenationThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useBloodOxygenationThreshold);
		bloodOxygenationThresholdCheckBox.setChecked(preferences.getUseOxygenationThreshold());
		bloodOxygenationThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	preferences.setUseOxygenationThreshold(bloodOxygenationThresholdCheckBox.isChecked());
          }
     });
		// The heart rate checkbox maps to the heart rate threshold flag.
		heartRateThresholdCheckBox = (CheckBox)thisScreensView.findViewById(R.id.useHeartRateThreshold);
		heartRateThresholdCheckBox.setChecked(preferences.getUseHeartRateThreshold());
		heartRateThresholdCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
          	preferences.setUseHeartRateThreshold(heartRateThresholdCheckBox.isChecked());
          }
     });
		// A fresh list is built on every onCreateView, so recreating the view does not append
		// duplicates.
		mobileCarrierSpinnerValues = new ArrayList<String>();
		mobileCarrierSpinnerValues.add("AT&T");
		mobileCarrierSpinnerValues.add("Verizon");
		mobileCarrierSpinnerValues.add("T-Mobile");
		mobileCarrierSpinnerValues.add("Sprint");
		mobileCarrierSpinnerValues.add("Boost");
		mobileCarrierSpinnerValues.add("US Cellular");
		mobileCarrierSpinnerValues.add("Alltel");
		mobileCarrierSpinnerValues.add("Virgin");
		firstSportMobileCarrierSpinner = (Spinner)thisScreensView.findViewById(R.id.firstSportMobileCarrierSpinner);

	      // Each spinner gets its own adapter. The variable is reassigned below for the next
	      // spinner, but each spinner keeps the adapter it was given.
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapter.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      // Stays 0 when no carrier matches the stored value. Because String.equals(null) is
	      // false, a null stored carrier also shows the first entry.
	      int spinnerIndex = 0;
	      for(int i = 0; i< mobileCarrierSpinnerValues.size();i++) {
	    	  String value = mobileCarrierSpinnerValues.get(i);
	    	  adapter.add(value);
	    	  // Adding each value and testing it in the same loop keeps the adapter position equal
	    	  // to i.
	    	  if(value.equals(preferences.getSportContact1MobileCarrier())) {
	    		  spinnerIndex = i;
	    	  }
	      }
	      
	      firstSportMobileCarrierSpinner.setAdapter(adapter);
	      // The stored carrier is selected before the listener is attached; the listener then
	      // stores whichever carrier the user picks.
	      firstSportMobileCarrierSpinner.setSelection(spinnerIndex);
	      firstSportMobileCarrierSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   // Stores the selected carrier's text rather than its position, so the
	                   // stored value is the name itself.
	                   String selectedItem = 
	                      firstSportMobileCarrierSpinner.getSelectedItem().toString();
	                   preferences.setSportContact1MobileCarrier(selectedItem);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	   
	      // The second contact's carrier spinner is filled the same way but reads and writes the
	      // second contact's carrier.
	      secondSportMobileCarrierSpinner = (Spinner)thisScreensView.findViewById(R.id.secondSportMobileCarrierSpinner);

	      adapter = new ArrayAdapter<String>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapter.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      // Defaults to 0 when the second contact's carrier matches no entry.
	      int spinnerIndex2 = 0;
	      for(int i = 0; i< mobileCarrierSpinnerValues.size();i++) {
	    	  String value = mobileCarrierSpinnerValues.get(i);
	    	  adapter.add(value);
	    	  if(value.equals(preferences.getSportContact2MobileCarrier())) {
	    		  spinnerIndex2 = i;
	    	  }
	      }
	      
	      secondSportMobileCarrierSpinner.setAdapter(adapter);
	      secondSportMobileCarrierSpinner.setSelection(spinnerIndex2);
	      secondSportMobileCarrierSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   String selectedItem = 
	                      secondSportMobileCarrierSpinner.getSelectedItem().toString();
	                   preferences.setSportContact2MobileCarrier(selectedItem);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	   

	      // The third contact's carrier spinner, bound to the third contact's carrier.
	      thirdSportMobileCarrierSpinner = (Spinner)thisScreensView.findViewById(R.id.thirdSportMobileCarrierSpinner);

	      adapter = new ArrayAdapter<String>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapter.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      // Defaults to 0 when the third contact's carrier matches no entry.
	      int spinnerIndex3 = 0;
	      for(int i = 0; i< mobileCarrierSpinnerValues.size();i++) {
	    	  String value = mobileCarrierSpinnerValues.get(i);
	    	  adapter.add(value);
	    	  if(value.equals(preferences.getSportContact3MobileCarrier())) {
	    		  spinnerIndex3 = i;
	    	  }
	      }
	      
	      thirdSportMobileCarrierSpinner.setAdapter(adapter);
	      thirdSportMobileCarrierSpinner.setSelection(spinnerIndex3);
	      thirdSportMobileCarrierSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   String selectedItem = 
	                      thirdSportMobileCarrierSpinner.getSelectedItem().toString();
	                   preferences.setSportContact3MobileCarrier(selectedItem);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
		// The linear threshold options run from 0 to 100 in steps of 10, eleven entries in all.
		mLinearSpinner = (Spinner)thisScreensView.findViewById(R.id.linearThresholdSpinner);	
		mLinearSpinnerValues= new ArrayList<Integer>();
		   mLinearSpinnerValues.add(0);
		   mLinearSpinnerValues.add(10);
		   mLinearSpinnerValues.add(20);
		   mLinearSpinnerValues.add(30);
		   mLinearSpinnerValues.add(40);
		   mLinearSpinnerValues.add(50);
		   mLinearSpinnerValues.add(60);
		   mLinearSpinnerValues.add(70);
		   mLinearSpinnerValues.add(80);
		   mLinearSpinnerValues.add(90);
		   mLinearSpinnerValues.add(100);

	      // Despite its name, this adapter variable is reused for every integer threshold spinner
	      // below. Each spinner gets a newly created instance.
	      ArrayAdapter<Integer> adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      // Stays 0 when the stored linear threshold matches no option, so the spinner then shows
	      // 0.
	      int spinnerLinearThresholdIndex = 0;
	      for(int i = 0; i< mLinearSpinnerValues.size();i++) {
	    	  Integer value = mLinearSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  // Each option is boxed as a Double and compared with equals against the stored
	    	  // threshold, so only an exact match counts. A stored 30.0 selects index 3, while
	    	  // 35.0 matches nothing and leaves index 0.
	    	  double iValue = (double)value;
	    	  if(Double.valueOf(iValue).equals(preferences.getLinearThreshold())) {
	    		  spinnerLinearThresholdIndex = i;
	    	  }
	      }
	      
	      mLinearSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mLinearSpinner.setSelection(spinnerLinearThresholdIndex);
	      mLinearSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   // The spinner holds Integers, so the selected item is cast back to Integer.
	                   Integer selectedItem = 
	                      (Integer)mLinearSpinner.getSelectedItem();
	                   // The int widens to double for the setter; picking 30 stores 30.0.
	                   double value = selectedItem.intValue();
	                   preferences.setLinearThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      // The rotation options run from 0 to 10 in steps of 1; a stored 7.0 selects index 7.
	      mRotationSpinner = (Spinner)thisScreensView.findViewById(R.id.rotationThresholdSpinner);	
		  mRotationSpinnerValues= new ArrayList<Integer>();
		   mRotationSpinnerValues.add(0);
		   mRotationSpinnerValues.add(1);
		   mRotationSpinnerValues.add(2);
		   mRotationSpinnerValues.add(3);
		   mRotationSpinnerValues.add(4);
		   mRotationSpinnerValues.add(5);
		   mRotationSpinnerValues.add(6);
		   mRotationSpinnerValues.add(7);
		   mRotationSpinnerValues.add(8);
		   mRotationSpinnerValues.add(9);
		   mRotationSpinnerValues.add(10);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      int spinnerRotationalThresholdIndex = 0;
	      for(int i = 0; i< mRotationSpinnerValues.size();i++) {
	    	  Integer value = mRotationSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  // Exact Double equality again, so a fractional stored value such as 2.5 falls back
	    	  // to index 0.
	    	  if(Double.valueOf(iValue).equals(preferences.getRotationalThreshold())) {
	    		  spinnerRotationalThresholdIndex = i;
	    	  }
	      }
	      
	      mRotationSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mRotationSpinner.setSelection(spinnerRotationalThresholdIndex);
	      mRotationSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mRotationSpinner.getSelectedItem();
	                   double value = selectedItem.intValue();
	                   preferences.setRotationalThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      // The angular velocity options run from 0 to 10000 in steps of 1000; a stored 4000.0
	      // selects index 4.
	      mVelocitySpinner = (Spinner)thisScreensView.findViewById(R.id.velocityThresholdSpinner);	
		  mVelocitySpinnerValues= new ArrayList<Integer>();
		   mVelocitySpinnerValues.add(0);
		   mVelocitySpinnerValues.add(1000);
		   mVelocitySpinnerValues.add(2000);
		   mVelocitySpinnerValues.add(3000);
		   mVelocitySpinnerValues.add(4000);
		   mVelocitySpinnerValues.add(5000);
		   mVelocitySpinnerValues.add(6000);
		   mVelocitySpinnerValues.add(7000);
		   mVelocitySpinnerValues.add(8000);
		   mVelocitySpinnerValues.add(9000);
		   mVelocitySpinnerValues.add(10000);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      int spinnerAngularVelocityValueThresholdIndex = 0;
	      for(int i = 0; i< mVelocitySpinnerValues.size();i++) {
	    	  Integer value = mVelocitySpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  if(Double.valueOf(iValue).equals(preferences.getAngularVelocityThreshold())) {
	    		  spinnerAngularVelocityValueThresholdIndex = i;
	    	  }
	      }
	      
	      mVelocitySpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mVelocitySpinner.setSelection(spinnerAngularVelocityValueThresholdIndex);
	      mVelocitySpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mVelocitySpinner.getSelectedItem();
	                   // The chosen Integer is stored as a double, so 6000 becomes 6000.0.
	                   double value = selectedItem.intValue();
	                   preferences.setAngularVelocityThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      
	      // The angular acceleration options use the same 0 to 10000 scale in steps of 1000.
	      mAccelerationSpinner = (Spinner)thisScreensView.findViewById(R.id.accelerationThresholdSpinner);	
		  mAccelerationSpinnerValues= new ArrayList<Integer>();
		   mAccelerationSpinnerValues.add(0);
		   mAccelerationSpinnerValues.add(1000);
		   mAccelerationSpinnerValues.add(2000);
		   mAccelerationSpinnerValues.add(3000);
		   mAccelerationSpinnerValues.add(4000);
		   mAccelerationSpinnerValues.add(5000);
		   mAccelerationSpinnerValues.add(6000);
		   mAccelerationSpinnerValues.add(7000);
		   mAccelerationSpinnerValues.add(8000);
		   mAccelerationSpinnerValues.add(9000);
		   mAccelerationSpinnerValues.add(10000);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      int spinnerAngularAccelerationThresholdIndex = 0;
	      for(int i = 0; i< mAccelerationSpinnerValues.size();i++) {
	    	  Integer value = mAccelerationSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  // Only an exact match selects an option; a stored 2500.0 leaves index 0 and shows 0.
	    	  if(Double.valueOf(iValue).equals(preferences.getAngularAccelerationThreshold())) {
	    		  spinnerAngularAccelerationThresholdIndex = i;
	    	  }
	      }
	      
	      mAccelerationSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mAccelerationSpinner.setSelection(spinnerAngularAccelerationThresholdIndex);
	      mAccelerationSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mAccelerationSpinner.getSelectedItem();
	                   double value = selectedItem.intValue();
	                   preferences.setAngularAccelerationThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      
	      // The angular resultant options run from 0 to 100000 in steps of 10000; a stored 50000.0
	      // selects index 5.
	      mResultantSpinner = (Spinner)thisScreensView.findViewById(R.id.angularResultantThresholdSpinner);	
		  mResultantSpinnerValues= new ArrayList<Integer>();
		   mResultantSpinnerValues.add(0);
		   mResultantSpinnerValues.add(10000);
		   mResultantSpinnerValues.add(20000);
		   mResultantSpinnerValues.add(30000);
		   mResultantSpinnerValues.add(40000);
		   mResultantSpinnerValues.add(50000);
		   mResultantSpinnerValues.add(60000);
		   mResultantSpinnerValues.add(70000);
		   mResultantSpinnerValues.add(80000);
		   mResultantSpinnerValues.add(90000);
		   mResultantSpinnerValues.add(100000);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      int spinnerAngularResultantThresholdIndex = 0;
	      for(int i = 0; i< mResultantSpinnerValues.size();i++) {
	    	  Integer value = mResultantSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  if(Double.valueOf(iValue).equals(preferences.getAngularResultantThreshold())) {
	    		  spinnerAngularResultantThresholdIndex = i;
	    	  }
	      }
	      
	      mResultantSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mResultantSpinner.setSelection(spinnerAngularResultantThresholdIndex);
	      mResultantSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mResultantSpinner.getSelectedItem();
	                   double value = selectedItem.intValue();
	                   preferences.setAngularResultantThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      // The body heat options run from 0 to 10 in steps of 1.
	      mBodyHeatSpinner = (Spinner)thisScreensView.findViewById(R.id.bodyHeatThresholdSpinner);	
		  mBodyHeatSpinnerValues= new ArrayList<Integer>();
		   mBodyHeatSpinnerValues.add(0);
		   mBodyHeatSpinnerValues.add(1);
		   mBodyHeatSpinnerValues.add(2);
		   mBodyHeatSpinnerValues.add(3);
		   mBodyHeatSpinnerValues.add(4);
		   mBodyHeatSpinnerValues.add(5);
		   mBodyHeatSpinnerValues.add(6);
		   mBodyHeatSpinnerValues.add(7);
		   mBodyHeatSpinnerValues.add(8);
		   mBodyHeatSpinnerValues.add(9);
		   mBodyHeatSpinnerValues.add(10);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      int spinnerBodyHeatThresholdIndex = 0;
	      for(int i = 0; i< mBodyHeatSpinnerValues.size();i++) {
	    	  Integer value = mBodyHeatSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  // A stored heat threshold of 3.0 selects index 3.
	    	  if(Double.valueOf(iValue).equals(preferences.getHeatThreshold())) {
	    		  spinnerBodyHeatThresholdIndex = i;
	    	  }
	      }
	      
	      mBodyHeatSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mBodyHeatSpinner.setSelection(spinnerBodyHeatThresholdIndex);
	      mBodyHeatSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mBodyHeatSpinner.getSelectedItem();
	                   double value = selectedItem.intValue();
	                   preferences.setHeatThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      // The blood oxygenation options descend from 100 to 90, so index 0 is 100 and a stored
	      // 95.0 selects index 5.
	      mBloodOxygenationSpinner = (Spinner)thisScreensView.findViewById(R.id.bloodOxygenationThresholdSpinner);	
		  mBloodOxygenationSpinnerValues= new ArrayList<Integer>();
		   mBloodOxygenationSpinnerValues.add(100);
		   mBloodOxygenationSpinnerValues.add(99);
		   mBloodOxygenationSpinnerValues.add(98);
		   mBloodOxygenationSpinnerValues.add(97);
		   mBloodOxygenationSpinnerValues.add(96);
		   mBloodOxygenationSpinnerValues.add(95);
		   mBloodOxygenationSpinnerValues.add(94);
		   mBloodOxygenationSpinnerValues.add(93);
		   mBloodOxygenationSpinnerValues.add(92);
		   mBloodOxygenationSpinnerValues.add(91);
		   mBloodOxygenationSpinnerValues.add(90);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      // With no match this stays 0, which for this list shows 100 rather than the lowest
	      // value.
	      int spinnerOxygenationThresholdIndex = 0;
	      for(int i = 0; i< mBloodOxygenationSpinnerValues.size();i++) {
	    	  Integer value = mBloodOxygenationSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  if(Double.valueOf(iValue).equals(preferences.getOxygenationThreshold())) {
	    		  spinnerOxygenationThresholdIndex = i;
	    	  }
	      }
	      
	      mBloodOxygenationSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mBloodOxygenationSpinner.setSelection(spinnerOxygenationThresholdIndex);
	      mBloodOxygenationSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mBloodOxygenationSpinner.getSelectedItem();
	                   double value = selectedItem.intValue();
	                   preferences.setOxygenationThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
	      
	      // The heart rate steps are uneven: 10 from 120 to 160, then 5 up to 180, then 10 up to
	      // 200. A stored 170.0 selects index 6, and 185.0 matches nothing.
	      mHeartRateSpinner = (Spinner)thisScreensView.findViewById(R.id.heartRateThresholdSpinner);	
		  mHeartRateSpinnerValues= new ArrayList<Integer>();
		   mHeartRateSpinnerValues.add(120);
		   mHeartRateSpinnerValues.add(130);
		   mHeartRateSpinnerValues.add(140);
		   mHeartRateSpinnerValues.add(150);
		   mHeartRateSpinnerValues.add(160);
		   mHeartRateSpinnerValues.add(165);
		   mHeartRateSpinnerValues.add(170);
		   mHeartRateSpinnerValues.add(175);
		   mHeartRateSpinnerValues.add(180);
		   mHeartRateSpinnerValues.add(190);
		   mHeartRateSpinnerValues.add(200);

	      adapterLinearOxygenationThreshold = new ArrayAdapter<Integer>(getActivity(), 
	         android.R.layout.simple_spinner_item);
	      adapterLinearOxygenationThreshold.setDropDownViewResource(
	         android.R.layout.simple_spinner_dropdown_item);
	      int spinnerHeartRateThresholdIndex = 0;
	      for(int i = 0; i< mHeartRateSpinnerValues.size();i++) {
	    	  Integer value = mHeartRateSpinnerValues.get(i);
	    	  adapterLinearOxygenationThreshold.add(value);
	    	  double iValue = (double)value;
	    	  if(Double.valueOf(iValue).equals(preferences.getHeartRateThreshold())) {
	    		  spinnerHeartRateThresholdIndex = i;
	    	  }
	      }
	      
	      mHeartRateSpinner.setAdapter(adapterLinearOxygenationThreshold);
	      mHeartRateSpinner.setSelection(spinnerHeartRateThresholdIndex);
	      mHeartRateSpinner.setOnItemSelectedListener(
	              new AdapterView.OnItemSelectedListener() {
	                 @Override
	                 public void onItemSelected(AdapterView<?> parent,
	                    View view, int position, long id) {
	                   Integer selectedItem = 
	                      (Integer)mHeartRateSpinner.getSelectedItem();
	                   // The selected beats value is stored as a double, for example 175 becomes
	                   // 175.0.
	                   double value = selectedItem.intValue();
	                   preferences.setHeartRateThreshold(value);
	                 }

	                 @Override
	                 public void onNothingSelected(AdapterView<?> parent) {}
	              });
		
		// The save button is the only control that stores the threshold, notification, credential
		// and carrier edits.
		saveButton = (Button)thisScreensView.findViewById(R.id.sportSettingsSaveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  saveSportSettings();
          }
        });
		// Opens the contact adder screen described by the second child item.
		addNewContactButton = (Button)thisScreensView.findViewById(R.id.sportAddContactButton);
		addNewContactButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
        	  launchContactAdder();
          }
        });
		// Each contact slot shows "name | Mobile number", plus " | Email address" when an email is
		// set.
		firstSportTextView = (TextView)thisScreensView.findViewById(R.id.firstSportTextView);
		// The summary is written only when a name is present; otherwise the label keeps the text
		// from the layout.
		if(preferences.getSportContact1Name()!=null&&preferences.getSportContact1Name().length()>0) {
			StringBuffer firstSportsTextViewText = new StringBuffer();
			firstSportsTextViewText.append(preferences.getSportContact1Name()+" | Mobile "+preferences.getSportContact1Mobile());
			// A null or empty email omits the email part; for example, "Ann | Mobile 555" alone.
			if(preferences.getSportContact1Email()!=null&&preferences.getSportContact1Email().length()>0) {
			   firstSportsTextViewText.append(" | Email ");
			   firstSportsTextViewText.append(preferences.getSportContact1Email());
			}
			firstSportTextView.setText(firstSportsTextViewText.toString());
		}
		// The second slot's summary uses the second contact's name, mobile and email.
		secondSportTextView = (TextView)thisScreensView.findViewById(R.id.secondSportTextView);
		if(preferences.getSportContact2Name()!=null&&preferences.getSportContact2Name().length()>0) {
			StringBuffer secondSportsTextViewText = new StringBuffer();
			secondSportsTextViewText.append(preferences.getSportContact2Name()+" | Mobile "+preferences.getSportContact2Mobile());
			if(preferences.getSportContact2Email()!=null&&preferences.getSportContact2Email().length()>0) {
				secondSportsTextViewText.append(" | Email ");
				secondSportsTextViewText.append(preferences.getSportContact2Email());
			}
			secondSportTextView.setText(secondSportsTextViewText.toString());
		}
		// The third slot's summary uses the third contact's name, mobile and email.
		thirdSportTextView = (TextView)thisScreensView.findViewById(R.id.thirdSportTextView);
		if(preferences.getSportContact3Name()!=null&&preferences.getSportContact3Name().length()>0) {
			StringBuffer thirdSportsTextViewText = new StringBuffer();
			thirdSportsTextViewText.append(preferences.getSportContact3Name()+" | Mobile "+preferences.getSportContact3Mobile());
			if(preferences.getSportContact3Email()!=null&&preferences.getSportContact3Email().length()>0) {
				thirdSportsTextViewText.append(" | Email ");
				thirdSportsTextViewText.append(preferences.getSportContact3Email());
			}
			thirdSportTextView.setText(thirdSportsTextViewText.toString());	
		}
		// The assign buttons pass slot numbers 0, 1 and 2 for the first, second and third contact.
		assignFirstSportContactButton = (Button)thisScreensView.findViewById(R.id.assignFirstContactButton);
		assignFirstSportContactButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
         	  launchContactManager(0);
           }
        });
		assignSecondSportContactButton = (Button)thisScreensView.findViewById(R.id.assignSecondContactButton);
		assignSecondSportContactButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
         	  launchContactManager(1);
           }
        });
		assignThirdSportContactButton = (Button)thisScreensView.findViewById(R.id.assignThirdContactButton);
		assignThirdSportContactButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
         	  launchContactManager(2);
           }
        });
		// Clears the first contact's name, mobile and email and stores the preferences
		// immediately, unlike the other edits, which wait for the save button.
		removeFirstSportContactButton = (Button)thisScreensView.findViewById(R.id.removeFirstContactButton);
		removeFirstSportContactButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   preferences.setSportContact1Name("");
        	   preferences.setSportContact1Mobile("");
        	   preferences.setSportContact1Email("");
        	   // The preferences are marked not uploaded before they are stored, matching what
        	   // saveSportSettings does.
        	   try {
        		   preferences.setUploaded(false);
        		   altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
        	   }catch(Exception e){
        		   altenor_appDelegate.writeException(e);
        	   }
        	   System.out.println(preferences);
        	   // The label is reset in place because the removal does not rebuild the view.
        	   firstSportTextView.setText("First Sport Contact Not Assigned...");
           }
        });
		// Clears and stores the second contact the same way.
		removeSecondSportContactButton = (Button)thisScreensView.findViewById(R.id.removeSecondContactButton);
		removeSecondSportContactButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   preferences.setSportContact2Name("");
        	   preferences.setSportContact2Mobile("");
        	   preferences.setSportContact2Email("");
        	   try {
        		   preferences.setUploaded(false);
        		   altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
        	   }catch(Exception e){
        		   altenor_appDelegate.writeException(e);
        	   }
        	   System.out.println(preferences);
        	   secondSportTextView.setText("Second Sport Contact Not Assigned...");
           }
        });
		// Clears and stores the third contact the same way.
		removeThirdSportContactButton = (Button)thisScreensView.findViewById(R.id.removeThirdContactButton);
		removeThirdSportContactButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   preferences.setSportContact3Name("");
        	   preferences.setSportContact3Mobile("");
        	   preferences.setSportContact3Email("");
        	   try {
        		   preferences.setUploaded(false);
        		   altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
        	   }catch(Exception e){
        		   altenor_appDelegate.writeException(e);
        	   }
        	   System.out.println(preferences);
        	   thirdSportTextView.setText("Third Sport Contact Not Assigned...");
           }
        });
		// Child items: first is the contact manager screen, second the contact adder screen.
		JSONArray items = null;
	    // Parses the child screens from this screen's JSON; position 0 becomes the contact manager
	    // item and position 1 the contact adder item.
	    try {
	    	JSONObject dataObject = screenData.getJsonObject();
      	    // Without a "childItems" key, items stays null and neither child item is built.
      	    if(dataObject.has("childItems")) {
      	    	items = screenData.getJsonObject().getJSONArray("childItems");
      	    }
	    	if(items!=null&&items.length() >= 1) {
	    		JSONObject tmpJson = items.getJSONObject(0);
	    		BT_item tmpItem = new BT_item();
	    		// The id and type are copied only when present; the whole JSON object is kept
	    		// either way.
	    		if(tmpJson.has("itemId")) {
	    			String itemId = tmpJson.getString("itemId");
	    			tmpItem.setItemId(itemId);
	    		}
	    		if(tmpJson.has("itemType")) {
	    			String itemType = tmpJson.getString("itemType");
	    			tmpItem.setItemType(itemType);
	    		}
	    		tmpItem.setJsonObject(tmpJson);
	    		contactManagerItem = tmpItem;
	    		// The second child item is read by position 1, the contact adder entry.
	    		tmpJson = items.getJSONObject(1);
	    		tmpItem = new BT_item();
	    		if(tmpJson.has("itemId")) {
	    			String itemId = tmpJson.getString("itemId");
	    			tmpItem.setItemId(itemId);
	    		}
	    		if(tmpJson.has("itemType")) {
	    			String itemType = tmpJson.getString("itemType");
	    			tmpItem.setItemType(itemType);
	    		}
	    		tmpItem.setJsonObject(tmpJson);
	    		contactAdderItem = tmpItem;
	    	}
	    	
	    }catch(Exception e){
	    	
	    	// Any JSON or lookup failure is reported here, and the view is still returned with
	    	// whatever child items were set before the failure.
	    	altenor_appDelegate.writeException(e);
	    }
		return thisScreensView;
	}
	/**
	 * Adds nothing beyond the superclass pause handling.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BiometricSportPreferences preferences = altenor_appDelegate.getAthleteSportPreferences();
		if(preferences==null) {
			preferences = altenor_appDelegate.getAthleteSportPreferences();
		}
	}

	/** Marks the sport preferences and the biometric profile as not uploaded and stores both. */
	protected void saveSportSettings() {
		// Stores the preferences first. An exception at any step skips the remaining steps, so the
		// profile is only stored after the preferences store succeeds.
		try {
			final BiometricSportPreferences preferences = altenor_appDelegate.getAthleteSportPreferences();
			preferences.setUploaded(false);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
			// The profile is found by the preferences' serial number, which ties it to the same
			// device record.
			BiometricProfile profile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(preferences.getSerialNumber());
			profile.setUploaded(false);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(profile);	         
		}catch(Exception e) {
			// Failures, including a missing profile, are passed to writeException instead of being
			// thrown to the click handler.
			altenor_appDelegate.writeException(e);
		}
	}
	/**
	 * Builds a load object describing the contact adder screen and hands it, with
	 * contactAdderItem, to loadScreenObject. It relies on onCreateView having set contactAdderItem
	 * and athleteUpdate.
	 */
	protected void launchContactAdder() {
		  // A fixed id, nickname and type identify the screen to load.
		  String tapScreenWithItemId = "65437731318AB773D4A7957";
	      String tapScreenWithNickname ="Add Contact";
	      String tapScreenWithType ="Contact_adder";
	      BT_item tapScreenLoadObject = new BT_item();
	      tapScreenLoadObject.setItemId(tapScreenWithItemId);
	      tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
	      tapScreenLoadObject.setItemType(tapScreenWithType);
	      // The load object takes its JSON from the parsed child item, so the child screen gets
	      // its configuration from this screen's "childItems".
	      tapScreenLoadObject.setJsonObject(contactAdderItem.getJsonObject());
	      // Forwards the athlete update captured in onCreateView.
	      tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
	      if(tapScreenLoadObject!=null) {
    	      loadScreenObject(contactAdderItem, tapScreenLoadObject);
	      }

	}
	/**
	 * Records which contact slot is being assigned (0 first, 1 second, 2 third), then loads the
	 * contact manager screen with the first child item's JSON and the captured athleteUpdate.
	 */
	protected void launchContactManager(int contactToChange) {
		// The slot is stored through the app delegate before the screen loads, so it is already
		// set when the next screen starts.
		altenor_appDelegate.getAppDelegate().setContactChanged(contactToChange);
		  String tapScreenWithItemId = "FJDK8901318AB773D4A7957";
	      String tapScreenWithNickname ="Contact Manager";
	      String tapScreenWithType ="ContactLoader";
	      BT_item tapScreenLoadObject = new BT_item();
	      tapScreenLoadObject.setItemId(tapScreenWithItemId);
	      tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
	      tapScreenLoadObject.setItemType(tapScreenWithType);
	      // It reads contactManagerItem, which onCreateView builds from position 0 of
	      // "childItems".
	      tapScreenLoadObject.setJsonObject(contactManagerItem.getJsonObject());
	      tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
	      if(tapScreenLoadObject!=null) {
	    	  // Passes the parsed child item together with the configured load object to the
	    	  // loadScreenObject method this fragment inherits.
	    	  loadScreenObject(contactManagerItem,tapScreenLoadObject);
	      }

	}

}
