/*
 * Shows a list with one row per athlete update from the team roster, each row reading as athlete
 * name, update date, rounded maximum resultant and duration. onCreateView reads style values and
 * wires up the ListView and adapter. onStart then passes cached or embedded screen JSON to
 * parseScreenData, which fills childItems (shared with ChildItemAdapter and the tap handler) and
 * installs the tap handler. A tap picks a target screen from the row's template JSON and hands it
 * to loadScreenObject, while selectedIndex and the scroll fields carry the list position across
 * resume and reload.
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

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BT_screen_angularResultantReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	// Variables
	// ----------------------------------------------------------------
	boolean didCreate = false;
	/**
	 * Set only after rows are built from a non-null roster list; onResume restores the selection
	 * only when this and didCreate are both true.
	 */
	boolean didLoadData = false;
	ChildItemAdapter childItemAdapter;
	/**
	 * Written by parseScreenData and read by the adapter and the tap handler; it is created in
	 * onCreateView, so parseScreenData must run after that.
	 */
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	/**
	 * Position of the row tapped last, with -1 meaning none has been tapped yet.
	 */
	int selectedIndex = -1;

	// ListView scroll tracking
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;

	// Styles
	String dataURL = "";
	String saveAsFileName = "";
	String listStyle = "";
	String preventAllScrolling = "";
	String listBackgroundColor = "";
	String listRowBackgroundColor = "";
	String listRowSelectionStyle = "";
	String listTitleFontColor = "";
	String listRowSeparatorColor = "";
	/**
	 * Chosen per device size in onCreateView; listRowHeight feeds TextView.setHeight and
	 * listTitleFontSize feeds setTextSize for every row.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;

	// Overridden Fragment Methods
	// ----------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set the layout
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
		childItems = new ArrayList<BT_item>();
		
		// SCREEN URL Data for getting the sport data when loaded
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", ""); 
		// Built from the screen's item id plus a fixed suffix, e.g. id "ABC" gives
		// "ABC_screenData.txt", so the name is never shorter than the suffix and the length check
		// in onStart passes.
		saveAsFileName = screenData.getItemId() + "_screenData.txt";

		// Remove any saved screen file to start fresh
		if (dataURL.length() < 1) {BT_fileManager.deleteFile(saveAsFileName);}
		
		// Style Elements
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		// Style values arrive as strings, and Integer.parseInt throws NumberFormatException on a
		// non-numeric value, which is not caught here.
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
		} else {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));			
		}

		// Find the divider on the bottom and set its color
		View lastDivider = (View) thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		
		// Setup the list view
		myListView = (ListView) thisScreensView.findViewById(R.id.listView);	
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);

		// Create and set the adapter
		childItemAdapter = new ChildItemAdapter();
		myListView.setAdapter(childItemAdapter);
		
		preventAllScrolling = "1";
		if (preventAllScrolling.equalsIgnoreCase("1")) {}

		// Style list and items (optional)
		if (listBackgroundColor.length() > 0) {
			// The cache color hint matches the background so rows being scrolled are drawn over
			// the same color.
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		if (listRowSeparatorColor.length() > 0){
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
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
		// Rebuilds the adapter if none exists, so parseScreenData has one to bind.
		if (childItemAdapter == null ) {childItemAdapter = new ChildItemAdapter();}

		// Load the cached screen data if present
		if (saveAsFileName.length() > 1 ) {
			// A cached file takes precedence; otherwise the empty string tells parseScreenData to
			// use the childItems embedded in screenData's own JSON.
			if (BT_fileManager.doesCachedFileExist(saveAsFileName)) { 
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			} else {parseScreenData("");}
		} 
	} 

	@Override
	public void onResume() {
		super.onResume();
		if (didCreate && didLoadData) {
			if (selectedIndex > -1) {
				if (myListView != null) {
					// Skips a stored index beyond the rows now loaded, e.g. selectedIndex 5 with
					// only 3 updates.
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
		onSaveInstanceState(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	// Overridden Listview Scroll Methods
	// ---------------------------------------------------------------------
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
		isScrollCompleted();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept so parseScreenData can scroll back to the same first row after rebinding.
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}

	public void isScrollCompleted() {
		if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount) {
			if (currentVisibleItemCount > 0) {}
		}
	}

	// BT_screen_angularResultantReportListSimple Methods
	// ---------------------------------------------------------------------
	public void parseScreenData(String theJSONString) {
		try {
			// Clearing first makes a reload replace rows instead of appending; after an exception
			// the list may be empty or only partly filled.
			childItems.clear();
			
			// Child Items
			JSONArray childItemsArray = null;
			// An empty string selects the screen's own childItems, and any other string is parsed
			// as a JSON object, with malformed text landing in the catch below.
			if (theJSONString.length() < 1) {
				if (screenData.getJsonObject().has("childItems")) {childItemsArray = screenData.getJsonObject().getJSONArray("childItems");}
			} else { // Use the Parameter First
				JSONObject json = new JSONObject(theJSONString);
				if (json.has("childItems")) {childItemsArray = json.getJSONArray("childItems");}
			}
			
			// Create item if array is not null
			if (childItemsArray != null) {
				if (childItemsArray.length() >= 1) {
					JSONObject tmpJson = childItemsArray.getJSONObject(0); // Only the first object is used as the template for every row
					
					// One row per athlete update from the team roster
					ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
					// A null roster list shows an error dialog and leaves didLoadData false, so
					// onResume will not restore the selection.
					if (updates != null){
						for (int i = 0; i<updates.size(); i++) {
							AthleteUpdate update = updates.get(i);
							
							BT_item tmpItem = new BT_item();
							if (tmpJson.has("itemId")) {tmpItem.setItemId(tmpJson.getString("itemId"));}
							if (tmpJson.has("itemType")) {tmpItem.setItemType(tmpJson.getString("itemType"));}
							// Every row shares the same template JSONObject and differs only in
							// its AthleteUpdate, e.g. three updates give three items with the same
							// itemId.
							tmpItem.setJsonObject(tmpJson); // Used as parent in the loadScreenObject to get style data
							tmpItem.setAthleteUpdate(update);
							childItems.add(tmpItem);
						}
						didLoadData = true;
					} else {showSport(getString(R.string.errorTitle), getString(R.string.errorItems));}
				}
			}
			} catch (Exception ex) {
				// Errors are only logged, and execution continues, so the tap listener is still
				// installed and hideProgress still runs.
				altenor_appDelegate.writeException(ex);
			}
			
			AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					selectedIndex = position;
					BT_item tappedItem = childItems.get(position);
					
					// Check for no load screen
					String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
					String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
					// An item id of "none" in any case turns off navigation entirely, skipping
					// even the nickname lookup.
					if (!loadScreenWithItemId.equalsIgnoreCase("none")) {
						// There is a screen to load, if we have one set then it will load
						BT_item tapScreenLoadObject = null;
						// Item id wins over nickname; each needs at least two characters, so a
						// one-character value counts as unset.
						if (loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) { // Item id based
							tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);	
						} else if (loadScreenWithNickname.length() > 1) { // Nickname based
							tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);	
						} else {
							// Handle the loading of a screen from the loadScreenObject for an athlete
							try {
								// Reached only when neither id nor nickname is usable; the new
								// item points at a fixed screen id, nickname and type and carries
								// the row's template JSON as its data.
								if (tappedItem.getJsonObject().has("loadScreenObject")) {
									tappedItem.getAthleteUpdate();
									
									// Build the screenItem object
									tapScreenLoadObject = new BT_item();
									
									String tapScreenWithItemId = "FHDJKAL7AB1AFAF06A0909C";
									String tapScreenWithNickname = "Angular Resultant Report"; 
									String tapScreenWithType = "Angular_resultant_report";
									
									tapScreenLoadObject.setItemId(tapScreenWithItemId);
									tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
									tapScreenLoadObject.setItemType(tapScreenWithType);
									tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
								}
							} catch (Exception ex) {
								altenor_appDelegate.writeException(ex);
							}
						}
						
						// A null target, from a failed lookup or a template without
						// loadScreenObject, is logged and reported with the "no screen connected"
						// error.
						if (tapScreenLoadObject != null) {
							loadScreenObject(tappedItem, tapScreenLoadObject);
						} else {
							altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
							showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
						}
					}
				}
			};
			myListView.setOnItemClickListener(listItemClickHandler);
			myListView.setAdapter(childItemAdapter);
			// Uses the first visible row recorded by onScroll so a rebind does not jump back to
			// the top.
			myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
			myListView.invalidate();
			
			// Reached on every path, including after a caught exception.
			hideProgress();
	}
	
	public void refreshScreenData() {
		// Only shows the progress indicator; it does not reload any data itself.
		showProgress(null, null);
	}
	
	// Child Item ADAPTER
	// ----------------------------------------------------------------------------
	class ChildItemAdapter extends BaseAdapter {
		/**
		 * Reads childItems live, so the count follows the list's current size; a position equal to
		 * the size yields null or -1 instead of indexing past the end.
		 */
		@Override
		public int getCount() {return childItems.size();}
		@Override
		public Object getItem(int position) {return (position == childItems.size() ? null : childItems.get(position));}
		@Override
		public long getItemId(int position) {return (position == childItems.size() ? -1 : childItems.get(position).getItemIndex());}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and its text, height, size and color are all set
			// again below, so nothing from the previous row shows through.
			View rowView = convertView; // recycle existing view if passed in
			
			BT_item tmpItem = childItems.get(position);
			String dateText = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			
			// A blank or missing first name falls back to the serial number and skips the last
			// name and jersey number, e.g. "Athlete SN 1234 - date - ...".
			if (titleText == null || titleText.trim().length() <= 0) {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			} else {
				String lastnameText = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if (lastnameText != null && lastnameText.length() > 0) { 
					titleText += " " + lastnameText;
				}
				
				Integer jerseyNumber = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// A null or zero jersey number is left out, e.g. "Ana Ruiz" stays "Ana Ruiz"
				// instead of getting "#0".
				if (jerseyNumber != null && jerseyNumber > 0) {
					titleText += " #" + jerseyNumber.toString();
				}	
			}
			titleText += " - " + dateText;
			float maxResultantPlainText = tmpItem.getAthleteUpdate().getResultant();
			// Rounded half-up at scale 0, e.g. a resultant of 1234.5 shows as 1235.
			int maxResultantQuantity = (int)round(maxResultantPlainText, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - Max Resultant: " + maxResultantQuantity + " RPS2";
			
			float durationPlainText = tmpItem.getAthleteUpdate().getDuration();
			// Duration is multiplied by 1000 before rounding, e.g. 0.2346 becomes 234.6 and shows
			// as 235ms.
			int durationQuantity = (int)round(durationPlainText * 1000, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - Duration: " + durationQuantity + "ms";
						
			if (rowView == null) {
				// Get a new view and set the custom layout
				LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.bt_screen_angularresultantreportlistsimple_item, parent, false);
			}

			// Apply Styles
			TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			// The fixed height keeps every row at listRowHeight.
			titleView.setHeight(listRowHeight);

			// Set meta data
			rowView.setTag(tmpItem);

			// Styles
			if (listTitleFontColor.length() > 0) {titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));}
			if (listTitleFontSize > 0) {titleView.setTextSize(listTitleFontSize);}
			
			titleView.setText(titleText);
			return rowView;
		}
	}
}
