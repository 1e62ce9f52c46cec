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

import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BT_screen_hybridSettingsListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	ChildItemAdapter childItemAdapter; // Data adapter for the items.
	boolean didCreate = false;
	boolean didLoadData = false;
	ArrayList<BT_item> childItems = null; // Array of Child BT_items
	ListView myListView = null;
	int selectedIndex = -1;
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;

	String dataURL = ""; // URL of the JSON-based content file
	String saveAsFileName = ""; // The name of the file to write the data to locally if content file is remote
	
	String listStyle = "";
	
	String preventAllScrolling = "";
	String listBackgroundColor = ""; // HEX color code
	String listRowBackgroundColor = ""; // HEX color code
	String listRowSelectionStyle = "";
	String listTitleFontColor = ""; // HEX color code
	String listRowSeparatorColor = ""; // HEX color code
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;
	
	/** Called when the fragment creates its view. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
   		 Bundle savedInstanceState) {
    	
    	// Inflate the layout for this fragment
        View thisScreensView = inflater.inflate(R.layout.bt_screen_hybridsettingslistsimple, container, false);
        
		// Initialize the array that will hold items
		this.childItems = new ArrayList<BT_item>();
				
		// Set the path and file name where the file will be saved
		this.dataURL = BT_strings.getJsonPropertyValue(this.screenData.getJsonObject(), "dataURL", "");
		// The cache name comes from the screen's item id. For example, an id of 42 gives
		// "42_screenData.txt".
		this.saveAsFileName = this.screenData.getItemId() + "_screenData.txt";
		// If the content is local then remove the old cached file
		if (this.dataURL.length() < 1) {
			BT_fileManager.deleteFile(this.saveAsFileName);
		}
		  
		// Set the style for this screen
		this.preventAllScrolling = BT_strings.getStyleValueForScreen(this.screenData, "preventAllScrolling", "0");
		this.listBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listBackgroundColor", "clear");
		this.listRowBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowBackgroundColor", "clear");
		this.listRowSelectionStyle = BT_strings.getStyleValueForScreen(this.screenData, "listRowSelectionStyle", "");
		this.listTitleFontColor = BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontColor", "#2F4F4F");
		this.listRowSeparatorColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowSeparatorColor", "#2F4F4F");
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			// Integer.parseInt throws NumberFormatException if a style value is not a plain
			// integer. It is not caught here.
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightLargeDevice", "70"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightLargeDevice", "60"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeLargeDevice", "25"));
		} else {
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightSmallDevice", "50"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightSmallDevice", "50"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeSmallDevice", "22"));
		}
		
		// Setup the list end object
		View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		// The end-of-list marker uses the separator color so it matches the row dividers.
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(this.listRowSeparatorColor));
		
		// Get a reference to the ListViews
		this.myListView = (ListView) thisScreensView.findViewById(R.id.listView);
		// onScroll stores the first visible row, which parseScreenData uses to restore the scroll
		// position.
		this.myListView.setOnScrollListener(this);
		
        //---disable vertical scrollbar---
		this.myListView.setVerticalScrollBarEnabled(false);
		//---disable horizontal scrollbar---
		this.myListView.setHorizontalScrollBarEnabled(false);
		//---disable the fastscroll---
		this.myListView.setFastScrollEnabled(false);
		//---disable smooth scrollbar---
		this.myListView.setSmoothScrollbarEnabled(false);
        
		// Link the object adapter to the array adapter
		this.childItemAdapter = new ChildItemAdapter();
		this.myListView.setAdapter(childItemAdapter);
	    
	    this.preventAllScrolling = "1";
	    if (this.preventAllScrolling.equalsIgnoreCase("1")) {
	    }
	    if (this.listBackgroundColor.length() > 0) {
	    	// The cache color hint matches the background so rows drawn during scrolling use the
	    	// same color.
	    	this.myListView.setCacheColorHint(BT_color.getColorFromHexString(this.listBackgroundColor));
	    	this.myListView.setBackgroundColor(BT_color.getColorFromHexString(this.listBackgroundColor));
	    }

	    if (this.listRowSeparatorColor.length() > 0) {
	    	ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(this.listRowSeparatorColor));
	    	this.myListView.setDivider(dividerColor);
	    	// The row dividers are one pixel high in the separator color.
	    	this.myListView.setDividerHeight(1);
	    }
	    
	    // onResume restores a selection only after both didCreate and didLoadData are set.
	    this.didCreate = true;
    	
		return thisScreensView;
    	
    }
       
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
   	 super.onActivityCreated(savedInstanceState);
    }
    @Override 
    public void onStart() {
   	 super.onStart();
   	 // Make sure the adapter exists
		if (this.childItemAdapter == null) {
			this.childItemAdapter = new ChildItemAdapter();
		}
		// A cached download takes priority. Without one, the empty string makes parseScreenData
		// fall back to the screen's inline childItems.
		if (this.saveAsFileName.length() > 1) {
			if (BT_fileManager.doesCachedFileExist(this.saveAsFileName) == true) {	        
				String parseData = BT_fileManager.readTextFileFromCache(this.saveAsFileName);
				this.parseScreenData(parseData);
			} else {
				this.parseScreenData("");
			}
		}
    }
    @Override
    public void onResume() {
   	 super.onResume();
   	 if ((this.didCreate == true) && (this.didLoadData == true)) {
   		 if ((this.selectedIndex > -1) && (this.myListView != null) && (this.myListView.getAdapter().getCount() > this.selectedIndex)) {
   			 this.myListView.requestFocusFromTouch();
   			 this.myListView.setSelection(this.selectedIndex);
   			 // The selected row is placed at the top of the list.
   			 this.myListView.setSelectionFromTop(this.selectedIndex, 0);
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

   	/**
   	 * onScrollStateChanged Method of OnScrollListener Class 
   	 * <br>This Method call when Data of list is begin Scrolling..
   	 *
   	 * @param view
   	 * @param scrollState
   	 */
   	@Override
   	public void onScrollStateChanged(AbsListView view, int scrollState) {
   		this.currentScrollState = scrollState;
   		this.isScrollCompleted();
   	}
   	/**
   	 * onScroll Method of OnScrollListener Class 
   	 * <br>This Method call when Data of list is Scrolling 
   	 * 
   	 * @param view
   	 * @param firstVisibleItem
   	 * @param visibleItemCount
   	 * @param totalItemCount
   	 */
   	@Override
   	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   		this.currentFirstVisibleItem = firstVisibleItem;
   		this.currentVisibleItemCount = visibleItemCount;
   		this.currentTotalItemCount = totalItemCount;
   	}
   	/**
   	 * isScrollCompleted() method is check Current Scrolling of List is END or different to END..<br>
   	 * 
   	 */
   	public void isScrollCompleted() {
   		if ((this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount)
   				&& (this.currentVisibleItemCount > 0)) {
   		}
   	}
   	
	public void parseScreenData(String theJSONString) {
		
   	    // Whatever fails inside this block, the code after it still runs, so the click handler and
   	    // adapter are attached over whatever rows were added before the failure.
   	    try {
   	   	 
   	   	 // Clear the Array Lists
   	   	 this.childItems.clear();
   	   	 
   	   	 // Initialize an empty JSON array
   	   	 JSONArray items = null;
   	   	 
   	   	 // Validate some screen data was passed in
   	   	 if (theJSONString.length() < 1) {
   	   		 // No string passed in so check for a local array
   	   		 if (this.screenData.getJsonObject().has("childItems")) {
   	   			 items = this.screenData.getJsonObject().getJSONArray("childItems");
   	   		 }
   	   	 } else {
   	   		 // Create the array from the passed in JSON string
   	   		 JSONObject tmpJsonObject = new JSONObject(theJSONString);
   	   		 if (tmpJsonObject.has("childItems")) {
   		   		 items = tmpJsonObject.getJSONArray("childItems");
   			 }
   	   	 }
   	   	 
   	   	 // Validate there are items in the items array
   	   	 if ((items != null) && (items.length() >= 1)) {
   	   		 
   	   		 // Setup the template that will be copied
   	   		 JSONObject tmpJson = items.getJSONObject(0);
   	   		 
   	   		// Get a list of athlete updates from Player MD
   	 		ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
   	 		
   	 		// When the roster returns no update list, an error is shown and didLoadData stays
   	 		// false, so onResume will not restore a selection.
   	 		if (updates != null) {
   	 			
   	 			for (int i=0; i < updates.size(); i++) {
   	 				
   	 				// Get the i_th update
   	 				AthleteUpdate update = updates.get(i);
   	 				
					// Every row gets the same template object, items[0], so the row count equals
					// the number of athlete updates and any further entries in childItems are
					// never read. Rows differ only by their AthleteUpdate.
					BT_item tmpItem = new BT_item();
					 
					// Load this array items data into a BT_item
					 if (tmpJson.has("itemId")) {
						 tmpItem.setItemId(tmpJson.getString("itemId"));
					 }
					 if (tmpJson.has("itemType")) {
						 tmpItem.setItemType(tmpJson.getString("itemType"));
					 }
					 tmpItem.setJsonObject(tmpJson);
					 
					 // Data fields from Player MD
					 tmpItem.setAthleteUpdate(update);
					 
					 // Add the BT_Item to our array
					 this.childItems.add(tmpItem);
   	 			}
   	 		
   	 			// Set the didLoadData flag
   	   			this.didLoadData = true;
   	   		 
   	   		}else {
   	   		 
				// Shown when the roster has no update list, in place of the rows.
				showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
   	   		 
			}
   	   		 
   	   	}
   	    
   	 }catch (Exception e) {
   		 altenor_appDelegate.writeException(e);
   	 }
   	 
   	 // Create/Link Click Event for List
   	 AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
	   	  	@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		   	  	
	   	  		// Set the selection index so we can return to this same spot
	   	  		BT_screen_hybridSettingsListSimple.this.selectedIndex = position;
	   	  		
	   	  		// The item that was selected
	   	  		BT_item tappedItem = BT_screen_hybridSettingsListSimple.this.childItems.get(position);
	   	  		
	   	  		// Load this athletes preferences into Player MD
		   	  	if (tappedItem.getAthleteUpdate() != null) {
		   	  		// Makes the tapped athlete's stored hybrid preferences, looked up by serial
		   	  		// number, the active ones before navigating, so the next screen reads that
		   	  		// athlete's settings.
		   	  		String serialNumber = tappedItem.getAthleteUpdate().getAthlete().getSerialNumber();
		   	  		BiometricHybridPreferences preferences = altenor_appDelegate.getAthleteHybridPreferences(serialNumber);
		   	  		altenor_appDelegate.setAthleteHybridPreferences(preferences);
		   	  	}
		   	  	
		   	  	// Check for a screen look-up for this tap
		   	  	// Look up the loadScreenWithItemId value from the json
	   	  		String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
	   	  		String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
	   	  		
	   	  		// Check for a loadScreenWithItemId value
	   	  		if (loadScreenWithItemId.equalsIgnoreCase("none") == false) {
	   	  			
	   	  			// Variable to hold the screen to load
			   	  	BT_item tapScreenLoadObject = null;
			   	  	
			   	  	// Load the screen object built in the app store
			   	  	if ((loadScreenWithItemId.length() > 1) && (loadScreenWithItemId.equalsIgnoreCase("none") == false)) {

			   	  		// Look up the item in the screen object cache
			   			tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
			   			
			   		} else if (loadScreenWithNickname.length() > 1) {	   		   	   	  		
		   	  	  		
			   			tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
			   			
			   		} else {
			   			
			   			// Build the settings screen object from fixed values and the item json
			   	   	   	 
			   			try {

			   	   	   		// Check if the item json has a screen object to load attached to it
				   	   		if (tappedItem.getJsonObject().has("loadScreenObject")) {
					   	   		
						   	   	// Create new ScreenData item
								tapScreenLoadObject = new BT_item();
								 
								 // Add values for the new items below
								 String tapScreenWithItemId = "JHGFB77DAFCE3895A276A6A";
								 String tapScreenWithNickname = "Emergnecy Settings";
								 String tapScreenWithType = "Hybrid_settings";
								 
								 // Set the item id
								 tapScreenLoadObject.setItemId(tapScreenWithItemId);
								 
								 // Set the nickname
								 tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								 
								 // Set the screen type (PageImage, PageText, etc.)
								 tapScreenLoadObject.setItemType(tapScreenWithType);
								 
								 // Set the json object
								 tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
								 
							}
							 
						} catch (Exception ex) {
							
							// Write the error to the console
							altenor_appDelegate.writeException(ex);
						}
			   	  		
			   		}
			   	  	
			   	  	// Check if a screen was found
					if (tapScreenLoadObject != null) {
					
						// Call the load screen method in the parent fragment passing in the screen to load
						loadScreenObject(tappedItem, tapScreenLoadObject);
					
					} else {

						// Write to the console
						altenor_appDelegate.write("No screen is connected with this item: " + BT_screen_hybridSettingsListSimple.this.fragmentName);
		
						// Strings are read through the application context, as this runs inside
						// the click handler.
						String errorTitle =  altenor_appDelegate.getApplication().getString(R.string.errorTitle);
						String errorbody =  altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected);
						showSport(errorTitle, errorbody);

					}
				
	   	  		} //End found screenID
			}
		};
	  	 // Set the click event for the above list handler
		this.myListView.setOnItemClickListener(listItemClickHandler); 
		// Setting the adapter again makes the ListView re-read getCount after childItems was
		// refilled.
		this.myListView.setAdapter(this.childItemAdapter);
		// Reapplies the first visible row recorded by onScroll so that reloading the data keeps
		// the scroll position.
		this.myListView.setSelectionFromTop(this.currentFirstVisibleItem, 0);
		this.myListView.invalidate();
		this.hideProgress();

   }

	/**
	 * This only shows the progress indicator. parseScreenData hides it when it finishes.
	 */
	public void refreshScreenData() {
		showProgress(null, null);
	}

   	// Class Array Adapter
   	class ChildItemAdapter extends BaseAdapter {
		public int getCount() {
			return childItems.size();
		}
		public Object getItem(int position) {
			// The position one past the end returns null. Any other out-of-range position still
			// throws from get.
			return (position == childItems.size()) ? null : childItems.get(position);
		}
		public long getItemId(int position) {
			// The position one past the end returns -1 instead of an index.
			return position == childItems.size() ? -1 : childItems.get(position).getItemIndex();
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			BT_item tmpItem = childItems.get(position);
			// Every item comes from parseScreenData, which gives each one an AthleteUpdate before
			// adding it.
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// A blank first name falls back to "Athlete SN " plus the serial number. Otherwise the
			// title has the form "First Last #12 | Position: P". Last name, a number above zero
			// and position are added only when present.
			if ((titleText == null) || (titleText.trim().length() <= 0)) {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			} else {
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if ((lastName != null) && (lastName.length() > 0)) {
					titleText += " " + lastName;
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				if ((number != null) && (number > 0)) {
					titleText += " #" + number.toString();
				}
				String athletePosition = tmpItem.getAthleteUpdate().getAthlete().getPosition();
				if ((athletePosition != null) && (athletePosition.length() > 0)) {
					titleText += " | Position: " + athletePosition;
				}
			}
			// Recycled row views are reused, and a new one is inflated only when none is offered.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bt_screen_hybridsettingslistsimple_item, parent, false);
			}
			TextView titleView = (TextView) v.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			// The row view carries its BT_item as its tag.
			v.setTag(tmpItem);
			
			// Set the title font
			if (listTitleFontColor.length() > 0) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}
			if (listTitleFontSize > 0) {
				titleView.setTextSize(listTitleFontSize);
			}
			titleView.setText(titleText);
			
			return v;
		}
	}

}
