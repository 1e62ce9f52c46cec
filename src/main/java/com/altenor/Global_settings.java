/*
 * Edits the app-wide BiometricGlobalPreferences through one settings screen. onCreateView fetches
 * the preferences object once from altenor_appDelegate and fills each check box, text field and
 * spinner from it. It then attaches listeners that write every user change straight back into that
 * same in-memory object. Nothing reaches the database until storeUpdate runs. At the end of
 * onCreateView, five child items from screenData's JSON are parsed into BT_item fields. The launch
 * methods later pass those fields to loadScreenObject to open the map, contact adder and contact
 * manager screens. The two contact-manager launchers first record which contact slot (0 to 2) is
 * being changed.
 */
package com.altenor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenor.domain.BiometricGlobalPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings screen that binds each control to one field of the BiometricGlobalPreferences returned
 * by altenor_appDelegate. Controls write into that object as they change. storeUpdate runs only
 * from the save button and the remove-contact buttons.
 */
public class Global_settings extends BT_fragment {

	/**
	 * Notification-channel check boxes for the sport and hybrid groups, plus the buzz and vibrate
	 * response options. Each mirrors exactly one boolean in the preferences and writes it back
	 * only when the user clicks it.
	 */
	private CheckBox sendMobileSportCheckBox;
	private CheckBox sendMobileWifiSportCheckBox;
	private CheckBox sendEmailSportCheckBox;
	private CheckBox sendMobileHybridCheckBox;
	private CheckBox sendMobileWifiHybridCheckBox;
	private CheckBox sendEmailHybridCheckBox;
	private CheckBox hybridResponseBuzzCheckBox;
	private CheckBox hybridResponseVibrateCheckBox;
	/**
	 * Threshold enable boxes. Each is paired with one of the threshold spinners further down, but
	 * the box and the spinner update separate preference fields independently.
	 */
	private CheckBox linearThresholdCheckBox;
	private CheckBox rotationThresholdCheckBox;
	private CheckBox velocityThresholdCheckBox;
	private CheckBox accelerationThresholdCheckBox;
	private CheckBox resultantThresholdCheckBox;
	private CheckBox bodyHeatThresholdCheckBox;
	private CheckBox bloodOxygenationThresholdCheckBox;
	private CheckBox heartRateThresholdCheckBox;
	/**
	 * Latitude and longitude are display-only: they get no listener, so typing here never changes
	 * the preferences. They are refilled from the preferences in onCreateView and again in
	 * onResume.
	 */
	private EditText currentLatitudeEditText;
	private EditText currentLongitudeEditText;
	/**
	 * Username and password fields. A TextWatcher copies their full text into the preferences on
	 * every change, not only when the user saves.
	 */
	private EditText emailHybridUsernameEditText;
	private EditText emailHybridPasswordEditText;
	/**
	 * Response-delay spinner and its backing list. The list order is the adapter order, so list
	 * index i is spinner position i.
	 */
	private Spinner notificationTimeoutSpinner;
	private ArrayList<Integer> notificationTimeoutSpinnerValues;

	/**
	 * Six carrier spinners, three per contact group. They all take their items from
	 * mobileCarrierSpinnerValues, but each is given its own adapter, and the chosen carrier name
	 * is stored as a plain string.
	 */
	private Spinner firstSportMobileCarrierSpinner;
	private Spinner secondSportMobileCarrierSpinner;
	private Spinner thirdSportMobileCarrierSpinner;
	private Spinner firstHybridMobileCarrierSpinner;
	private Spinner secondHybridMobileCarrierSpinner;
	private Spinner thirdHybridMobileCarrierSpinner;
	/**
	 * Threshold spinners, each with its own Integer list built in onCreateView. The list decides
	 * both which entries are shown and which position matches the stored threshold.
	 */
	private Spinner mLinearSpinner;
	private ArrayList<Integer> mLinearSpinnerValues;
	private Spinner mRotationSpinner;
	private ArrayList<Integer> mRotationSpinnerValues;
	private Spinner mVelocitySpinner;
	private ArrayList<Integer> mVelocitySpinnerValues;
	private Spinner mAccelerationSpinner;
	private ArrayList<Integer> mAccelerationSpinnerValues;
	private Spinner mResultantSpinner;
	private ArrayList<Integer> mResultantSpinnerValues;
	private Spinner mBodyHeatSpinner;
	private ArrayList<Integer> mBodyHeatSpinnerValues;
	private Spinner mBloodOxygenationSpinner;
	private ArrayList<Integer> mBloodOxygenationSpinnerValues;
	private Spinner mHeartRateSpinner;
	private ArrayList<Integer> mHeartRateSpinnerValues;

	/**
	 * Sport contact summary lines. They are filled only when the stored contact name is non-empty,
	 * and a remove button replaces the text with a "Not Assigned" placeholder.
	 */
	private TextView firstSportTextView;
	private TextView secondSportTextView;
	private TextView thirdSportTextView;

	/**
	 * Hybrid contact summary lines, handled the same way as the sport ones.
	 */
	private TextView firstHybridTextView;
	private TextView secondHybridTextView;
	private TextView thirdHybridTextView;
	/**
	 * Carrier names shared by all six carrier spinners. The selected entry's text is exactly what
	 * gets stored, so changing a name here changes the stored value.
	 */
	private ArrayList<String> mobileCarrierSpinnerValues;

	/**
	 * The save button persists the whole preferences object. The map button opens the screen
	 * described by mapItem.
	 */
	private Button saveButton;
	private Button mapCurrentLocationButton;

	/**
	 * Filled from the fifth entry (index 4) of the screen's childItems JSON. It stays null if that
	 * entry could not be read.
	 */
	private BT_item mapItem;

	/**
	 * Assign buttons pass a zero-based slot (0, 1 or 2) to a contact-manager launcher. Remove
	 * buttons blank that slot and persist immediately.
	 */
	private Button addNewSportContactButton;
	private Button assignFirstSportContactButton;
	private Button assignSecondSportContactButton;
	private Button assignThirdSportContactButton;
	private Button removeFirstSportContactButton;
	private Button removeSecondSportContactButton;
	private Button removeThirdSportContactButton;
	private Button assignFirstHybridContactButton;
	private Button assignSecondHybridContactButton;
	private Button assignThirdHybridContactButton;
	private Button addNewHybridContactButton;
	private Button removeFirstHybridContactButton;
	private Button removeSecondHybridContactButton;
	private Button removeThirdHybridContactButton;

	/**
	 * Filled from childItems entries 0 to 3, in this order: sport manager, sport adder, hybrid
	 * manager, hybrid adder. Each launch method depends on its matching field being non-null.
	 */
	private BT_item sportContactManagerItem;
	private BT_item sportContactAdderItem;
	private BT_item hybridContactManagerItem;
	private BT_item hybridContactAdderItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every listener below captures this one preferences object. onResume and
		// saveHybridSettings fetch it again from altenor_appDelegate.
		final BiometricGlobalPreferences preferences = altenor_appDelegate.getGlobalPreferences();
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View thisScreensView = inflater.inflate(R.layout.global_settings,
				container, false);

		// Each check box is set from its getter before its listener is attached. setChecked does
		// not fire an OnClickListener, so this initial fill writes nothing back. When a click does
		// fire, isChecked already reflects the toggled state.
		sendMobileSportCheckBox = (CheckBox) thisScreensView.findViewById(R.id.sendSportsMobile);
		sendMobileSportCheckBox.setChecked(preferences.isMobileSportNotificationEnabled());
		sendMobileSportCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setMobileSportNotificationEnabled(sendMobileSportCheckBox.isChecked());
			}
		});
		
		// This check box and the rest of the channel boxes follow the same pattern: read the
		// getter, setChecked, then copy isChecked into the matching setter on each click.
		sendMobileWifiSportCheckBox = (CheckBox) thisScreensView.findViewById(R.id.sendSportsMobileWifi);
		sendMobileWifiSportCheckBox.setChecked(preferences.isMobileWifiSportNotificationEnabled());
		sendMobileWifiSportCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setMobileWifiSportNotificationEnabled(sendMobileWifiSportCheckBox.isChecked());
			}
		});
		
		sendEmailSportCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.sendSportsEmail);
		sendEmailSportCheckBox.setChecked(preferences.isEmailSportNotificationEnabled());
		sendEmailSportCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setEmailSportNotificationEnabled(sendEmailSportCheckBox.isChecked());
			}
		});
		
		// Hybrid-group channel boxes. They have the same three channels as the sport group but map
		// to separate preference fields.
		sendMobileHybridCheckBox = (CheckBox) thisScreensView.findViewById(R.id.sendHybridMobile);
		sendMobileHybridCheckBox.setChecked(preferences.isMobileHybridNotificationEnabled());
		sendMobileHybridCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setMobileHybridNotificationEnabled(sendMobileHybridCheckBox.isChecked());
			}
		});
		
		sendMobileWifiHybridCheckBox = (CheckBox) thisScreensView.findViewById(R.id.sendHybridMobileWifi);
		sendMobileWifiHybridCheckBox.setChecked(preferences.isMobileWifiHybridNotificationEnabled());
		sendMobileWifiHybridCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setMobileWifiHybridNotificationEnabled(sendMobileWifiHybridCheckBox.isChecked());
			}
		});

		sendEmailHybridCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.sendHybridEmail);
		sendEmailHybridCheckBox.setChecked(preferences.isEmailHybridNotificationEnabled());
		sendEmailHybridCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setEmailHybridNotificationEnabled(sendEmailHybridCheckBox.isChecked());
			}
		});

		// Buzz and vibrate are independent booleans, so both can be on or both off at once.
		hybridResponseBuzzCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.hybridResponseBuzz);
		hybridResponseBuzzCheckBox.setChecked(preferences.getHybridResponseBuzz());
		hybridResponseBuzzCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setHybridResponseBuzz(hybridResponseBuzzCheckBox.isChecked());
			}
		});

		hybridResponseVibrateCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.hybridResponseVibrate);
		hybridResponseVibrateCheckBox.setChecked(preferences.getHybridResponseVibrate());
		hybridResponseVibrateCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setHybridResponseVibrate(hybridResponseVibrateCheckBox.isChecked());
			}
		});

		currentLatitudeEditText = (EditText) thisScreensView.findViewById(
				R.id.currentLatitudeEditText);
		// Shows the stored latitude converted with String.valueOf. No listener is attached, so
		// edits to this field are never saved.
		currentLatitudeEditText.setText(String.valueOf(preferences.getLastKnownLocationLatitude()));

		currentLongitudeEditText = (EditText) thisScreensView.findViewById(
				R.id.currentLongitudeEditText);
		currentLongitudeEditText.setText(String.valueOf(preferences.getLastKnownLocationLongitude()));

		emailHybridUsernameEditText = (EditText) thisScreensView
				.findViewById(R.id.emailHybridUsernameEditText);
		// setText runs before the watcher is added, so filling the field from the preferences does
		// not trigger a write back.
		emailHybridUsernameEditText.setText(preferences.getGmailUsername());
		// Only onTextChanged does work. It reads the whole field rather than the changed range, so
		// after any edit, paste or deletion the preferences hold exactly the current text.
		emailHybridUsernameEditText
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(final CharSequence s,
							final int start, final int count, final int after) {
					}

					@Override
					public void onTextChanged(final CharSequence s,
							final int start, final int before, final int count) {
						preferences.setGmailUsername(emailHybridUsernameEditText.getText().toString());
					}

					@Override
					public void afterTextChanged(final Editable s) {
					}
				});

		emailHybridPasswordEditText = (EditText) thisScreensView
				.findViewById(R.id.emailHybridPasswordEditText);
		// Same order as the username field: fill first, then add the watcher, so the initial text
		// is not echoed back into the preferences.
		emailHybridPasswordEditText.setText(preferences.getGmailPassword());
		// Every keystroke replaces the stored password with the field's full current text. There
		// is no separate confirm step before the value changes in memory.
		emailHybridPasswordEditText
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(final CharSequence s,
							final int start, final int count, final int after) {
					}

					@Override
					public void onTextChanged(final CharSequence s,
							final int start, final int before, final int count) {
						preferences.setGmailPassword(emailHybridPasswordEditText.getText().toString());
					}

					@Override
					public void afterTextChanged(final Editable s) {
					}
				});

		// Response-delay choices. The list has eleven entries, from 0 up to 600 in uneven steps.
		notificationTimeoutSpinner = (Spinner) thisScreensView.findViewById(
				R.id.hybridResponseDelaySpinner);
		notificationTimeoutSpinnerValues = new ArrayList<Integer>();
		notificationTimeoutSpinnerValues.add(0);
		notificationTimeoutSpinnerValues.add(10);
		notificationTimeoutSpinnerValues.add(20);
		notificationTimeoutSpinnerValues.add(30);
		notificationTimeoutSpinnerValues.add(40);
		notificationTimeoutSpinnerValues.add(50);
		notificationTimeoutSpinnerValues.add(60);
		notificationTimeoutSpinnerValues.add(90);
		notificationTimeoutSpinnerValues.add(120);
		notificationTimeoutSpinnerValues.add(300);
		notificationTimeoutSpinnerValues.add(600);

		// Fill spinner with values
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
				getActivity(), android.R.layout.simple_spinner_item);
		// Sets the layout used for the opened dropdown rows. simple_spinner_item above only styles
		// the closed spinner.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// value and position are reused by every Integer spinner below. position is reset to 0
		// before each loop, so a threshold with no matching entry always falls back to the first
		// entry.
		Integer value;
		int position = 0;
		// One pass both fills the adapter and finds the stored value's index. There is no break,
		// so the last equal entry would win, but none of these lists contain duplicates.
		for (int i = 0; i < notificationTimeoutSpinnerValues.size(); i++) {
			value = notificationTimeoutSpinnerValues.get(i);
			adapter.add(value);
			// Compares as Double objects, so the stored delay must equal the entry exactly. For
			// example, a stored 30.0 matches entry 30 and gives position 3. A stored 45.0 matches
			// nothing, so the spinner shows 0.
			if (Double.valueOf(value.doubleValue()).equals(preferences.getHybridResponseDelay())) {
				position = i;
			}
		}
		// The adapter must be set before setSelection, because the position refers to the
		// adapter's contents.
		notificationTimeoutSpinner.setAdapter(adapter);
		notificationTimeoutSpinner.setSelection(position);
		// The listener is attached after the initial selection is set. It reads the current
		// selection rather than using the position argument.
		notificationTimeoutSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						// The cast to Integer holds because this adapter was filled only with
						// Integer values. doubleValue turns 120 into 120.0 for the setter.
						final Integer value = (Integer) notificationTimeoutSpinner.getSelectedItem();
						preferences.setHybridResponseDelay(value.doubleValue());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// The threshold enable boxes repeat the check-box pattern, each bound to one getUse/setUse
		// pair.
		linearThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useLinearThreshold);
		linearThresholdCheckBox.setChecked(preferences.getUseLinearThreshold());
		linearThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences.setUseLinearThreshold(linearThresholdCheckBox.isChecked());
			}
		});

		rotationThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useRotationThreshold);
		rotationThresholdCheckBox.setChecked(preferences.getUseRotationalThreshold());
		rotationThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseRotationalThreshold(rotationThresholdCheckBox.isChecked());
			}
		});

		velocityThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useVelocityThreshold);
		velocityThresholdCheckBox.setChecked(preferences.getUseAngularVelocityThreshold());
		velocityThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseAngularVelocityThreshold(velocityThresholdCheckBox.isChecked());
			}
		});

		accelerationThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useAccelerationThreshold);
		accelerationThresholdCheckBox.setChecked(preferences.getUseAngularAccelerationThreshold());
		accelerationThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseAngularAccelerationThreshold(accelerationThresholdCheckBox.isChecked());
			}
		});

		resultantThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useAngularResultantThreshold);
		resultantThresholdCheckBox.setChecked(preferences.getUseAngularResultantThreshold());
		resultantThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseAngularResultantThreshold(resultantThresholdCheckBox.isChecked());
			}
		});

		bodyHeatThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useBodyHeatThreshold);
		bodyHeatThresholdCheckBox.setChecked(preferences.getUseHeatThreshold());
		bodyHeatThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseHeatThreshold(bodyHeatThresholdCheckBox.isChecked());
			}
		});

		bloodOxygenationThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useBloodOxygenationThreshold);
		bloodOxygenationThresholdCheckBox.setChecked(preferences.getUseOxygenationThreshold());
		bloodOxygenationThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseOxygenationThreshold(bloodOxygenationThresholdCheckBox.isChecked());
			}
		});

		heartRateThresholdCheckBox = (CheckBox) thisScreensView
				.findViewById(R.id.useHeartRateThreshold);
		heartRateThresholdCheckBox.setChecked(preferences.getUseHeartRateThreshold());
		heartRateThresholdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				preferences
						.setUseHeartRateThreshold(heartRateThresholdCheckBox.isChecked());
			}
		});

		// Add values to spinner lists
		mobileCarrierSpinnerValues = new ArrayList<String>();
		// Eight carrier labels in fixed order. Index 0 is the default shown whenever a contact's
		// stored carrier matches none of them.
		mobileCarrierSpinnerValues.add("AT&T");
		mobileCarrierSpinnerValues.add("Verizon");
		mobileCarrierSpinnerValues.add("T-Mobile");
		mobileCarrierSpinnerValues.add("Sprint");
		mobileCarrierSpinnerValues.add("Boost");
		mobileCarrierSpinnerValues.add("US Cellular");
		mobileCarrierSpinnerValues.add("Alltel");
		mobileCarrierSpinnerValues.add("Virgin");
		

		// The first sport contact's carrier spinner. The setup below repeats for all six carrier
		// spinners, changing only the spinner and the getter/setter pair.
		firstSportMobileCarrierSpinner = (Spinner) thisScreensView
				.findViewById(R.id.firstSportMobileCarrierSpinner);

		// Fill spinner with values
		ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item);
		stringAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// stringValue is reused by all six carrier loops.
		String stringValue;
		// Resetting position means an unmatched stored carrier selects index 0 instead of
		// inheriting a match from an earlier loop.
		position = 0;
		for (int i = 0; i < mobileCarrierSpinnerValues.size(); i++) {
			stringValue = mobileCarrierSpinnerValues.get(i);
			stringAdapter.add(stringValue);
			// String.equals returns false for a null argument, so a contact with no stored carrier
			// leaves position at 0 rather than throwing.
			if (stringValue.equals(preferences.getSportContact1MobileCarrier())) {
				position = i;
			}
		}
		// setAdapter comes before setSelection, so position indexes this adapter's items.
		firstSportMobileCarrierSpinner.setAdapter(stringAdapter);
		firstSportMobileCarrierSpinner.setSelection(position);
		firstSportMobileCarrierSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						// Stores the label text of the selected entry, not its index, so the
						// stored value matches the strings in mobileCarrierSpinnerValues.
						final String tmpStr = 
								firstSportMobileCarrierSpinner.getSelectedItem().toString();
						preferences.setSportContact1MobileCarrier(tmpStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// A fresh ArrayAdapter is built for this spinner so that its items are independent of the
		// first spinner's adapter.
		secondSportMobileCarrierSpinner = (Spinner) thisScreensView
				.findViewById(R.id.secondSportMobileCarrierSpinner);
		// Fill spinner with values
		stringAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		stringAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Reset so this contact's lookup starts from the first entry again.
		position = 0;
		for (int i = 0; i < mobileCarrierSpinnerValues.size(); i++) {
			stringValue = mobileCarrierSpinnerValues.get(i);
			stringAdapter.add(stringValue);
			if (stringValue.equals(preferences.getSportContact2MobileCarrier())) {
				position = i;
			}
		}
		secondSportMobileCarrierSpinner.setAdapter(stringAdapter);
		secondSportMobileCarrierSpinner.setSelection(position);
		secondSportMobileCarrierSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final String tmpStr = 
								secondSportMobileCarrierSpinner.getSelectedItem().toString();
						preferences.setSportContact2MobileCarrier(tmpStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// The third sport contact uses the same fill, select and listen steps with the Contact3
		// getter and setter.
		thirdSportMobileCarrierSpinner = (Spinner) thisScreensView
				.findViewById(R.id.thirdSportMobileCarrierSpinner);
		// Fill spinner with values
		stringAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		stringAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mobileCarrierSpinnerValues.size(); i++) {
			stringValue = mobileCarrierSpinnerValues.get(i);
			stringAdapter.add(stringValue);
			if (stringValue.equals(preferences.getSportContact3MobileCarrier())) {
				position = i;
			}
		}
		thirdSportMobileCarrierSpinner.setAdapter(stringAdapter);
		thirdSportMobileCarrierSpinner.setSelection(position);
		thirdSportMobileCarrierSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final String tmpStr = 
								thirdSportMobileCarrierSpinner.getSelectedItem().toString();
						preferences.setSportContact3MobileCarrier(tmpStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Hybrid contacts have their own three carrier fields, filled from the same carrier list.
		firstHybridMobileCarrierSpinner = (Spinner) thisScreensView
				.findViewById(R.id.firstHybridMobileCarrierSpinner);
		// Fill spinner with values
		stringAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		stringAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mobileCarrierSpinnerValues.size(); i++) {
			stringValue = mobileCarrierSpinnerValues.get(i);
			stringAdapter.add(stringValue);
			if (stringValue.equals(preferences.getHybridContact1MobileCarrier())) {
				position = i;
			}
		}
		firstHybridMobileCarrierSpinner.setAdapter(stringAdapter);
		firstHybridMobileCarrierSpinner.setSelection(position);
		firstHybridMobileCarrierSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final String tmpStr = 
								firstHybridMobileCarrierSpinner.getSelectedItem().toString();
						preferences.setHybridContact1MobileCarrier(tmpStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Second hybrid contact. Same steps, with the HybridContact2 carrier pair.
		secondHybridMobileCarrierSpinner = (Spinner) thisScreensView
				.findViewById(R.id.secondHybridMobileCarrierSpinner);
		// Fill spinner with values
		stringAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		stringAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mobileCarrierSpinnerValues.size(); i++) {
			stringValue = mobileCarrierSpinnerValues.get(i);
			stringAdapter.add(stringValue);
			if (stringValue.equals(preferences.getHybridContact2MobileCarrier())) {
				position = i;
			}
		}
		secondHybridMobileCarrierSpinner.setAdapter(stringAdapter);
		secondHybridMobileCarrierSpinner.setSelection(position);
		secondHybridMobileCarrierSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final String tmpStr = 
								secondHybridMobileCarrierSpinner.getSelectedItem().toString();
						preferences.setHybridContact2MobileCarrier(tmpStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Third hybrid contact. Same steps, with the HybridContact3 carrier pair.
		thirdHybridMobileCarrierSpinner = (Spinner) thisScreensView
				.findViewById(R.id.thirdHybridMobileCarrierSpinner);
		// Fill spinner with values
		stringAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		stringAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mobileCarrierSpinnerValues.size(); i++) {
			stringValue = mobileCarrierSpinnerValues.get(i);
			stringAdapter.add(stringValue);
			if (stringValue.equals(preferences.getHybridContact3MobileCarrier())) {
				position = i;
			}
		}
		thirdHybridMobileCarrierSpinner.setAdapter(stringAdapter);
		thirdHybridMobileCarrierSpinner.setSelection(position);
		thirdHybridMobileCarrierSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final String tmpStr = 
								thirdHybridMobileCarrierSpinner.getSelectedItem().toString();
						preferences.setHybridContact3MobileCarrier(tmpStr);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Linear threshold options: eleven entries from 0 to 100 in steps of 10.
		mLinearSpinner = (Spinner) thisScreensView
				.findViewById(R.id.linearThresholdSpinner);

		mLinearSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mLinearSpinnerValues.size(); i++) {
			value = mLinearSpinnerValues.get(i);
			adapter.add(value);
			// A stored 50.0 matches entry 50 and gives position 5. A stored 55.0 matches nothing,
			// so 0 is shown.
			if (Double.valueOf(value.doubleValue()).equals(preferences.getLinearThreshold())) {
				position = i;
			}
		}
		mLinearSpinner.setAdapter(adapter);
		mLinearSpinner.setSelection(position);
		mLinearSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						// The cast is valid because this adapter holds only the Integer values
						// from mLinearSpinnerValues.
						final Integer value = (Integer) mLinearSpinner.getSelectedItem();
						preferences.setLinearThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Rotational threshold options: 0 to 10 in steps of 1, so list index equals value (a
		// stored 7.0 gives position 7).
		mRotationSpinner = (Spinner) thisScreensView
				.findViewById(R.id.rotationThresholdSpinner);

		mRotationSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mRotationSpinnerValues.size(); i++) {
			value = mRotationSpinnerValues.get(i);
			adapter.add(value);
			if (Double.valueOf(value.doubleValue()).equals(preferences.getRotationalThreshold())) {
				position = i;
			}
		}
		mRotationSpinner.setAdapter(adapter);
		mRotationSpinner.setSelection(position);
		mRotationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final Integer value = (Integer) mRotationSpinner.getSelectedItem();
						preferences.setRotationalThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Angular velocity threshold options: 0 to 10000 in steps of 1000. A stored 3000.0 gives
		// position 3.
		mVelocitySpinner = (Spinner) thisScreensView
				.findViewById(R.id.velocityThresholdSpinner);

		mVelocitySpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mVelocitySpinnerValues.size(); i++) {
			value = mVelocitySpinnerValues.get(i);
			adapter.add(value);
			if (Double.valueOf(value.doubleValue()).equals(preferences.getAngularVelocityThreshold())) {
				position = i;
			}
		}
		mVelocitySpinner.setAdapter(adapter);
		mVelocitySpinner.setSelection(position);
		mVelocitySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final Integer value = (Integer) mVelocitySpinner.getSelectedItem();
						preferences.setAngularVelocityThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Angular acceleration options use the same 0 to 10000 scale as velocity but have their
		// own list and adapter.
		mAccelerationSpinner = (Spinner) thisScreensView
				.findViewById(R.id.accelerationThresholdSpinner);

		mAccelerationSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mAccelerationSpinnerValues.size(); i++) {
			value = mAccelerationSpinnerValues.get(i);
			adapter.add(value);
			// The getter's result is compared exactly. A value between steps, such as 2500.0,
			// matches no entry and leaves position 0.
			if (Double.valueOf(value.doubleValue()).equals(preferences
					.getAngularAccelerationThreshold())) {
				position = i;
			}
		}
		mAccelerationSpinner.setAdapter(adapter);
		mAccelerationSpinner.setSelection(position);
		mAccelerationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final Integer value = (Integer) mAccelerationSpinner.getSelectedItem();
						preferences.setAngularAccelerationThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Angular resultant threshold options: 0 to 100000 in steps of 10000. A stored 40000.0
		// gives position 4.
		mResultantSpinner = (Spinner) thisScreensView
				.findViewById(R.id.angularResultantThresholdSpinner);

		mResultantSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mResultantSpinnerValues.size(); i++) {
			value = mResultantSpinnerValues.get(i);
			adapter.add(value);
			if (Double.valueOf(value.doubleValue()).equals(preferences.getAngularResultantThreshold())) {
				position = i;
			}
		}
		mResultantSpinner.setAdapter(adapter);
		mResultantSpinner.setSelection(position);
		mResultantSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final Integer value = (Integer) mResultantSpinner.getSelectedItem();
						preferences.setAngularResultantThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Body-heat threshold options: 0 to 10 in steps of 1.
		mBodyHeatSpinner = (Spinner) thisScreensView
				.findViewById(R.id.bodyHeatThresholdSpinner);

		mBodyHeatSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mBodyHeatSpinnerValues.size(); i++) {
			value = mBodyHeatSpinnerValues.get(i);
			adapter.add(value);
			if (Double.valueOf(value.doubleValue()).equals(preferences.getHeatThreshold())) {
				position = i;
			}
		}
		mBodyHeatSpinner.setAdapter(adapter);
		mBodyHeatSpinner.setSelection(position);
		mBodyHeatSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final Integer value = (Integer) mBodyHeatSpinner.getSelectedItem();
						preferences.setHeatThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Blood-oxygenation options run downward from 100 to 90. Position 0 is therefore 100, and
		// an unmatched stored value shows 100. A stored 95.0 gives position 5.
		mBloodOxygenationSpinner = (Spinner) thisScreensView
				.findViewById(R.id.bloodOxygenationThresholdSpinner);

		mBloodOxygenationSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mBloodOxygenationSpinnerValues.size(); i++) {
			value = mBloodOxygenationSpinnerValues.get(i);
			adapter.add(value);
			if (Double.valueOf(value.doubleValue()).equals(preferences.getOxygenationThreshold())) {
				position = i;
			}
		}
		mBloodOxygenationSpinner.setAdapter(adapter);
		mBloodOxygenationSpinner.setSelection(position);
		mBloodOxygenationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						// The cast holds because this adapter holds only the Integer entries
						// above. The value is stored as a double, such as 92.0.
						final Integer value = (Integer) mBloodOxygenationSpinner
								.getSelectedItem();
						preferences.setOxygenationThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Heart-rate options from 120 to 200 are unevenly spaced: steps of 10, then steps of 5
		// between 160 and 180, then 10 again. A stored 175.0 gives position 7, and an unmatched
		// value shows 120.
		mHeartRateSpinner = (Spinner) thisScreensView
				.findViewById(R.id.heartRateThresholdSpinner);

		mHeartRateSpinnerValues = new ArrayList<Integer>();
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

		// Fill spinner with values
		adapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for (int i = 0; i < mHeartRateSpinnerValues.size(); i++) {
			value = mHeartRateSpinnerValues.get(i);
			adapter.add(value);
			if (Double.valueOf(value.doubleValue()).equals(preferences.getHeartRateThreshold())) {
				position = i;
			}
		}
		mHeartRateSpinner.setAdapter(adapter);
		mHeartRateSpinner.setSelection(position);
		mHeartRateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long i) {
						final Integer value = (Integer) mHeartRateSpinner.getSelectedItem();
						preferences.setHeartRateThreshold(value.doubleValue());
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing.
					}
				});

		// Save is the only general persist path. Every other control has already written into the
		// in-memory preferences.
		saveButton = (Button) thisScreensView
				.findViewById(R.id.hybridSettingsSaveButton);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				saveHybridSettings();
			}
		});

		// Opening the map needs mapItem, which is set only by the childItems parsing at the end of
		// this method.
		mapCurrentLocationButton = (Button) thisScreensView
				.findViewById(R.id.mapCurrentLocationButton);
		mapCurrentLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchMap();
			}
		});

		// Opens the sport contact adder described by sportContactAdderItem.
		addNewSportContactButton = (Button) thisScreensView
				.findViewById(R.id.sportAddContactButton);
		addNewSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchSportContactAdder();
			}
		});

		firstSportTextView = (TextView) thisScreensView
				.findViewById(R.id.firstSportTextView);
		// A summary is built only when a name is stored and non-empty. Otherwise the text view
		// keeps whatever text the layout gives it.
		if (preferences.getSportContact1Name() != null
				&& preferences.getSportContact1Name().length() > 0) {
			final StringBuffer firstBuf = new StringBuffer();
			// Produces "name | Mobile number". The email part is appended only when an email is
			// stored, giving, for example, "name | Mobile number | Email address".
			firstBuf.append(preferences.getSportContact1Name()
					+ " | Mobile " + preferences.getSportContact1Mobile());

			if (preferences.getSportContact1Email() != null
					&& preferences.getSportContact1Email().length() > 0) {
				firstBuf.append(" | Email ");
				firstBuf.append(preferences.getSportContact1Email());
			}
			firstSportTextView.setText(firstBuf.toString());
		}

		// The second sport summary uses the same name check and format with the Contact2 getters.
		secondSportTextView = (TextView) thisScreensView
				.findViewById(R.id.secondSportTextView);
		if (preferences.getSportContact2Name() != null
				&& preferences.getSportContact2Name().length() > 0) {
			final StringBuffer secondBuf = new StringBuffer();
			secondBuf.append(preferences.getSportContact2Name()
					+ " | Mobile " + preferences.getSportContact2Mobile());

			if (preferences.getSportContact2Email() != null
					&& preferences.getSportContact2Email().length() > 0) {
				secondBuf.append(" | Email ");
				secondBuf.append(preferences.getSportContact2Email());
			}
			secondSportTextView.setText(secondBuf.toString());
		}

		// The third sport summary uses the same name check and format with the Contact3 getters.
		thirdSportTextView = (TextView) thisScreensView
				.findViewById(R.id.thirdSportTextView);
		if (preferences.getSportContact3Name() != null
				&& preferences.getSportContact3Name().length() > 0) {
			final StringBuffer thirdBuf = new StringBuffer();
			thirdBuf.append(preferences.getSportContact3Name()
					+ " | Mobile " + preferences.getSportContact3Mobile());

			if (preferences.getSportContact3Email() != null
					&& preferences.getSportContact3Email().length() > 0) {
				thirdBuf.append(" | Email ");
				thirdBuf.append(preferences.getSportContact3Email());
			}
			thirdSportTextView.setText(thirdBuf.toString());
		}

		// The slot indexes are zero-based: 0 is the first contact, 1 the second and 2 the third.
		assignFirstSportContactButton = (Button) thisScreensView
				.findViewById(R.id.assignFirstContactButton);
		assignFirstSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchSportContactManager(0);
			}
		});

		assignSecondSportContactButton = (Button) thisScreensView
				.findViewById(R.id.assignSecondContactButton);
		assignSecondSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchSportContactManager(1);
			}
		});

		assignThirdSportContactButton = (Button) thisScreensView
				.findViewById(R.id.assignThirdContactButton);
		assignThirdSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchSportContactManager(2);
			}
		});

		removeFirstSportContactButton = (Button) thisScreensView
				.findViewById(R.id.removeFirstContactButton);
		removeFirstSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// clear the contact
				preferences.setSportContact1Name("");
				// Blanking the fields to empty strings makes the name check above treat this slot
				// as unassigned the next time the view is built.
				preferences.setSportContact1Mobile("");
				preferences.setSportContact1Email("");
				try {
					// Clears the uploaded flag and then stores at once, so the removal is
					// persisted without pressing save. Any other unsaved edits made on this screen
					// are stored with it.
					preferences.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
				} catch (Exception e) {
                    altenor_appDelegate.writeException(e);
				}
				// Writes the preferences' toString to standard output.
				System.out.println(preferences);
				firstSportTextView.setText("First Sport Contact Not Assigned...");
			}
		});

		// Same clear, persist and placeholder steps for the second sport contact.
		removeSecondSportContactButton = (Button) thisScreensView
				.findViewById(R.id.removeSecondContactButton);
		removeSecondSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// clear the contact
				preferences.setSportContact2Name("");
				preferences.setSportContact2Mobile("");
				preferences.setSportContact2Email("");
				try {
					preferences.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
				} catch (Exception e) {
				    altenor_appDelegate.writeException(e);
				}
				System.out.println(preferences);
				secondSportTextView.setText("Second Sport Contact Not Assigned...");
			}
		});

		// Same clear, persist and placeholder steps for the third sport contact.
		removeThirdSportContactButton = (Button) thisScreensView
				.findViewById(R.id.removeThirdContactButton);
		removeThirdSportContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// clear the contact
				preferences.setSportContact3Name("");
				preferences.setSportContact3Mobile("");
				preferences.setSportContact3Email("");
				try {
					preferences.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
				} catch (Exception e) {
				    altenor_appDelegate.writeException(e);
				}
				System.out.println(preferences);
				thirdSportTextView.setText("Third Sport Contact Not Assigned...");
			}
		});

		// Hybrid items
		addNewHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.hybridAddContactButton);
		// Opens the hybrid contact adder described by hybridContactAdderItem.
		addNewHybridContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchHybridContactAdder();
			}
		});

		firstHybridTextView = (TextView) thisScreensView
				.findViewById(R.id.firstHybridTextView);
		// Hybrid summaries use the same "name | Mobile number | Email address" format and the same
		// non-empty name check as the sport ones.
		if (preferences.getHybridContact1Name() != null
				&& preferences.getHybridContact1Name().length() > 0) {
			final StringBuffer firstBuf = new StringBuffer();
			firstBuf.append(preferences.getHybridContact1Name()
					+ " | Mobile "
					+ preferences.getHybridContact1Mobile());
			if (preferences.getHybridContact1Email() != null
					&& preferences.getHybridContact1Email().length() > 0) {
				firstBuf.append(" | Email ");
				firstBuf.append(preferences.getHybridContact1Email());
			}
			firstHybridTextView.setText(firstBuf.toString());
		}

		// Second hybrid summary, built from the HybridContact2 getters.
		secondHybridTextView = (TextView) thisScreensView
				.findViewById(R.id.secondHybridTextView);
		if (preferences.getHybridContact2Name() != null
				&& preferences.getHybridContact2Name().length() > 0) {
			final StringBuffer secondBuf = new StringBuffer();
			secondBuf.append(preferences.getHybridContact2Name()
					+ " | Mobile "
					+ preferences.getHybridContact2Mobile());
			if (preferences.getHybridContact2Email() != null
					&& preferences.getHybridContact2Email().length() > 0) {
				secondBuf.append(" | Email ");
				secondBuf.append(preferences.getHybridContact2Email());
			}
			secondHybridTextView.setText(secondBuf.toString());
		}

		// Third hybrid summary, built from the HybridContact3 getters.
		thirdHybridTextView = (TextView) thisScreensView
				.findViewById(R.id.thirdHybridTextView);
		if (preferences.getHybridContact3Name() != null
				&& preferences.getHybridContact3Name().length() > 0) {
			final StringBuffer thirdBuf = new StringBuffer();
			thirdBuf.append(preferences.getHybridContact3Name()
					+ " | Mobile "
					+ preferences.getHybridContact3Mobile());
			if (preferences.getHybridContact3Email() != null
					&& preferences.getHybridContact3Email().length() > 0) {
				thirdBuf.append(" | Email ");
				thirdBuf.append(preferences.getHybridContact3Email());
			}
			thirdHybridTextView.setText(thirdBuf.toString());
		}

		// Hybrid assign buttons pass the same zero-based slots to launchHybridContactManager.
		assignFirstHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.assignFirstHybridContactButton);
		assignFirstHybridContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchHybridContactManager(0);
			}
		});

		assignSecondHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.assignSecondHybridContactButton);
		assignSecondHybridContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				launchHybridContactManager(1);
			}
		});

		assignThirdHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.assignThirdHybridContactButton);
		assignThirdHybridContactButton
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						launchHybridContactManager(2);
					}
				});

		removeFirstHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.removeFirstHybridContactButton);
		// Hybrid removal matches sport removal: blank the three fields, clear uploaded, store
		// immediately, log any failure, then show the placeholder. Unlike the sport buttons, it
		// does not print to standard output.
		removeFirstHybridContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// clear the contact
				preferences.setHybridContact1Name("");
				preferences.setHybridContact1Mobile("");
				preferences.setHybridContact1Email("");
				try {
					preferences.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
				} catch (Exception e) {
				    altenor_appDelegate.writeException(e);
				}
				firstHybridTextView.setText("First Hybrid Contact Not Assigned...");
			}
		});

		removeSecondHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.removeSecondHybridContactButton);
		// Same steps for the second hybrid contact.
		removeSecondHybridContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// clear the contact
				preferences.setHybridContact2Name("");
				preferences.setHybridContact2Mobile("");
				preferences.setHybridContact2Email("");
				try {
					preferences.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
				} catch (Exception e) {
                    altenor_appDelegate.writeException(e);
				}
				secondHybridTextView.setText("Second Hybrid Contact Not Assigned...");
			}
		});

		removeThirdHybridContactButton = (Button) thisScreensView
				.findViewById(R.id.removeThirdHybridContactButton);
		// Same steps for the third hybrid contact.
		removeThirdHybridContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// clear the contact
				preferences.setHybridContact3Name("");
				preferences.setHybridContact3Mobile("");
				preferences.setHybridContact3Email("");
				try {
					preferences.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
				} catch (Exception e) {
                    altenor_appDelegate.writeException(e);
				}
				thirdHybridTextView
						.setText("Third Hybrid Contact Not Assigned...");
			}
		});

		// Look for childItems in the current items json data
		JSONArray items = null;
		// Reads the screen's childItems array when the key is present. Without it, items stays
		// null and all five BT_item fields keep their current values.
		try {
			if (screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			if (items != null) {
				// Only a length of at least one is checked, yet entries 0 through 4 are read by
				// fixed index. JSONArray.getJSONObject throws JSONException for an index past the
				// end. The catch below then logs it, so the fields assigned before that index stay
				// set and the rest are not touched.
				if (items.length() >= 1) {
					JSONObject tmpJson = items.getJSONObject(0);
					BT_item tmpItem = new BT_item();
					// itemId and itemType are copied only when the keys exist. The full JSON
					// object is always attached so the loaded screen can read its other settings.
					if (tmpJson.has("itemId")) {
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					sportContactManagerItem = tmpItem;

					// Index 1 becomes the sport contact adder.
					tmpJson = items.getJSONObject(1);
					tmpItem = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					sportContactAdderItem = tmpItem;

					// Index 2 becomes the hybrid contact manager.
					tmpJson = items.getJSONObject(2);
					tmpItem = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					hybridContactManagerItem = tmpItem;

					// Index 3 becomes the hybrid contact adder.
					tmpJson = items.getJSONObject(3);
					tmpItem = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					hybridContactAdderItem = tmpItem;

					// Index 4 becomes the map item used by launchMap.
					tmpJson = items.getJSONObject(4);
					tmpItem = new BT_item();
					if (tmpJson.has("itemId")) {
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType")) {
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					mapItem = tmpItem;
				}
			}
		} catch (Exception e) {
            altenor_appDelegate.writeException(e);
		}

		return thisScreensView;
	}

	@Override
    public void onResume() {
        // Refetches the preferences from altenor_appDelegate rather than using the object captured
        // in onCreateView. It then refreshes only latitude and longitude, so location values
        // changed while this screen was not in front appear on return.
        super.onResume();
		final BiometricGlobalPreferences preferences = altenor_appDelegate.getGlobalPreferences();
        currentLatitudeEditText.setText(String.valueOf(preferences.getLastKnownLocationLatitude()));
        currentLongitudeEditText.setText(String.valueOf(preferences.getLastKnownLocationLongitude()));
    }

	/**
	 * Copies nothing from the controls, because every listener has already written into the
	 * preferences. It only clears the uploaded flag and stores the whole object, which includes
	 * the sport settings as well as the hybrid ones.
	 */
	protected void saveHybridSettings() {

        final BiometricGlobalPreferences preferences = altenor_appDelegate.getGlobalPreferences();
        
		try {
			preferences.setUploaded(false);
			// A failure is logged through writeException and not shown to the user, so the
			// in-memory changes remain while the database may be out of date.
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
		} catch (Exception e) {
		    altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Builds a new BT_item with a fixed id, nickname and type, takes its JSON from mapItem, and
	 * passes both to loadScreenObject. mapItem must already have been set by onCreateView.
	 */
	protected void launchMap() {
		final BT_item tapScreenLoadObject = new BT_item();
		final String tapScreenWithItemId = "JHGFUK7DAFCE3895A276A6A"; // Map
																		// Current
																		// Location
																		// screen
		final String tapScreenWithNickname = "Map Current Location";
		final String tapScreenWithType = "BT_screen_map";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		// Reuses the JSON from the parsed child item, so the map screen gets the settings
		// configured for that child while this method's fixed id and type describe the target.
		tapScreenLoadObject.setJsonObject(mapItem.getJsonObject());
		if (tapScreenLoadObject != null) {
			loadScreenObject(mapItem, tapScreenLoadObject);
		}
	}
	
	/**
	 * Opens the sport contact adder in the same way as launchMap, using sportContactAdderItem for
	 * both the JSON and the first argument.
	 */
	protected void launchSportContactAdder() {
		final BT_item tapScreenLoadObject = new BT_item();
		final String tapScreenWithItemId = "FJKERTY1318AB773D4A7957"; // Contact
																		// adder
																		// screen
																		// sport
		final String tapScreenWithNickname = "Add Contact";
		final String tapScreenWithType = "Contact_adder";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(sportContactAdderItem.getJsonObject());
		if (tapScreenLoadObject != null) {
			loadScreenObject(sportContactAdderItem, tapScreenLoadObject);
		}
	}

	/**
	 * Records the zero-based slot on the app delegate before loading the manager screen, which
	 * lets the next screen learn which of the three sport contacts to replace.
	 */
	protected void launchSportContactManager(final int contactToChange) {
		altenor_appDelegate.getAppDelegate().setContactChanged(contactToChange);
		final BT_item tapScreenLoadObject = new BT_item();
		final String tapScreenWithItemId = "DSHGDF01318AB773D4A7957"; // Contact
																		// manager
																		// screen
																		// sport
		final String tapScreenWithNickname = "Contact Manager";
		final String tapScreenWithType = "ContactLoader";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// Depends on sportContactManagerItem, which comes from childItems index 0.
		tapScreenLoadObject.setJsonObject(sportContactManagerItem.getJsonObject());
		if (tapScreenLoadObject != null) {
			loadScreenObject(sportContactManagerItem, tapScreenLoadObject);
		}
	}

	// Hybrid
	protected void launchHybridContactAdder() {
		final BT_item tapScreenLoadObject = new BT_item();
		final String tapScreenWithItemId = "SDRYTHF1318AB773D4A7957"; // Contact
																		// adder
																		// screen
																		// hybrid
		final String tapScreenWithNickname = "Add Hybrid Contact";
		final String tapScreenWithType = "Hybrid_contact_adder";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(hybridContactAdderItem.getJsonObject());
		if (tapScreenLoadObject != null) {
			loadScreenObject(hybridContactAdderItem, tapScreenLoadObject);
		}
	}
	/**
	 * Same slot handoff as the sport manager: setContactChanged runs first, then the screen
	 * described by hybridContactManagerItem (childItems index 2) is loaded.
	 */
	protected void launchHybridContactManager(final int contactToChange) {
		altenor_appDelegate.getAppDelegate().setContactChanged(contactToChange);
		final BT_item tapScreenLoadObject = new BT_item();
		final String tapScreenWithItemId = "CMNBVK01318AB773D4A7957"; // Contact
																		// manager
																		// screen
																		// hybrid
		final String tapScreenWithNickname = "Hybrid Contact Manager";
		final String tapScreenWithType = "HybridContactLoader";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(hybridContactManagerItem.getJsonObject());
		if (tapScreenLoadObject != null) {
			loadScreenObject(hybridContactManagerItem, tapScreenLoadObject);
		}
	}
}
