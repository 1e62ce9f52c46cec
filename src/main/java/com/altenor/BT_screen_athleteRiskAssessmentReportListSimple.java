/*
 * Shows a list with one row per athlete update from the team roster, and every row shares the
 * first JSON child item as its template. onCreateView reads the style values and builds the
 * ListView and its adapter. onStart then passes either the cached file text or an empty string to
 * parseScreenData, which refills childItems, sets the tap handler and binds the adapter again. The
 * adapter builds each row's title from that row's athlete. A tap stores selectedIndex, which
 * onResume uses to scroll the chosen row back into view.
 */
package com.altenor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BT_screen_athleteRiskAssessmentReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	
	// Screen Layout Global
	
	boolean didCreate = false;
	/**
	 * didLoadData turns true only once parseScreenData has built rows from a non-null roster
	 * update list, so onResume restores the selection only after that.
	 */
	boolean didLoadData = false;
	  
	ChildItemAdapter childItemAdapter;
	ArrayList<BT_item>childItems = null;
	ListView myListView = null;
	/**
	 * Position of the last tapped row, or -1 while no row has been tapped.
	 */
	int selectedIndex = -1;
	/**
	 * This field and the three below hold the latest values from the list's scroll callbacks and
	 * stay -1 until the first callback.
	 */
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;
	
	// Global Variables
	
	String dataURL = "";
	/**
	 * Name of the cache file that onStart reads this screen's JSON from.
	 */
	String saveAsFileName = "";
	
	// Custom Variables 
	
	String listStyle = "";
	String preventAllScrolling = "";
	String listBackgroundColor = "";
	String listRowBackgroundColor = "";
	String listRowSelectionStyle = "";
	String listTitleFontColor = "";
	String listRowSeparatorColor = "";
	
	/**
	 * Pixel sizes read from the style values in onCreateView; each must parse as a decimal integer
	 * there or parseInt throws.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // Inflate the layout for this fragment
		
        final View thisScreensView = inflater.inflate(R.layout.bt_screen_athleteriskassessmentreportlistsimple, container, false);
    	
        // CHILD ITEMS
        
        childItems = new ArrayList<BT_item>();
        
        // CONFIGURE SCREEN STYLES

        dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL","");
        // For example, an item id of 42 gives the file name "42_screenData.txt".
        saveAsFileName = "" + screenData.getItemId() + "_screenData.txt";
        // Without a data URL any old cache file is deleted, so onStart falls back to the JSON in
        // the screen's own data.
        if (dataURL.length() < 1) {
			BT_fileManager.deleteFile(saveAsFileName);
        }
        preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
        listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
        listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
        listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
        listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
        listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
        if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
        	// Large devices default to a row height of 70, a title height of 60 and a font size of
        	// 25. Small devices default to 50, 50 and 22.
        	listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
        	listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
        	listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
        }
        else {
        	listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
        	listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
        	listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
        }
        
        // Obtain View Handles
        
		View lastDivider = (View)thisScreensView.findViewById(R.id.listViewEnd);
		// The end-of-list divider uses the row separator color so that the last row looks like
		// every other row.
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
        myListView = (ListView)thisScreensView.findViewById(R.id.listView);
        
		// LIST STYLES
	
		myListView.setOnScrollListener(this);
        myListView.setVerticalScrollBarEnabled(false);
        myListView.setHorizontalScrollBarEnabled(false);
        myListView.setFastScrollEnabled(false);
        myListView.setSmoothScrollbarEnabled(false);
		// The adapter reads the childItems list directly, so changes to that list appear once the
		// list view is redrawn.
		childItemAdapter = new ChildItemAdapter();
		myListView.setAdapter(childItemAdapter);

		// Process Styles

		preventAllScrolling = "1";
		if (preventAllScrolling.equalsIgnoreCase("1") == true) {
		}
		else {
		}
		
		if (listBackgroundColor.length() > 0) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			// The cache color hint is set to the same color as the background, so scrolled rows
			// are drawn on that color.
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		if (listRowSeparatorColor.length() > 0) {
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
			// Dividers are one pixel high and drawn in the separator color.
			myListView.setDividerHeight(1);
		}
		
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
		if (childItemAdapter == null) {
			childItemAdapter = new ChildItemAdapter();
		}
		// The file name only has a value once onCreateView has built it, so this check depends on
		// onCreateView running first.
		if (saveAsFileName.length() > 1) {
			// Get Screen Data From Cache, Otherwise From The Screen's Own Data
			if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				this.parseScreenData(parseData);					
			}
			else {
				this.parseScreenData("");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The selection is restored only when the view exists and rows were built. The count check
		// keeps an old index inside a list that may now be shorter.
		if (didCreate && didLoadData) {
			if (selectedIndex > -1) {
				if (myListView != null) {
					if (myListView.getAdapter().getCount() > selectedIndex) {
						myListView.requestFocusFromTouch();
						myListView.setSelection(selectedIndex);
						// The selected row is placed at the top of the list.
						myListView.setSelectionFromTop(selectedIndex, 0);
					}
				}
			}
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
		this.onSaveInstanceState(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Record the new state, then check whether the visible range reaches the end of the list.
		currentScrollState = scrollState;
        this.isScrollCompleted();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}
    
    public void isScrollCompleted() {
    	// This is true when the last visible row reaches the end of the list. For example, a first
    	// visible row of 5 with 5 rows visible out of 10 gives 5 + 5 >= 10.
    	if (
    			this.currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount
    			&& this.currentVisibleItemCount > 0
    			) {
    	}
	}

    public void parseScreenData(String theJSONString) {
    	try {
			// Parse Child Items If Any

    		childItems.clear();
    		JSONArray items = null;
    		// An empty string means the JSON comes from the screen's own data. Any other string is
    		// parsed as cached JSON, and text that is not valid JSON throws into the catch below.
    		if (theJSONString.length() < 1) {
    			if (screenData.getJsonObject().has("childItems")) {
    				items = screenData.getJsonObject().getJSONArray("childItems");
    			}
    		}
    		else {
    			JSONObject raw = new JSONObject(theJSONString);
    			if (raw.has("childItems")) {
    				items = raw.getJSONArray("childItems");
    			}
    		}

    		if (items != null && items.length() >= 1) {
    		
    			// Only the first child item is used. It becomes the template for every row, so all
    			// rows share its item id, type and JSON object.
    			JSONObject tmpJson = items.getJSONObject(0);

    			// Get the Athletes 
    			
    			ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
    			if (updates != null) {
    				// Each roster update becomes one row. For example, three updates give three
    				// rows that differ only in their athlete update.
    				for (int i=0; i < updates.size(); i++) {
    					AthleteUpdate update = updates.get(i);
    					BT_item tmpItem = new BT_item();
    					if (tmpJson.has("itemId")) {tmpItem.setItemId(tmpJson.getString("itemId"));}
    					if (tmpJson.has("itemType")) {tmpItem.setItemType(tmpJson.getString("itemType"));}
    					tmpItem.setJsonObject(tmpJson);
    					tmpItem.setAthleteUpdate(update);
    					childItems.add(tmpItem);
    				}
    				didLoadData = true;
    			}
    			else {
    				// With no update list, the screen shows an error and didLoadData stays false.
    				showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
    			}
    		
    		}

    		
    	}
		catch (Exception error) {
			altenor_appDelegate.writeException(error);
		}
		
        // Setup Item Click Handler
    	
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position is stored before navigation so that onResume can scroll back to
				// this row.
				selectedIndex = position;
				BT_item tappedItem = childItems.get(position);			
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
				// Perform Action
				if (loadScreenWithItemId.equalsIgnoreCase("none") != true) {
					BT_item tapScreenLoadObject = null;
					// Lookup order is the item id, then the nickname, then an attached screen
					// object. An id or nickname only counts when it has more than one character.
					if (loadScreenWithItemId.length() > 1 && loadScreenWithItemId.equalsIgnoreCase("none") != true) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					}
					else if (loadScreenWithNickname.length() > 1) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					}
					else {
						// Load Attached Screen
						try {
							if (tappedItem.getJsonObject().has("loadScreenObject")) {
								// An attached screen object produces a screen with a fixed id,
								// nickname and type, and that screen reuses the tapped item's
								// JSON.
								tapScreenLoadObject = new BT_item();
								String tapScreenWithItemId = "XNHTFJUUYM659DD2D9672D8";
								String tapScreenWithNickname = "Athlete Risk Assessment Report";
								String tapScreenWithType = "Athlete_risk_assessmentreport";
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
							}
						}
						catch (Exception error) {
							altenor_appDelegate.writeException(error);
						}
					}
					if (tapScreenLoadObject != null) {
						loadScreenObject(tappedItem, tapScreenLoadObject);
					}
					else {
						// When no target screen is found, the app logs the fragment name and shows
						// an error.
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
			} 
		};
		// This runs even if parsing threw, since the catch above only logs errors; the list then
		// shows whatever rows were added before the failure.
		myListView.setOnItemClickListener(listItemClickHandler);			
		// The adapter is set again so the list picks up the refilled childItems.
		myListView.setAdapter(childItemAdapter);
		// The list scrolls back to the first visible row that onScroll last recorded.
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
		myListView.invalidate();
		// hideProgress pairs with the showProgress call in refreshScreenData.
		hideProgress();
	}
	
	public void refreshScreenData() {
		// This only shows the progress indicator; the last step of parseScreenData hides it.
		showProgress(null, null);
	}
	
    class ChildItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return childItems.size();
		}

		@Override
		public Object getItem(int position) {			
			// The position equal to the list size returns null, and getItemId returns -1 for that
			// same position.
			if (position == childItems.size()) {
				return null;
			}
			else {
				return childItems.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			if (position == childItems.size()) {
				return -1;
			}
			else {
				BT_item tmpItem = childItems.get(position);
				// The id reported to the list view is the item's own index, not its position in
				// the list.
				return tmpItem.getItemIndex();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rowView = convertView;

			// Get Item
			
			BT_item tmpItem = (BT_item)childItems.get(position);
			
			// Assemble Display Text
			
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			if (titleText != null && titleText.trim().length() > 0) {
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if (lastName != null && lastName.length() > 0) {
					titleText = titleText + " " + lastName;
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// Numbers of zero or below are left out of the title.
				if (number != null && number.intValue() > 0) {
					titleText = titleText + " #" + number.toString();
				}
				String athletePosition = tmpItem.getAthleteUpdate().getAthlete().getPosition();
				if (athletePosition != null && athletePosition.length() > 0) {
					titleText = titleText + " | " + "Position: " + athletePosition;
				}
			}
			else {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			
			// Create View
			
			if (rowView == null) {
				// A new row view is inflated only when the list has no recycled view to reuse.
				LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.bt_screen_athleteriskassessmentreportlistsimple_item, parent, false);
			}
			TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			// The tag links the row view to its item, and it is reset on every call because
			// recycled views can move between items.
			rowView.setTag(tmpItem);
			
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
}
