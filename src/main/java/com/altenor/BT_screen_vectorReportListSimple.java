/*
 * Shows a list screen with one row for each unique athlete update held by the team roster. Each
 * row's label combines the athlete's name, the measurement date, the maximum G-force and the
 * duration in milliseconds. onCreateView reads the screen's style values and sets up the ListView
 * with an adapter over the shared childItems list. onStart then calls parseScreenData, which fills
 * childItems from cached JSON or from the screen's own JSON, attaches the row click handler and
 * refreshes the list. A row click opens the screen the item's JSON points to, and onResume scrolls
 * that clicked row back to the top of the list.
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

public class BT_screen_vectorReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {

	/**
	 * didCreate is set at the end of onCreateView and didLoadData after rows are built; onResume
	 * restores the selection only when both are true.
	 */
	boolean 		didCreate 					= false;
	boolean 		didLoadData 				= false;
	ChildItemAdapter						 	childItemAdapter;
	ArrayList<BT_item>						childItems			= null;
	ListView		 							myListView			= null;
	/**
	 * Row position of the last click, kept so onResume can scroll back to it; -1 means no row has
	 * been clicked yet.
	 */
	int												 		selectedIndex						= -1;
	/**
	 * The current* fields mirror the latest onScroll and onScrollStateChanged values and stay -1
	 * until the ListView first reports them.
	 */
	int												 		currentFirstVisibleItem	= -1;
	int  													 	currentVisibleItemCount	= -1;
	int  														currentTotalItemCount		= -1;
	int  														currentScrollState			= -1;
	String 													dataURL									= "";
	String  												saveAsFileName					= "";
	String 													listStyle 							= "";
	String  												preventAllScrolling 		= "";
	String  												listBackgroundColor 		= "";
	String  												listRowBackgroundColor 	= "";
	String  												listRowSelectionStyle 	= "";
	String  												listTitleFontColor 			= "";
	String  												listRowSeparatorColor 	= "";
	int  														listRowHeight 					= 0;
	int  														listTitleHeight 				= 0;
	int  														listTitleFontSize 			= 0;


  // ***********************************************************************************
  // This is called during layout initialization to collect views
	// ***********************************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view to the container itself.
		View 	thisScreensView 				= (View)inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);

  	// set member variables with any passed params
  	this.childItems						= new ArrayList<BT_item>();
  	// An empty dataURL, the default when the property is absent, means the screen has no remote
  	// data source.
  	this.dataURL 							= BT_strings.getJsonPropertyValue(this.screenData.getJsonObject(), "dataURL", "");

  	// The cache file name is built from the screen's item id, e.g. item id "abc" gives
  	// "abc_screenData.txt".
  	this.saveAsFileName 			= this.screenData.getItemId() + "_screenData.txt";
  	// Without a dataURL any earlier cache file is deleted, so onStart finds no cached file and
  	// falls back to the screen's own JSON.
  	if (this.dataURL.length() < 1) {
  		BT_fileManager.deleteFile(this.saveAsFileName);
  	}
  	
  	// list styling
  	preventAllScrolling 			= BT_strings.getStyleValueForScreen(this.screenData, "preventAllScrolling", "0");
  	listBackgroundColor 			= BT_strings.getStyleValueForScreen(this.screenData, "listBackgroundColor", "clear");
  	listRowBackgroundColor 		= BT_strings.getStyleValueForScreen(this.screenData, "listRowBackgroundColor", "clear");
  	listRowSelectionStyle 		= BT_strings.getStyleValueForScreen(this.screenData, "listRowSelectionStyle", "");
  	listTitleFontColor 				= BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontColor", "#2F4F4F");
  	listRowSeparatorColor 		= BT_strings.getStyleValueForScreen(this.screenData, "listRowSeparatorColor", "#2F4F4F");

   	// Size values come as strings; a non-numeric style value makes Integer.parseInt throw
   	// NumberFormatException, which is not caught in this method.
   	if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
   		listRowHeight 		= Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightLargeDevice", "70"));
   		listTitleHeight 	= Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightLargeDevice", "60"));
   		listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeLargeDevice", "25"));
   	}
   	else {
   		listRowHeight 		= Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightSmallDevice", "50"));
   		listTitleHeight 	= Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightSmallDevice", "50"));
   		listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeSmallDevice", "22"));
   	}

		// last divider
		View 	lastDivider		= (View)thisScreensView.findViewById(R.id.listViewEnd);
		// The divider below the last row gets the same colour as the separators between rows.
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(this.listRowSeparatorColor));

		// listView
		this.myListView 		= (ListView)thisScreensView.findViewById(R.id.listView);
		// This fragment receives the list's scroll callbacks, which keep the current* fields up to
		// date.
		this.myListView.setOnScrollListener(this);
		this.myListView.setVerticalScrollBarEnabled(false);
		this.myListView.setHorizontalScrollBarEnabled(false);
		this.myListView.setFastScrollEnabled(false);
		this.myListView.setSmoothScrollbarEnabled(false); 

		// Set up adapter
		this.childItemAdapter = new ChildItemAdapter();
		// The adapter is attached while childItems is still empty, so the list shows no rows until
		// parseScreenData fills it.
		this.myListView.setAdapter(childItemAdapter);


  	// set user customizable styling properties
  	// preventAllScrolling
  	preventAllScrolling = "1";
  	if (preventAllScrolling.equalsIgnoreCase("1")) {

  	}

  	if (listBackgroundColor.length() > 0) {
			// The cache colour hint is set to the background colour so ListView draws rows over a
			// matching colour while scrolling.
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
   		myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
  	}
  	if (listRowSeparatorColor.length() > 0) {
  		// The separator colour replaces the default divider, and its height is fixed at 1 pixel.
  		ColorDrawable listDivider = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
  		myListView.setDivider(listDivider);
  		myListView.setDividerHeight(1);
  	}

  	this.didCreate = true;

  	// return the view
		return thisScreensView;
	}

	
  // ***********************************************************************************
  // This must be after onCreate
  // ***********************************************************************************
	@Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
  }
	

  // ***********************************************************************************
  // This is called when the Fragment's Activity is ready to go
  // ***********************************************************************************
  @Override
  public void onStart() {
      super.onStart();

      // Create the child adapter
      if (this.childItemAdapter == null) {
      	// The adapter is only rebuilt here if missing; parseScreenData attaches it to the list
      	// again.
      	this.childItemAdapter = new ChildItemAdapter();
      }
      
      // show cached data if it exists, otherwise the screen's own data
  	  if (this.saveAsFileName.length() > 1) {
  	  	// saveAsFileName always ends in "_screenData.txt", so the length check passes; a cached
  	  	// file takes precedence, otherwise an empty string makes parseScreenData read the screen's
  	  	// own JSON.
  	  	if (BT_fileManager.doesCachedFileExist(this.saveAsFileName) == true) {
  	  		String parseData = BT_fileManager.readTextFileFromCache(this.saveAsFileName);
  	  		this.parseScreenData(parseData);
      	}
	  	else {
	  		this.parseScreenData("");
	  	}
  	  }
  }

  // ***********************************************************************************
  // This is called when the Fragment is visible to the user
  // ***********************************************************************************
  @Override
  public void onResume() {
      super.onResume();
      
      
      // Restore the selected row after returning to this screen
      if (didCreate && didLoadData && selectedIndex > -1) {
      	// selectedIndex is only set by a row click. The selected row is placed at the top of the
      	// list.
      	if (myListView != null && myListView.getAdapter().getCount() > selectedIndex) {
      		// The row is restored only if the adapter still has it, e.g. selectedIndex 3 needs a
      		// count of at least 4; setSelectionFromTop with offset 0 puts that row at the top
      		// edge.
      		myListView.requestFocusFromTouch();
      		myListView.setSelection(selectedIndex);
          myListView.setSelectionFromTop(selectedIndex, 0);
      	}
      }
  }

  // ***********************************************************************************
  // This is called when the Fragment is no longer resumed
  // ***********************************************************************************
  
  @Override
  public void onPause() {
      super.onPause();
  }

  // ***********************************************************************************
  // This is called when the Fragment is no longer started
  // ***********************************************************************************
  
  @Override
  public void onStop() {
      super.onStop();

  }

  // ***********************************************************************************
  // This is called when the Fragment is destroyed
  // ***********************************************************************************
  @Override
  public void onDestroy() {
      super.onDestroy();
      this.onSaveInstanceState(null);
  }

  // ***********************************************************************************
  // Saves the instance state
  // ***********************************************************************************
  @Override
  public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
  }		
		
	
	
  // ***********************************************************************************
  // onScrollStateChanged and onScroll are methods of 
  //                                                 the OnScrollListener interface of the ListView class
  // ***********************************************************************************

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  	// Every change of scroll state runs the end-of-list check with the positions last stored by
  	// onScroll.
  	this.currentScrollState = scrollState;
  	this.isScrollCompleted();
  }

  // ***********************************************************************************
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  	// These values are only recorded here; isScrollCompleted and parseScreenData read them later.
  	this.currentFirstVisibleItem 	= firstVisibleItem;
  	this.currentVisibleItemCount 	= visibleItemCount;
  	this.currentTotalItemCount 		= totalItemCount;
  }


  // ***********************************************************************************
  // Checks whether the list has been scrolled to its end
  // ***********************************************************************************
  public void isScrollCompleted() {
  	  	
      // The end is reached when the first visible row plus the visible count covers the total,
      // e.g. 10 + 5 >= 15. Before onScroll runs, all three are -1 and -1 + -1 >= -1 is false.
      if ((this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount) ) {
      	// An empty list passes the first test (0 + 0 >= 0), so a visible count above zero is also
      	// required.
      	if (this.currentVisibleItemCount > 0) {
      		// end of list reached; nothing more is loaded
        }

      }
  }
  
  // ***********************************************************************************
  // Builds the child items from the cached JSON, or from the screen data if none is given
  // ***********************************************************************************
  public void parseScreenData(String theJSONString) {
  	
	  try {
	  	// Clearing first keeps repeated calls from onStart from adding duplicate rows.
	  	this.childItems.clear();
	  	
	  	JSONArray childItemsArray = null;
	  	// An empty string selects the screen's configured JSON; any other string is parsed as a
	  	// JSON object with a childItems array.
	  	if (theJSONString.length() < 1) {
		  	if (this.screenData.getJsonObject().has("childItems")) {
		    	childItemsArray = this.screenData.getJsonObject().getJSONArray("childItems");
		  	}  		
	  	}
	  	else {
		  	// Malformed JSON throws here and is logged by the catch below, leaving childItems
		  	// empty.
		  	JSONObject jsonObj = new JSONObject(theJSONString);	
	    	if (jsonObj.has("childItems")) {
	    		childItemsArray = jsonObj.getJSONArray("childItems");
	    	}
	  	}
	  		
  		// A missing or empty childItems array leaves the list empty without showing an error.
  		if (childItemsArray != null && childItemsArray.length() >= 1) {
  		
  		// Only the first childItems entry is read; it serves as the JSON template for every row
  		// built below.
  		JSONObject tmpJson = childItemsArray.getJSONObject(0);
	  	AthleteUpdate tmpAthleteUpdate = null;
		// The number of rows equals the number of unique athlete updates, not the number of JSON
		// entries.
		ArrayList<AthleteUpdate> aUpdates = altenor_appDelegate.getAppDelegate().getTeamRoster().getAthleteUniqueUpdates();
		if (aUpdates != null) {
			for (int ii=0; ii<aUpdates.size(); ii++) {
				tmpAthleteUpdate 	= aUpdates.get(ii);
				tmpAthleteUpdate.getAthlete();
				
		  		// Get a child item
		  		BT_item tmpItem = new BT_item();
				// itemId and itemType are copied only when the template has them; otherwise the
				// BT_item keeps its own defaults.
				if (tmpJson.has("itemId")) {
		  			tmpItem.setItemId(tmpJson.getString("itemId"));
		  		}
				if (tmpJson.has("itemType")) {
		  			tmpItem.setItemType(tmpJson.getString("itemType"));
		  		}
		  		// Every row is given the same tmpJson, so click targets read from it are identical
		  		// for all rows; only the attached athlete update differs.
		  		tmpItem.setJsonObject(tmpJson);
		  		// store athlete update object in item property
		  		tmpItem.setAthleteUpdate(tmpAthleteUpdate);
		  		
		  		// Add the screen item to the list of child items
		  		this.childItems.add(tmpItem); 
			}
			
			// trigger the list update
	        this.didLoadData = true;
		}
		else {
			// When the roster returns no update list, an error message is shown instead of rows.
			this.showSport(getString(R.string.errorTitle), 
					getString(R.string.errorItems));
		}
  		}

    } catch (Exception e) {
    	// After an exception the handler and adapter below are still attached, so the list shows
    	// whatever childItems held at that point.
    	altenor_appDelegate.writeException(e);
    }    	
  	
	  // The handler is created on each call, so it always reads the current childItems when a row
	  // is tapped.
	  AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
	  	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	  		// hold on to selected index, restore list scroll position in onResume
	  		BT_screen_vectorReportListSimple.this.selectedIndex = position;

	  		// on item click - get related BT_item, and create a BT_screen 
	  		
	  		// call a member function to cause selected screen loading   
		  	BT_item tmpItem = BT_screen_vectorReportListSimple.this.childItems.get(position);
		  	// Both properties default to "" when missing from the row's JSON.
		  	String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(), "loadScreenWithItemId", "");
		  	String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tmpItem.getJsonObject(), "loadScreenWithNickname", "");
		  	// An item id of "none", in any letter case, turns off navigation for that row.
		  	if (loadScreenWithItemId.equalsIgnoreCase("none")) {
		  		return;
		  	}
	
		  	BT_item tapScreenLoadObject = null;
		  	// An item id longer than one character wins over a nickname; the nickname is only used
		  	// when no such id is set.
		  	if (loadScreenWithItemId.length() > 1 && (loadScreenWithItemId.equalsIgnoreCase("none") == false)) {
		  		tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
			}
		  	else if (loadScreenWithNickname.length() > 1) {
		  		tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
			}
	  		else {
	  			// If this is an athlete item, pass ref to the athlete object to the next screen
	  			try {
		  			// With neither id nor nickname, a row whose JSON has loadScreenObject opens a
		  			// detail screen built from fixed id, nickname and type values, carrying the
		  			// row's JSON along.
		  			if (tmpItem.getJsonObject().has("loadScreenObject")) {
		  				
		  				AthleteUpdate tapUpdate = tmpItem.getAthleteUpdate();

		  				tapScreenLoadObject 					= new BT_item();
		  				String tapScreenWithItemId 		=  "MFGHJKFKAE659DD2D9672D8";
		  				String tapScreenWithNickname 	=  "Athlete Impact Detail Report"; 
		  				String tapScreenWithType 			=  "BT_screen_vectorReportImpactsListSimple";
		  				tapScreenLoadObject.setItemId(tapScreenWithItemId);
		  				tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		  				tapScreenLoadObject.setItemType(tapScreenWithType);
		  				tapScreenLoadObject.setJsonObject(tmpItem.getJsonObject());
		  			}
	  			}
	  			catch(Exception exce) {
	  				// A failure while building the detail target is logged, and
	  				// tapScreenLoadObject may still be null below.
	  				altenor_appDelegate.writeException(exce);
	  			}
	  			
	  		}
		  	// loadScreenObject receives both the tapped item and the resolved target screen.
		  	if (tapScreenLoadObject != null) {
			  	BT_screen_vectorReportListSimple.this.loadScreenObject(tmpItem, tapScreenLoadObject);
		  	}
		  	else {
		  		// Rows without a resolvable target log the fragment name and show an error dialog.
		  		altenor_appDelegate.write("No screen is connected with this item: " + BT_screen_vectorReportListSimple.this.fragmentName);
		  		BT_screen_vectorReportListSimple.this.showSport(
		  				altenor_appDelegate.getApplication().getString(R.string.errorTitle), 
		  				altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
		  	}	  			
	  	}
	  };
	  // trigger the row click handler and add the adapter to the list
	  myListView.setOnItemClickListener(listItemClickHandler);  		
      // Setting the adapter again makes the list re-read childItems after the rebuild.
      myListView.setAdapter(childItemAdapter);
      // The list returns to the first row seen in the last onScroll call; this value is -1 until
      // onScroll has run.
      myListView.setSelectionFromTop(this.currentFirstVisibleItem, 0);
	  myListView.invalidate();
	  
	  // make sure progress bar is hidden
	  this.hideProgress();		  	
		
	}
	

  // ***********************************************************************************
  // This is called when the user has selected the setting to refresh this item manually
  // ***********************************************************************************
  public void refreshScreenData() {
  	// call the member function to handle refresh
  	this.showProgress(null, null);
  }  	
	
	
  // ###########################################################################################
  // MAIN ADAPTER CLASS
  // ###########################################################################################
  class ChildItemAdapter extends BaseAdapter {
  	
  	// ###########################################################################################
  	@Override
  	public int getCount() {
  		// The row count always follows childItems, so every rebuild in parseScreenData changes
  		// what the list shows.
  		return BT_screen_vectorReportListSimple.this.childItems.size();
  	}
  	
  	// ###########################################################################################
  	@Override
  	public Object getItem(int position) {
  		// A position equal to the size, one past the last row, returns null instead of raising an
  		// index error.
  		if (position == BT_screen_vectorReportListSimple.this.childItems.size()) {
  			return null;
  		}
  		return BT_screen_vectorReportListSimple.this.childItems.get(position);
  	}
  	
  	// ###########################################################################################
  	@Override
  	public long getItemId(int position) {
  		// The same one-past-end position gets the id -1.
  		if (position == BT_screen_vectorReportListSimple.this.childItems.size()) {
  			return -1l;
  		}
  		BT_item currentChildItem = BT_screen_vectorReportListSimple.this.childItems.get(position);
  		// Each row's id is the item's own index rather than its list position.
  		return currentChildItem.getItemIndex();
  	}
  	
  	// ###########################################################################################
  	@Override
  	public View getView(int position, View convertView, ViewGroup parent) {
  		
  		// Store the screen object, and the view
  		String labelText = "";
      
      // A recycled row view from the ListView is reused when available, and a new one is inflated
      // only when convertView is null.
      View rowView = convertView;
      
      // get the item for this row
      BT_item tmpItem = BT_screen_vectorReportListSimple.this.childItems.get(position);
      
      // Every row assumes an athlete update is attached, which parseScreenData always does for the
      // items it builds.
      String measurementDate = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
      
      // Athlete Name
      String athleteName = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
      // A blank first name falls back to the serial number; last name and shirt number are only
      // added when a first name exists, e.g. first name F, last name L, number 7 gives "F L #7".
      if (athleteName == null || athleteName.trim().length() <= 0) {
    	  athleteName = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
      }
      else {
    	  String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
    	  if (lastName != null && lastName.length() > 0) {
    		  athleteName = athleteName + " " + lastName;
    	  }
    	  Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
    	  if (number != null && number > 0) {
    		  athleteName = athleteName + " #" + number.toString();
    	  }
      }
      
      // Name, date and max force
      labelText = athleteName + " - " + measurementDate;
      // The maximum linear force is appended exactly as returned, with no rounding.
      labelText = labelText + " - Max G-Force: " + tmpItem.getAthleteUpdate().getMaxLinearForce();
      
      // Add duration
      float duration = tmpItem.getAthleteUpdate().getDuration();
      // Duration is scaled by 1000 for the "ms" label and rounded to 0 decimal places with
      // ROUND_HALF_UP, e.g. 0.25 gives 250.
      int normalizedDuration = (int)round((duration* 1000f),0,BigDecimal.ROUND_HALF_UP);
      labelText = labelText + " - Duration: " + normalizedDuration + "ms";
      
      // create a new view if convert view was null
      if (rowView == null) {
    	// The inflater comes from the application context so no activity reference is needed.
    	LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.bt_screen_vectorreportlistsimple_item, parent, false);
      }


      // Strictly speaking, you only need the "titleView" here.
      final TextView titleView = (TextView) rowView.findViewById(R.id.titleView);

      // Text size and row height come from the device-size style values read in onCreateView.
      titleView.setTextSize(listTitleFontSize);
      titleView.setHeight(listRowHeight);
      
      // add the item object to this row
      rowView.setTag(tmpItem);

      // set styling and contents of each item
      if (BT_screen_vectorReportListSimple.this.listTitleFontColor.length() > 0) titleView.setTextColor(BT_color.getColorFromHexString(BT_screen_vectorReportListSimple.this.listTitleFontColor));
      if (BT_screen_vectorReportListSimple.this.listTitleFontSize > 0) 					titleView.setTextSize(BT_screen_vectorReportListSimple.this.listTitleFontSize);

      // create the label
      titleView.setText(labelText);
      
      // The item is stored as the row's tag so code holding the view can reach its BT_item.
      return rowView;
      
  	}
  }  
 
}
