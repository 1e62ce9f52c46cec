package com.altenor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altenor.domain.Athlete;
import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.util.AthleteUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that lists each roster athlete as an expandable group whose children are that athlete's
 * SCAT3 adult neurocognitive assessments. Tapping a child opens the screen named in the screen's
 * JSON.
 */
public class Neuro_viewAthleteListSimple extends BT_fragment {

	
	//INSTANCE VARIABLES ===============================================================
	//Create the instance variables used by this class
	boolean didCreate = false;
	/**
	 * Set only after the roster was read. onResume restores the selection only when both this flag
	 * and didCreate are true.
	 */
	boolean didLoadData = false;
	//childItems ArrayList holds all the child items that can be loaded from the group. 
	//It must be an ArrayList of BT_item objects. 
	ArrayList<BT_item> childItems = null;
	//The List View on the screen
	ExpandableListView myListView = null;
	//The custom ListView adapter, which decides how to draw each row
	ChildItemAdapter childItemAdapter;
	/**
	 * Every value here uses -1 to mean not set yet. This class never assigns selectedIndex, so the
	 * onResume restore runs only if it is set from outside.
	 */
	int selectedIndex = -1;
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;

	/*
	 * Below are a series of variables that are used to set specific views within a ListView row. 
	 * The defaults are listed in the variable
	 */
	String dataURL = "";
	/**
	 * The cache name comes from the item id, so each screen gets its own file. An item id "abc"
	 * gives "abc_screenData.txt".
	 */
	String saveAsFileName = "";
	String listStyle = "";
	String preventAllScrolling = "";
	String listBackgroundColor = "";
	String listRowBackgroundColor = "";
	String listRowSelectionStyle = "";
	String listTitleFontColor = "";
	String listRowSeparatorColor = "";
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;
	
	//INITIAL DATA LOADING & UI CONFIGURATION ==============================================
	//The onCreateView method will setup the UI and paint it on the screen when the screen is loaded 
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate the View for this screen from an XML file
		View thisScreensView = inflater.inflate(R.layout.neuro_viewathletelistsimple, container, false);
		
		//Pull any specific data about this screen that was added to the cache during initial initialization of the app
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
        //Set the arrayList that will hold the child items
        childItems = new ArrayList<BT_item>();
        
		//Check to see if a URL is used to load the data for this screen. If so, you will need it for later
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL", "");
		//Save this screen's JSON data file there is one in case its needed later
		saveAsFileName = screenData.getItemId() + "_screenData.txt";
		
		//If there is no dataURL, you know for certain that this is a static screen, so delete any stale screendata cache files
		if (dataURL.length() < 1)
			BT_fileManager.deleteFile(saveAsFileName);
		
		/*
		 * Here is where we make the override exception for what will be dynamic style configuration
		 * If the JSON Object has a child object called 'style', then use the value from that, else
		 * use the default. 
		 */
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		
		//Large devices use their own sizes. This code sets the correct values
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			// Style sizes must be plain integer strings. parseInt throws NumberFormatException
			// otherwise, and nothing in onCreateView catches it.
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
		} else {
			// Small-device defaults. Row height goes to setHeight in pixels, and font size goes to
			// setTextSize in scaled units.
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));				
		}

		//This is the line at the end of the list. It matches all of the dividers
		View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		//Set the divider row's background color
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));

		//Get the ExpandableListView by its unique ID
		myListView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroViewAthleteExpandableListView);
		//Turn off the scroll bars
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
		
		preventAllScrolling = "1";
		preventAllScrolling.equalsIgnoreCase("1");
		
		//IF DEFINED, SET THE BACKGROUND COLOR OF THE LIST VIEW
		if (listBackgroundColor.length() > 0) {
			// The cache color hint matches the background so the list does not paint a different
			// fill while scrolling.
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		//SET THE DIVIDER LINE
		if (listRowSeparatorColor.length() > 0) {
			// The separator color is used for both row dividers and the end-of-list line, so all
			// lines look the same. Dividers are 1 px high.
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));	
			myListView.setDivider(dividerColor);
			myListView.setDividerHeight(1);
		}
		
		//We're done creating the view, so set this flag to true
		didCreate = true;
		//And RETURN the inflated View object
		return thisScreensView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		// This runs each time the fragment starts. parseScreenData clears childItems first, so
		// repeated starts do not duplicate rows.
		super.onStart();
		// If there is data, parse it when we first load the screen
		if (saveAsFileName.length() > 1 ) {
			//Does the cache file we want to load from exist? If so, read the file content and execute the method to parse the data
			if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
				//read the contents of that file
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				//Parse the JSON data loaded into this screen and configure the list
				parseScreenData(parseData);
			} else {
				//Parse the JSON data loaded into this screen and configure the list
				parseScreenData("");
			}
		}
	} //END onStart

	@Override
	public void onResume() {
		super.onResume();
		//This code ensures the item that was initially tapped is always shown and NEVER scrolls off on a screen reload
		if (didCreate && didLoadData && selectedIndex > -1) {
			if (myListView != null && myListView.getAdapter().getCount() > selectedIndex) {
				myListView.requestFocusFromTouch();

				//Select the previously tapped row and scroll back to it
				myListView.setSelection(selectedIndex);

				// The selected row is placed at the top of the list.
				myListView.setSelectionFromTop(selectedIndex, 0);

			}
		}		
	} //END onResume

	@Override
	public void onPause() {
		super.onPause();
	} //END onPause

	@Override
	public void onStop() {
		super.onStop();
	} //END onStop

	@Override
	public void onDestroy() {
		super.onDestroy();
		onSaveInstanceState(null);
	} //END onDestroy

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	//END onSaveInstanceState	
	
	//SCREEN-SPECIFIC METHODS ===========================================
	//This is the method where you parse the JSON for this specific screen. An empty string means the screen's own JSON data is used.
	public void parseScreenData(String theJSONString) {	
		String titleText = "";
		
		try  {
			//Begin traversing the JSON 
			JSONArray childItemsArray = null;
			//Remove any child items that may have already been loaded
			childItems.clear();
			
			//Use the screen's own JSON data if no JSON string was passed in
			if (theJSONString.length() < 1) {
				if (screenData.getJsonObject().has("childItems"))
					childItemsArray = screenData.getJsonObject().getJSONArray("childItems");
			} else {
				// Malformed cached text throws JSONException here, which the catch below handles.
				JSONObject jObject = new JSONObject(theJSONString);
				if (jObject.has("childItems"))
					childItemsArray = jObject.getJSONArray("childItems");
			} 
			
			//CREATE THE ARRAY LIST OF LIST SECTIONS (this portion configures the list view)
			//This code creates a data structure of the items that will add to the list. It is needed for configure the listview
            final SparseArray<Group> groups = new SparseArray<Group>();
            
            //Make sure there is some data in the JSON before moving on
            if (childItemsArray != null && childItemsArray.length() >= 1) {
        		//reference the first item so you can return its JSON Data     
				JSONObject tmpJson = childItemsArray.getJSONObject(0);
				ArrayList<Athlete> teamRoster = altenor_appDelegate.getTeamRoster().getAthletes();
				if (teamRoster != null) {
					for (int i=0; i < teamRoster.size(); i++) {
						Athlete athlete = teamRoster.get(i);
						// get athletes list of assessments
						ArrayList<SCAT3AdultNeurocognitiveAssessment> assessments = altenor_appDelegate.getDatabaseTaskService()
								.getDatabaseAccessManager()
								.getAdultNeurocognitiveAssessments(athlete.getSerialNumber());
						
						// save Adult Neurocognitive Assessment args
						AthleteUpdate athleteUpdate = new AthleteUpdate();
						// One AthleteUpdate per athlete, shared by the group and every assessment
						// row under it.
						athleteUpdate.setAthlete(athlete);

						
						// build group title
						titleText = athlete.getFirstName();
						// A non-blank first name is required for a name title. The last name, a
						// number above zero and a position are each added only when present. First
						// "A", last "B", number 12 and position "G" give "A B #12 | Position: G".
						// Otherwise the serial number is shown.
						if (titleText != null && !titleText.trim().equals("")) {
							String lastName = athlete.getLastName();
							if (lastName != null && lastName.length() > 0)
								titleText = titleText + " " + lastName;
							Integer number = athlete.getNumber();
							if (number != null && number.intValue() > 0)
								titleText = titleText + " #" + number.toString();
							String position = athlete.getPosition();
							if (position != null && position.length() > 0)
								titleText += " | Position: " + position;
						} else {
							titleText = "Athlete SN " + athlete.getSerialNumber();
						}
						// group.update carries the athlete for the adapter.
						Group group = new Group(titleText);
						group.update = athleteUpdate;
						if (assessments != null && assessments.size() > 0) {
							// loop backwards, so newest is on top
							for (int k=assessments.size()-1; k>-1; k--) {
								// create a new item
								BT_item tmpItem = new BT_item();
								//Fill the properties of this new item in the array with the same data from the temp object
								if (tmpJson.has("itemId"))
									tmpItem.setItemId(tmpJson.getString("itemId"));
								if (tmpJson.has("itemType"))
									tmpItem.setItemType(tmpJson.getString("itemType"));
								//Add the custom child item object to the childItems array, which will be used to create the ListView
								tmpItem.setJsonObject(tmpJson);
								tmpItem.setAthleteUpdate(athleteUpdate);
								childItems.add(tmpItem);
								// get assessment
								SCAT3AdultNeurocognitiveAssessment assessment = assessments.get(k);
								// build titleText
								Date date = assessment.getDateTaken();
								String t = "";
								// Month-day-year with two-digit month and day. A null date leaves
								// the date part empty.
								SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
								String d = date != null ? sdf.format(date) : "";
								t = "SCAT3 Adult Neurocognitive Assessment " + d;
								// Only baseline assessments get a suffix, marked current or
								// previous. Others show just the test name and date.
								if (assessment.getIsBaseline()) {
									if (assessment.getIsCurrentBaseline())
										t += " | Current SCAT3 Baseline Exam";
									else
										t += " | Previous SCAT3 Baseline Exam";
								}
								// set new items assessment. This will
								// be used by onClickListener
								tmpItem.setAssessment(assessment);
								// add this item to the group's children array
								group.children.add(t);
								// The children titles and bt_items must stay index-aligned,
								// because getChildView reads both lists with the same
								// childPosition.
								group.bt_items.add(tmpItem);
							} // end for assessment loop

						} // end if "if (assessments != null && assessments.size() > 0)"
						// The key is the roster index, and an athlete with no assessments still
						// gets an empty group, so group positions follow roster order.
						groups.append(i, group);
					} // end for athlete loop
					// Set even when the roster is empty, as long as it is not null.
					didLoadData = true;
				} else { // athletes == null
		            // A null roster leaves the list empty and shows an error dialog instead.
		            showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
				}
            } // end if "if (childItemsArray != null && childItemsArray.length() >= 1)"
            
			// Every pass builds a new adapter for the groups just read and sets it on the list
			// view, which is new each time the screen is shown again.
			//Pass the groups into the adapter, which will create the list
			childItemAdapter = new ChildItemAdapter(getActivity(), groups);			
	        //Add the adapter to the list
	        myListView.setAdapter(childItemAdapter);
	        
		} catch (Exception exception) {
			// Any exception, including JSON or database errors, is only logged. The selection and
			// hideProgress steps after the try still run.
			altenor_appDelegate.writeException(exception);
		} //End the traversing through the rest of the JSON tree	
        
        //This code ensures the item that was initially tapped is always shown and NEVER scrolls off on a screen reload
        myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
        //Reload the View
        myListView.invalidate();

        //The list has been loaded, so you can hide the progress bar
		hideProgress(); 
	} //END parseScreenData
	
	//Shows the progress indicator
	public void refreshScreenData() {
		// Only shows the progress indicator. parseScreenData hides it when it finishes.
		showProgress(null, null);

	} //END refreshScreenData
	
	/**
	 * Draws each assessment row. Group rows are handled by ExpandableListAdapter.
	 */
	class ChildItemAdapter extends ExpandableListAdapter {
		private SparseArray<Group> groups;

		public ChildItemAdapter(Activity act, SparseArray<Group> groups) {
			super(act, groups);
			this.groups = groups;
		}

		public View getChildView(final int groupPosition, final int childPosition,
    			boolean isLastChild, View convertView, ViewGroup parent) {
			View rowView = convertView;
		    // valueAt takes a position, not a key. This matches because parseScreenData appends
		    // every roster index i in ascending order, so the keys run 0..n-1.
		    Group group = groups.valueAt(groupPosition);
			final BT_item tmpItem = (BT_item) group.bt_items.get(childPosition);
		    String titleText = (String)group.children.get(childPosition);

			//Create the record object and place the values for each field in it
		    if (rowView == null) {
				//Inflate each row with the layout used for each individual item
				LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Inflated only when no recycled row is given. Text, size, color, tag and listener
		        // are all reset below, so a reused row keeps nothing from its last use.
		        rowView = inflater.inflate(R.layout.neuro_viewathletelistsimple_item, parent, false);		        	
			}
			
	    	TextView titleView = (TextView) rowView.findViewById(R.id.titleView);	
	    	// Font size is in scaled units, while setHeight takes pixels.
	    	titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			//Add the JSON Object to the tag of the row, and then access it when it is tapped
			rowView.setTag(tmpItem);
			//Set the title color
			if (listTitleFontColor.length() > 0)
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			//Set the title font size
			if (listTitleFontSize > 0)
				titleView.setTextSize(listTitleFontSize);
			//Set the title text value
			titleView.setText(titleText);
			//Make the row clickable
			rowView.setOnClickListener(new View.OnClickListener() {
				//When the row is tapped, the screen connected with it is loaded
				public void onClick(View v) {
					//Get the JSON record data that was hidden in the tag
					BT_item tappedItem = (BT_item) v.getTag();
					// The tag is reset in every getChildView call, so the tapped view always
					// carries the item of the row currently shown.
					SCAT3AdultNeurocognitiveAssessment assessment = tappedItem.getAssessment();
					// The baseline and background are looked up by the assessment's serial number
					// and stored on the app delegate before any target screen loads.
					SCAT3AdultNeurocognitiveAssessment baselineAssessment = altenor_appDelegate.getDatabaseTaskService()
							.getDatabaseAccessManager()
							.getBaselineSCAT3AdultNeurocognitiveAssessment(assessment.getSerialNumber());
					altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
					SCAT3NeurocognitiveBackground background = altenor_appDelegate.getDatabaseTaskService()
							.getDatabaseAccessManager()
							.getSCAT3NeurocognitiveBackground(assessment.getSerialNumber());
					altenor_appDelegate.getAppDelegate().setBackground(background);
					
					//If there is another item that should be loaded as a result of this tap, load it now
					//Create a BT_Item from the item ID that is set in the JSON data
					BT_item tapScreenLoadObject = null;
					//Retrieve the JSON attribute value which indicates where this item will navigate when tapped 
					String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithItemId", "");
					//Retrieve the JSON attribute value which indicates the nickname of the screen where this item will navigate when tapped
					String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithNickname", "");
					//you have 3 options. First, the item id of the screen to load can be given
					if (loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
						// An item id takes priority over a nickname. Ids of one character or less,
						// and "none", count as no id.
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					//Second, a nickname of the screen can be entered to load a screen
					} else if (loadScreenWithNickname.length() > 1) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					} else {
						//Third, if this item's JSON has a child object called 'loadScreenObject', a new BT_item with the properties hardcoded below is created to load another screen
						try {
							// This fallback builds a fixed Neuro_mainTest target and also stores
							// the tapped assessment, so the next screen can build on it.
							if (tappedItem.getJsonObject().has("loadScreenObject")) {
								tapScreenLoadObject = new BT_item();
								String tapScreenWithItemId =  "JUYRIRU1318AB773D4A7957";
								String tapScreenWithNickname = "Start New Test";
								String tapScreenWithType = "Neuro_mainTest";
								//Fill out the required properties of this object using the configured values
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								//Now fill the JSON data with the JSON data that was hidden in this item
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
								//Set static assessment objects that will be built upon
								altenor_appDelegate.getAppDelegate().setAssessment(assessment);
								altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
								altenor_appDelegate.getAppDelegate().setBackground(background);
							}
						} catch (Exception objectException) {
							altenor_appDelegate.writeException(objectException);
						}
					}
					//If there is a screen to load, do it now
					if (tapScreenLoadObject != null) {
						// The tapped item is passed as the source of the navigation.
						loadScreenObject(tappedItem, tapScreenLoadObject);
					} else {
						//No screen is connected with this item, so log it and show an error message
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName); 
						// Reached when neither an id, a nickname nor a loadScreenObject gave a
						// target.
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					} //end if else, checking to if a screen is attached to this line item. If not, show an error
				} // end public void onClick(View v) 
			});  // end setOnClickListener
		    return rowView;
		}

	} // end class ChildItemAdapter
} // end public class Neuro_viewAthleteListSimple extends BT_fragment
