/*
 * Runs a team roster screen. It shows the default team's name, player count and sport from the app
 * delegate's roster, and on save writes them, plus each athlete's team name, through the database
 * task service. While the view is built, parseScreenData uses the screen's childItems JSON to sort
 * the roster's athletes into an athlete list and a device list, each entry a BT_item carrying an
 * AthleteUpdate. Two inner adapters feed those lists to spinners, whose listeners record the
 * current picks in childAthleteItem and childDeviceItem. The edit, assign and add buttons turn a
 * pick into a target screen item for loadScreenObject, and onStart and onResume show or hide each
 * spinner from flags that parseScreenData must have set first.
 */
package com.altenor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altenor.domain.Athlete;
import com.altenor.domain.Team;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.TeamRosterManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Team_rosterListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	private static final String TAG = "Team_rosterListSimple";
	/**
	 * Set true only at the end of onCreateView, once every view and adapter exists.
	 */
	boolean didCreate = false;
	/**
	 * Set true only when parseScreenData finds a non-empty athlete list in the roster.
	 */
	boolean didLoadData = false;

	private TextView unassignedDeviceLabel;
	private TextView assignedAthleteLabel;
	private EditText teamNameEditText;
	private EditText numberPlayersEditText;
	private Button addAthleteButton;
	private Button assignDeviceButton;

	private Button editAthleteButton;
	/**
	 * Built from childItems entry 0 in parseScreenData. onAddAthlete reads its JSON, so it stays
	 * null until a parse finds at least one child item.
	 */
	private BT_item athleteAdderItem;
	private BT_item assignDeviceItem;
	private BT_item editAthleteItem;

	private Spinner sportSpinner;
	/**
	 * The fixed sport labels, in spinner order. A stored sport is preselected only when it equals
	 * one of these strings exactly.
	 */
	private ArrayList<String> sportSpinnerValues;

	private Button teamRosterSaveButton;

	Boolean hasAssignedAthletes = false;
	Boolean hasUnassignedDevices = false;
	/**
	 * Backing lists for the two spinner adapters; list order is spinner position order. They are
	 * created in onCreateView before parseScreenData clears and refills them.
	 */
	ArrayList<BT_item> childAthleteItems = null;
	ArrayList<BT_item> childDeviceItems = null;
	/**
	 * Current spinner picks. They stay null until a spinner reports a selection, and editAthlete
	 * and assignDevice do nothing while theirs is null.
	 */
	BT_item childAthleteItem = null;
	BT_item childDeviceItem = null;
	ChildAthleteItemAdapter childAthleteItemAdapter;
	ChildDeviceItemAdapter childDeviceItemAdapter;
	private Spinner athleteSpinner;
	private Spinner deviceSpinner;
	int selectedIndex = -1;
	/**
	 * Filled by onScroll and onScrollStateChanged; -1 means no scroll event has arrived yet.
	 */
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;
	String dataURL = "";
	String saveAsFileName = "";
	String listStyle = "";
	String preventAllScrolling = "";

	// Style Values
	String listBackgroundColor = "";
	String listRowBackgroundColor = "";
	String listRowSelectionStyle = "";
	String listTitleFontColor = "";
	String listRowSeparatorColor = "";
	/**
	 * Row height and title font size are applied to every spinner row and are picked per device
	 * size in onCreateView; 0 means not yet read.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisScreensView = inflater.inflate(R.layout.team_rosterlistsimple, container, false);
		teamNameEditText = (EditText) thisScreensView.findViewById(R.id.teamNameEditText);
		// The stored name is shown only when it is non-null; otherwise the field keeps the
		// layout's text.
		if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null) {
			teamNameEditText.setText(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
		}
		
		numberPlayersEditText = (EditText) thisScreensView.findViewById(R.id.numberPlayersEditText);
		if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getNumberOfPlayers() != null) {
			numberPlayersEditText.setText(altenor_appDelegate.getTeamRoster().getDefaultTeam().getNumberOfPlayers().toString());
		}
		
		sportSpinnerValues = new ArrayList<String>();
		sportSpinnerValues.add("American Football");
		sportSpinnerValues.add("Soccer / Int'l Football");
		sportSpinnerValues.add("Baseball");
		sportSpinnerValues.add("Basketball");
		sportSpinnerValues.add("Ice Hockey");
		sportSpinnerValues.add("Lacrosse");
		sportSpinnerValues.add("Field Hockey");
		sportSpinnerValues.add("Martial Arts");
		sportSpinnerValues.add("Volleyball");
		sportSpinnerValues.add("Wrestling");
		sportSpinnerValues.add("Gymnastics");
		sportSpinnerValues.add("Skiing");
		sportSpinnerValues.add("Softball");
		sportSpinnerValues.add("Swimming");
		sportSpinnerValues.add("Rowing");
		sportSpinnerValues.add("Tennis");
		sportSpinnerValues.add("Track");
		sportSpinnerValues.add("Cross Country");
		sportSpinnerValues.add("Equestrian");
		sportSpinnerValues.add("Golf");

		sportSpinner = (Spinner) thisScreensView.findViewById(R.id.sportSpinner);
		// The adapter is filled in the same loop that finds the stored sport, so positions in the
		// loop equal spinner positions.
		ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Keeps the index of the label equal to the team's stored sport, for example 3 for
		// "Basketball", and stays -1 when no label matches, including when no sport is stored.
		int position = -1;
		for (int i = 0; i < sportSpinnerValues.size(); i++) {
			String value = sportSpinnerValues.get(i);
			stringAdapter.add(value);
			if (value.equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getSport()))
				position = i;
		}
		sportSpinner.setAdapter(stringAdapter);
		sportSpinner.setSelection(position);
		sportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				String value = sportSpinner.getSelectedItem().toString();
				// Each pick changes the in-memory default team at once. Only the save button
				// writes the team to the database.
				altenor_appDelegate.getTeamRoster().getDefaultTeam().setSport(value);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		teamRosterSaveButton = (Button) thisScreensView.findViewById(R.id.teamRosterSaveButton);
		teamRosterSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSaveButtonClicked();
			}
		});

		addAthleteButton = (Button) thisScreensView.findViewById(R.id.addAthleteButton);
		addAthleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAddAthlete();
				
			}
		});

		editAthleteButton = (Button) thisScreensView.findViewById(R.id.editAthleteButton);
		editAthleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editAthlete();
				
			}
		});
		
		assignDeviceButton = (Button) thisScreensView.findViewById(R.id.assignDeviceButton);
		assignDeviceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				assignDevice();
				
			}
		});

		childAthleteItems = new ArrayList<BT_item>();
		childDeviceItems = new ArrayList<BT_item>();

		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
		// The cache name is built from the screen's item id, so an id "abc" gives
		// "abc_screenData.txt". When the screen has no dataURL, that file is deleted.
		saveAsFileName = screenData.getItemId() + "_screenData.txt";
		
		if (dataURL.length() < 1) {
			BT_fileManager.deleteFile(saveAsFileName);
		}

		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");

		// Style Property lookups
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor",
				"#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor",
				"#2F4F4F");

		// Large devices get larger defaults: row 70 instead of 50, title height 60 instead of 50,
		// font 25 instead of 22. A style value that is not an integer makes Integer.parseInt throw
		// a NumberFormatException.
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,
					"listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,
					"listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,
					"listTitleFontSizeLargeDevice", "25"));
		} else {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,
					"listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,
					"listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,
					"listTitleFontSizeSmallDevice", "22"));
		}
		
		// Both labels must be found before parseScreenData, which writes its status messages into
		// them.
		unassignedDeviceLabel = (TextView) thisScreensView.findViewById(R.id.unassignedDeviceLabel);
		assignedAthleteLabel = (TextView) thisScreensView.findViewById(R.id.assignedAthleteLabel);
		
		// An empty string makes parseScreenData read childItems from the screen's own JSON instead
		// of parsing text.
		parseScreenData("");
		
		// athleteSpinner view
		athleteSpinner = (Spinner) thisScreensView.findViewById(R.id.athleteSpinner);
		childAthleteItemAdapter = new ChildAthleteItemAdapter();
		athleteSpinner.setAdapter(childAthleteItemAdapter);
		athleteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				// getSelectedItem goes through the adapter's getItem, so this holds the BT_item at
				// the chosen position.
				childAthleteItem = (BT_item) athleteSpinner.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Starts at the first entry so that an athlete can be recorded without the user touching
		// the spinner.
		athleteSpinner.setSelection(0);

		// deviceSpinner view
		deviceSpinner = (Spinner) thisScreensView.findViewById(R.id.deviceSpinner);
		childDeviceItemAdapter = new ChildDeviceItemAdapter();
		deviceSpinner.setAdapter(childDeviceItemAdapter);
		deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				// Holds the device-list BT_item that assignDevice will act on.
				childDeviceItem = (BT_item) deviceSpinner.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		deviceSpinner.setSelection(0);

    	didCreate = true;
		return thisScreensView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// With no athletes in the athlete list, the spinner and its edit button are removed from
		// layout. The assigned-athlete label is left alone so its message can still show.
		if (hasAssignedAthletes == false) {
			athleteSpinner.setVisibility(View.GONE);
			editAthleteButton.setVisibility(View.GONE);
		} else {
			athleteSpinner.setVisibility(View.VISIBLE);
			editAthleteButton.setVisibility(View.VISIBLE);
		}
		
		// The unassigned-device label is made visible only in the shown branch and is never hidden
		// here.
		if (hasUnassignedDevices == false) {
			deviceSpinner.setVisibility(View.GONE);
			assignDeviceButton.setVisibility(View.GONE);
		} else {
			deviceSpinner.setVisibility(View.VISIBLE);
			assignDeviceButton.setVisibility(View.VISIBLE);
			unassignedDeviceLabel.setVisibility(View.VISIBLE);			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats onStart's visibility rules when the screen returns to the foreground. The flags
		// change only when parseScreenData runs again.
		if (hasAssignedAthletes == false) {
			athleteSpinner.setVisibility(View.GONE);
			editAthleteButton.setVisibility(View.GONE);
		} else {
			athleteSpinner.setVisibility(View.VISIBLE);
			editAthleteButton.setVisibility(View.VISIBLE);
		}
		
		if (hasUnassignedDevices == false) {
			deviceSpinner.setVisibility(View.GONE);
			assignDeviceButton.setVisibility(View.GONE);
		} else {
			deviceSpinner.setVisibility(View.VISIBLE);
			assignDeviceButton.setVisibility(View.VISIBLE);
			unassignedDeviceLabel.setVisibility(View.VISIBLE);			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onSaveInstanceState(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Records the new state first, because isScrollCompleted reads the stored fields, not its
		// arguments.
		currentScrollState = scrollState;
		isScrollCompleted();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}

	public void isScrollCompleted() {
		// End-of-list test. With first visible 10, visible 5 and total 15, 10 + 5 >= 15 holds. A
		// visible count of 0 or the initial -1 never passes.
		if ((currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount)
				&& currentVisibleItemCount > 0) {
			// end of list reached; nothing to do
		}
	}

	/**
	 * Picks the screen to open for the selected athlete. An item id longer than one character
	 * wins, then a nickname longer than one character. Otherwise, if the item's JSON has a
	 * loadScreenObject key, an Athlete_editor item is built that reuses the tapped item's JSON.
	 */
	public void editAthlete() {
		if (childAthleteItem != null) {
			BT_item tappedItem = childAthleteItem;
			String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),
					"loadScreenWithItemId", "");
			String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),
					"loadScreenWithNickname", "");
			// An item id of "none", in any letter case, stops all navigation, even when a nickname
			// is set.
			if (!loadScreenWithItemId.equalsIgnoreCase("none")) {

				BT_item tapScreenLoadObject = null;
				if ((loadScreenWithItemId.length() > 1) && !loadScreenWithItemId.equalsIgnoreCase("none")) {
					tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
				} else if (loadScreenWithNickname.length() > 1) {
					tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(
							loadScreenWithNickname);
				} else {
					// check the JSON for a specified JSON structure
					try {
						if (tappedItem.getJsonObject().has("loadScreenObject")) {
							tappedItem.getAthleteUpdate();

							// Fixed id, nickname and type for the built target. The JSON copied
							// below holds whatever the athlete row template carried.
							String tapScreenWithItemId = "HGFSDHG1318AB773D4A7957";
							String tapScreenWithNickname = "Edit Athlete";
							String tapScreenWithType = "Athlete_editor";
							tapScreenLoadObject = new BT_item();
							tapScreenLoadObject.setItemId(tapScreenWithItemId);
							tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
							tapScreenLoadObject.setItemType(tapScreenWithType);
							tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
						}
					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
					}
				}

				// Null when the id or nickname lookup found no screen, or when the JSON had no
				// loadScreenObject key; then nothing opens.
				if (tapScreenLoadObject != null) {
					// The tapped item goes along with the target, so the opened screen can reach
					// this athlete's AthleteUpdate.
					loadScreenObject(tappedItem, tapScreenLoadObject);
				}
			}
		}
	}
	
/**
 * Same lookup order as editAthlete, applied to the selected device entry. The built fallback
 * target has type Device_assigner.
 */
public void assignDevice() {
	if (childDeviceItem != null) {
			BT_item tappedItem = childDeviceItem;
			String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),
					"loadScreenWithItemId", "");
			String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),
					"loadScreenWithNickname", "");
			if (!loadScreenWithItemId.equalsIgnoreCase("none")) {

				BT_item tapScreenLoadObject = null;
				if ((loadScreenWithItemId.length() > 1) && !loadScreenWithItemId.equalsIgnoreCase("none")) {
					tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
				} else if (loadScreenWithNickname.length() > 1) {
					tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(
							loadScreenWithNickname);
				} else {
					// check the JSON for a specified JSON structure
					try {
						if (tappedItem.getJsonObject().has("loadScreenObject")) {
							String tapScreenWithItemId = "DSGFHFD1318AB773D4A7957";
							String tapScreenWithNickname = "Assign Device";
							String tapScreenWithType = "Device_assigner";
							tapScreenLoadObject = new BT_item();
							tapScreenLoadObject.setItemId(tapScreenWithItemId);
							tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
							tapScreenLoadObject.setItemType(tapScreenWithType);
							tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
						}
					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
					}
				}

				// Opens the target, passing the device entry that carries its AthleteUpdate.
				if (tapScreenLoadObject != null) {
					loadScreenObject(tappedItem, tapScreenLoadObject);
				}
			}
		}
	}


	/**
	 * Reads childItems as three templates: entry 0 for the add-athlete item, entry 1 for athlete
	 * rows, entry 2 for device rows. Any exception is written through writeException and ends the
	 * parse early, and hideProgress runs in every case.
	 */
	public void parseScreenData(String theJSONString) {
		try {

			JSONArray childItems = null;
			// Clearing first stops a second parse from adding duplicate rows to the spinners.
			childAthleteItems.clear();
			childDeviceItems.clear();
			// The screen is reused when the back stack returns to it, so the flags start over too.
			hasAssignedAthletes = false;
			hasUnassignedDevices = false;

			if (theJSONString.length() < 1) {
				if (screenData.getJsonObject().has("childItems")) {
					childItems = screenData.getJsonObject().getJSONArray("childItems");
				}
			} else {
				JSONObject dataJsonObj = new JSONObject(theJSONString);
				if (dataJsonObj.has("childItems")) {
					childItems = dataJsonObj.getJSONArray("childItems");
				}
			}

			// With no childItems key or an empty array, both lists stay empty and neither label is
			// changed.
			if ((childItems != null) && (childItems.length() >= 1)) {

				JSONObject tmpJson = null;
				BT_item tmpItem = null;

				// Extract athleteAdder Item
				tmpJson = childItems.getJSONObject(0);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}
				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}
				tmpItem.setJsonObject(tmpJson); 
				athleteAdderItem = tmpItem;

				// Extract athleteItem
				tmpJson = childItems.getJSONObject(1);

				// Extract deviceItem
				JSONObject deviceJSON = childItems.getJSONObject(2);

				TeamRosterManager roster = altenor_appDelegate.getTeamRoster();
				roster.getDefaultTeam();
				ArrayList<Athlete> athletes = altenor_appDelegate.getTeamRoster().getAthletes();
				if (athletes != null && athletes.size() > 0) {
					Athlete athlete;
					for (int i = 0; i < athletes.size(); i++) {
						athlete = athletes.get(i);
						// Sorting rule: an athlete whose number is null or anything but -1 goes to
						// the athlete list, and number -1 goes to the device list. For example, 7
						// and null go to athletes, and -1 goes to devices.
						if (athlete.getNumber() == null || athlete.getNumber() != -1) {
							tmpItem = new BT_item();
							if (tmpJson.has("itemId")) {
								tmpItem.setItemId(tmpJson.getString("itemId"));
							}
							if (tmpJson.has("itemType")) {
								tmpItem.setItemType(tmpJson.getString("itemType"));
							}
							// Every athlete row shares the one template JSON object; only the
							// AthleteUpdate differs between rows.
							tmpItem.setJsonObject(tmpJson);

							AthleteUpdate update = new AthleteUpdate();
							update.setAthlete(athlete);
							tmpItem.setAthleteUpdate(update);

							childAthleteItems.add(tmpItem);
							// These flags are set to true only here. onStart and onResume
							// read them to show or hide each spinner and its button.
							hasAssignedAthletes = true;
						} else {
							tmpItem = new BT_item();
							if (deviceJSON.has("itemId")) {
								tmpItem.setItemId(deviceJSON.getString("itemId"));
							}
							if (deviceJSON.has("itemType")) {
								tmpItem.setItemType(deviceJSON.getString("itemType"));
							}
							// Device rows likewise share the entry-2 JSON object, so each row is
							// identified only by its AthleteUpdate.
							tmpItem.setJsonObject(deviceJSON);

							AthleteUpdate update = new AthleteUpdate();
							update.setAthlete(athlete);
							tmpItem.setAthleteUpdate(update);

							childDeviceItems.add(tmpItem);
							hasUnassignedDevices = true;
						}
					}

					// Messages appear only when the roster has athletes but one of the two lists
					// is empty.
					if (hasAssignedAthletes == false) {
						assignedAthleteLabel.setText("No Athletes have been set up.  Please add an Athlete above or Assign any Unassigned AlteNor Headgear.");
					}
					if (hasUnassignedDevices == false) {
						unassignedDeviceLabel.setText("All active AlteNor Headgear has been assigned to an individual Athlete.");
					}
					didLoadData = true;
				} else {
					// An empty or null roster athlete list blanks the device label and puts the
					// combined message on the athlete label.
					assignedAthleteLabel.setText("No Athletes have been set up and no AlteNor Headgear has been detected.");
					unassignedDeviceLabel.setText("");
				}
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		
		// Runs after both success and a caught exception, so a progress indicator shown earlier is
		// always dismissed.
		hideProgress();
	}

	public void refreshScreenData() {
		// Only shows the progress indicator; this method does not reload or re-parse.
		showProgress(null, null);
	}
	
	private void onSaveButtonClicked() {
		Log.v("Team_rosterListSimple", "Save button clicked");
		Team team = altenor_appDelegate.getTeamRoster().getDefaultTeam();
		// The trimmed name is saved as it is, even when empty.
		String teamName = teamNameEditText.getText().toString().trim();
		team.setTeamName(teamName);
		String numPlayers = numberPlayersEditText.getText().toString().trim();
		// "  15 " trims to "15" and is stored as 15, and an empty field stores 0. Non-numeric text
		// such as "12a" makes Integer.valueOf throw, and the catch keeps the previous count.
		if (numPlayers.equals("") == false) {
			try {
				Integer numberOfPlayers = Integer.valueOf(numPlayers);
				team.setNumberOfPlayers(numberOfPlayers);
			} 
			catch (Exception e) {
				//ignore
			}
		} else {
			team.setNumberOfPlayers(0);
		}
		
		// Reads the spinner directly, so the saved sport is whatever is shown, even if no
		// selection event ever fired.
		String sport = sportSpinner.getSelectedItem().toString();
		team.setSport(sport);

		try {
			// The team is flagged as not uploaded before it is stored.
			team.setUploaded(false);
			DatabaseTaskService database = altenor_appDelegate.getDatabaseTaskService();
			database.storeUpdate(team);
			// Add teamName to Athletes
			ArrayList<Athlete> athletes = altenor_appDelegate.getTeamRoster().getAthletes();
			for (int i = 0; i < athletes.size(); i++) {
				Athlete athlete = athletes.get(i);
				athlete.setTeamName(teamName);
				athlete.setUploaded(false);
				database.storeUpdate(athlete);
			}
		} catch (Exception e) {
			Context context = getActivity().getApplicationContext();
			CharSequence text = "Failed to create Athlete!  Please try again.";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			Log.e(TAG,"Exception encoutered while inserting athlete: " + e);
		}
	}
	
	/**
	 * Always builds an Athlete_adder target from the JSON of the add-athlete template. It needs
	 * athleteAdderItem, which parseScreenData sets from childItems entry 0.
	 */
	private void onAddAthlete() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "FJDK8901318AB773D4A7957";
		String tapScreenWithNickname = "Add Athlete";
		String tapScreenWithType = "Athlete_adder";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(athleteAdderItem.getJsonObject());
		
		if (tapScreenLoadObject != null) {
			// The template item goes along with the target so the add screen gets entry 0's
			// settings.
			loadScreenObject(athleteAdderItem, tapScreenLoadObject);
		}
	}

	/**
	 * Spinner adapter over childAthleteItems. getCount reads the list each call, so items added by
	 * a later parse appear once the spinner redraws.
	 */
	class ChildAthleteItemAdapter extends BaseAdapter implements SpinnerAdapter {

		@Override
		public int getCount() {
			return childAthleteItems.size();
		}

		@Override
		public BT_item getItem(int position) {
			// A position equal to the count returns null instead of going out of range. Larger
			// positions still reach ArrayList.get and throw.
			return ((position == childAthleteItems.size()) ? null : childAthleteItems.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The row id is the item's getItemIndex, or -1 at the one-past-end position.
			return (position == childAthleteItems.size() ? -1 : childAthleteItems.get(position).getItemIndex());
		}

		/**
		 * Builds the row title in a fixed order: first name, last name, " #" plus the number, " |
		 * Position: ", then the serial with its label. For example, "Ana", "Ruiz", 7, "GK" gives
		 * "Ana Ruiz #7 | Position: GK". A null first name leaves the title empty, whatever else is
		 * set.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			BT_item tmpItem = childAthleteItems.get(position);
			StringBuffer title = new StringBuffer();
			if (tmpItem != null ) {
				Athlete athlete= tmpItem.getAthleteUpdate().getAthlete();
				if (athlete != null) {
					String athleteInfo = null;
					athleteInfo = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
					if (athleteInfo != null) {
						title.append(athleteInfo);
						athleteInfo = tmpItem.getAthleteUpdate().getAthlete().getLastName();
						if (athleteInfo != null && athleteInfo.length() != 0) {
							title.append(" "); 
							title.append(tmpItem.getAthleteUpdate().getAthlete().getLastName());
						}
						Integer athleteNumber = tmpItem.getAthleteUpdate().getAthlete().getNumber();
						// The number is shown when it is 0 or more, so #0 appears here, unlike in
						// the device adapter.
						if (athleteNumber != null && athleteNumber.intValue() >= 0) {
							title.append(" #");
							title.append(tmpItem.getAthleteUpdate().getAthlete().getNumber());
						}
						athleteInfo = tmpItem.getAthleteUpdate().getAthlete().getPosition();
						if (athleteInfo != null && athleteInfo.length() != 0) {
							title.append(" | Position: ");
							title.append(tmpItem.getAthleteUpdate().getAthlete().getPosition());
						}
						athleteInfo = tmpItem.getAthleteUpdate().getAthlete().getSerialNumber(); 
						if (athleteInfo != null && athleteInfo.length() != 0) {
							title.append(" | AlteNor ID: ");
							title.append(tmpItem.getAthleteUpdate().getAthlete().getSerialNumber());
						}
					}
				}
			}
			String titleText = title.toString();
			
			// A recycled row view is reused, and a new one is inflated only when none is given.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

				rowView = inflater.inflate(R.layout.team_rosterlistsimple_item, parent, false);
			}

			TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);

			// The tag lets code holding the row view get back to its BT_item.
			rowView.setTag(tmpItem);

			// The color is applied only for a non-empty style value; its default is "#2F4F4F".
			if (listTitleFontColor.length() > 0) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}

			if (listTitleFontSize > 0) {
				titleView.setTextSize(listTitleFontSize);
			}

			titleView.setText(titleText);

			return rowView;
		}
	}

	/**
	 * Spinner adapter over childDeviceItems, with the same null or -1 handling at the one-past-end
	 * position as the athlete adapter.
	 */
	class ChildDeviceItemAdapter extends BaseAdapter implements SpinnerAdapter {

		@Override
		public int getCount() {
			return childDeviceItems.size();
		}

		@Override
		public BT_item getItem(int position) {
			return ((position == childDeviceItems.size()) ? null : childDeviceItems.get(position));
		}

		@Override
		public long getItemId(int position) {
			return (position == childDeviceItems.size() ? -1 : childDeviceItems.get(position).getItemIndex());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			String titleText = "";
			BT_item tmpItem = childDeviceItems.get(position);
			String tmpRowItem;
			// With a non-blank first name, the title is the name plus the last name and " #" plus
			// the number when it is above 0, so 0 is left out. Otherwise it falls back to the
			// serial, for example "Athlete SN X1".
			tmpRowItem = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			if (tmpRowItem != null && tmpRowItem.trim().length() > 0) {
				titleText = tmpRowItem;
				tmpRowItem = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if (tmpRowItem != null && tmpRowItem.length() > 0) {
					titleText += " " + tmpRowItem;
				}
				Integer tmpRowItemInt = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				if (tmpRowItemInt != null && tmpRowItemInt > 0) {
					titleText += " #" + tmpRowItemInt.toString();
				}
			} else {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

				rowView = inflater.inflate(R.layout.team_rosterlistsimple_item, parent, false);
			}

			TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);

			// As in the athlete adapter, the tag links the row view to its device BT_item.
			rowView.setTag(tmpItem);

			if (listTitleFontColor.length() > 0) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}

			if (listTitleFontSize > 0) {
				titleView.setTextSize(listTitleFontSize);
			}

			// Text is set last, after size, height and color, so a recycled row shows only this
			// position's values.
			titleView.setText(titleText);

			return rowView;
		}
	}

}
