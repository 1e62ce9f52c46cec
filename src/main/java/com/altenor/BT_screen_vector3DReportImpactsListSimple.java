/*
 * Shows one list row per impact update recorded for the athlete currently selected in the app,
 * with colours and sizes taken from the screen's style settings. onCreateView reads the styles,
 * captures the selected athlete and sets up the ListView with an adapter over childItems. onStart
 * then calls parseScreenData with a cached JSON file or, failing that, the screen's own JSON, and
 * the first child item found becomes the template for every row. Because parseScreenData clears
 * childItems and configures myListView, it relies on onCreateView having run first. Tapping a row
 * opens the screen named by the template, and onResume scrolls back to the last tapped row.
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

/**
 * Implements the scroll listener only to record the list's scroll position and state in the fields
 * below.
 */
public class BT_screen_vector3DReportImpactsListSimple extends BT_fragment implements AbsListView.OnScrollListener{
    
    /**
     * Reads childItems directly, so the list changes whenever that array does and the adapter is
     * reattached.
     */
    ChildItemAdapter childItemAdapter;

    /**
     * Set at the end of onCreateView. didLoadData is set only when an update list was found.
     * onResume restores the selection only when both flags are true.
     */
    boolean didCreate = false;
    boolean didLoadData = false;
    /**
     * Holds one item per athlete update, all built from the same template JSON, so rows differ
     * only in their AthleteUpdate.
     */
    ArrayList<BT_item> childItems = null;
    ListView myListView = null;
    
    /**
     * Position of the last tapped row, or -1 before any tap.
     */
    int selectedIndex = -1;
    
    /**
     * Updated from onScroll and onScrollStateChanged. They stay -1 until the list reports its
     * first scroll callback.
     */
    int currentFirstVisibleItem = -1;
    int currentVisibleItemCount = -1;
    int currentTotalItemCount = -1;
    int currentScrollState = -1;
            
    /**
     * Used only to decide whether the cached file below should be deleted.
     */
    String dataURL = "";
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
    
    private BT_item currentSelectedAthleteItem;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Inflate the layout for this fragment
    	View thisScreensView = inflater.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple, container, false);
    	
    	currentSelectedAthleteItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();
        childItems = new ArrayList<BT_item>();
        
    	//Check if the screen is loading the data from previously saved data file
	   	dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL","");
	   	// The cache file is keyed by the screen's item id, so an id of 42 gives
	   	// "42_screenData.txt".
	   	saveAsFileName = String.valueOf(screenData.getItemId()) +  "_screenData.txt";
	   	
	   	// With no data URL, any earlier cached copy is deleted so that onStart falls back to the
	   	// childItems in the screen's own JSON.
	   	if (dataURL.length() < 1) {
	   		BT_fileManager.deleteFile(saveAsFileName);
	   	}

	   	preventAllScrolling = BT_strings.getStyleValueForScreen(screenData,"preventAllScrolling","0");
	   	
	   	listBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listBackgroundColor","clear");
	   	listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listRowBackgroundColor","clear");
	   	listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData,"listRowSelectionStyle","");
	   	listTitleFontColor = BT_strings.getStyleValueForScreen(screenData,"listTitleFontColor","#2F4F4F");
	   	listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData,"listRowSeparatorColor","#2F4F4F");
    	// Large devices get larger default sizes. Integer.parseInt throws if a style value is not
    	// a whole number.
    	if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
    		listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightLargeDevice","70"));
            listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightLargeDevice","60"));
            listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeLargeDevice","25"));
    	} else {
    		listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightSmallDevice","50"));
            listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightSmallDevice","50"));
            listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeSmallDevice","22"));
    	}
    	
    	// Get the listview objects
    	//Color the divider below the listview
    	View lastDivider;
    	// The view below the list gets the separator colour so the last row looks closed off like
    	// the others.
    	lastDivider = (View) thisScreensView.findViewById(R.id.listViewEnd);
    	lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
    	
    	myListView = (ListView) thisScreensView.findViewById(R.id.listView);
    	myListView.setOnScrollListener(this);
    	
    	//Make sure there are no scroll bars that can show up during fast scrolling
    	myListView.setVerticalScrollBarEnabled(false); 
    	myListView.setHorizontalScrollBarEnabled(false);
    	myListView.setFastScrollEnabled(false);
    	myListView.setSmoothScrollbarEnabled(false);
    	
    	// Create the adapters
    	childItemAdapter = new ChildItemAdapter();
    	// Attached while childItems is still empty. parseScreenData fills the array later and
    	// attaches the adapter again.
    	myListView.setAdapter(childItemAdapter);
    	
         // UserDefined Prevent All Scrolling Value
        preventAllScrolling = "1";
        if(preventAllScrolling.equalsIgnoreCase("1")) {
            // Do Nothing
        } else {
        }
        
    	// Set the custom background if it exists
    	if (listBackgroundColor.length() > 0) {
    		// The cache colour hint matches the background so rows are not drawn with a different
    		// colour while scrolling.
    		myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
    		myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
    	}
    	
    	// Add the custom row separators if neccessary
    	if (listRowSeparatorColor.length() > 0) {
    		// Each row divider is a one-pixel line in the separator colour.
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

        if (childItemAdapter == null) {
        	childItemAdapter = new ChildItemAdapter();
        }

        // saveAsFileName is empty only if onCreateView has not run, and parsing is skipped in that
        // case.
        if (saveAsFileName.length() > 1) {
        	if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
                String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
                parseScreenData(parseData);
        	} else {
        		// An empty string tells parseScreenData to read childItems from the screen's own
        		// JSON.
        		parseScreenData("");
        	}
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();

        if ((didCreate) && (didLoadData)) {
        	if ((selectedIndex > -1) && (myListView != null)) {
	        	// The saved index may point past the end if a reload produced fewer rows, so it is
	        	// checked against the current count first.
	        	if (myListView.getAdapter().getCount() > selectedIndex) {
	        		// Gives the list focus before moving the selection, and then places the
	        		// remembered row at the top.
	        		myListView.requestFocusFromTouch();
		        	myListView.setSelection(selectedIndex); //Move the listview to the selected item
		        	// The selected row is placed at the top of the list.
		        	myListView.setSelectionFromTop(selectedIndex, 0);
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
    
    
//**********************************************************************************
//Generic Methods
//**********************************************************************************
    
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stores the new scroll state first so isScrollCompleted sees the current values.
        this.currentScrollState = scrollState;
        this.isScrollCompleted();
    }
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.currentTotalItemCount = totalItemCount;
    }
    //Handle the scrolling complete code here
    public void isScrollCompleted() {
        // True when the last row is on screen. For example, a first visible item of 10 with 5
        // visible and 15 in total gives 15 >= 15.
        if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount) {
            if (this.currentVisibleItemCount > 0) {
            	
            }
        }
    }
    
    
//**********************************************************************************
//Screen data
//**********************************************************************************

    public void parseScreenData(String theJSONString){
    
     	try {
  	        
    		// Cleared first so that repeated loads from onStart do not add duplicate rows.
    		childItems.clear();
      
            JSONArray childItemsArray = null;
            // An empty string means the screen's own JSON is used. Otherwise the cached text is
            // parsed, and invalid JSON throws into the catch below.
            if (theJSONString.length() < 1) {
            	if (screenData.getJsonObject().has("childItems")) {
            		childItemsArray = screenData.getJsonObject().getJSONArray("childItems");
            	}
            } else {
            	JSONObject dataJSON = new JSONObject(theJSONString);
        		if (dataJSON.has("childItems")) {
            		childItemsArray = dataJSON.getJSONArray("childItems");
            	}
            }
            
        	// A missing or empty childItems array leaves the list empty and didLoadData unchanged.
        	if ((childItemsArray != null) && (childItemsArray.length() >= 1)) {
        		
        		//The first child item is used as the template for every update row
        		JSONObject tmpJson = childItemsArray.getJSONObject(0);
            		
            		// Only the selected athlete's serial number is used here. The rows themselves
            		// come from all updates the app holds for that serial number.
            		AthleteUpdate athleteUpdate = currentSelectedAthleteItem.getAthleteUpdate();
            		ArrayList<AthleteUpdate> updates = altenor_appDelegate.getAppDelegate().getAthleteUpdatesFromSerialNumber(athleteUpdate.getAthlete().getSerialNumber());
            		
            		if (updates != null)
                	{
            			// Each update becomes one row. Three updates give three items that share
            			// the template's itemId, itemType and JSON, so every row opens the same
            			// kind of screen.
            			for(int i=0; i<updates.size(); ++i) {
                    		AthleteUpdate update = updates.get(i);

                    		BT_item tmpItem = new BT_item();
                    		
                    		if (tmpJson.has("itemId")) {
	        					tmpItem.setItemId(tmpJson.getString("itemId"));
	        				}
	        				if (tmpJson.has("itemType")) {
	        					tmpItem.setItemType(tmpJson.getString("itemType"));
	        				}
	                		
	                		tmpItem.setJsonObject(tmpJson);
	                		tmpItem.setAthleteUpdate(update);
	                		
	                		childItems.add(tmpItem); //Add the item to the array list
                    	}
                	
                		didLoadData = true;
                	}
                	else
                	{
            			// A null update list shows an error dialog and leaves didLoadData false,
            			// so onResume does not try to restore a selection.
            			showSport(getString(R.string.errorTitle), 
                				getString(R.string.errorItems));
                	}
        	}
      
            
        } catch(Exception e) {
        	// Exceptions are only logged. The click handler, adapter and hideProgress steps below
        	// still run.
        	altenor_appDelegate.writeException(e);
        }
	   
        // Assign list item click handler
        AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	  
	   		  //Remember the selected row
	   		  selectedIndex = position;
	   		   
	   		  // The position maps straight onto childItems because the adapter reads that same
	   		  // array.
	   		  BT_item tappedItem = childItems.get(position);
	   		  String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithItemId","");
	   		  String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithNickname","");
	   		   
	   		  //Check whether this item has an associated screen
	   		  if (loadScreenWithItemId.equalsIgnoreCase("none")) {
	   			  //Do nothing if no screen is loaded
	   		  } else {
	   			   
	   			  BT_item tapScreenLoadObject = null;
	
	   			  //Check for a screen itemId
	   			  if ((loadScreenWithItemId.length() > 1) && (!loadScreenWithItemId.equalsIgnoreCase("none"))) {
	   				  tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);   
	   			  } else if (loadScreenWithNickname.length() > 1) {
	   				  tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
	   			  } else {

	   				  try {
	   					  // Without an itemId or nickname, a tap target is built from a fixed
	   					  // report-screen id, nickname and type. It carries the tapped item's JSON
	   					  // and is built only if that JSON has loadScreenObject.
	   					  if (tappedItem.getJsonObject().has("loadScreenObject")) {
	   						  tapScreenLoadObject = new BT_item();
	   						  String tapScreenWithItemId = "FGKKLURKAE659DD2D9672D8";
	   						  String tapScreenWithNickname = "Athlete Impact 3D Report";
	   						  String tapScreenWithType = "Athlete_vector3Dreport";
	                           	
	   						  tapScreenLoadObject.setItemId(tapScreenWithItemId);
	                           tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
	                           tapScreenLoadObject.setItemType(tapScreenWithType);
	                           tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());	   						  }
	   				  } catch(Exception e) {
           				altenor_appDelegate.writeException(e);
           			 }
	   			  }
		              		 
	   			  //Load the associated screen
	   			  if (tapScreenLoadObject != null) {
	   				  //Load the screen
	   				  loadScreenObject(tappedItem, tapScreenLoadObject);
	   			  } else {
	   				  //No associated screen to item
	   				  altenor_appDelegate.write("No screen is connected with this item: "+fragmentName); 
	   				  // Reached when neither lookup nor the loadScreenObject fallback produced a
	   				  // screen to open.
	   				  showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), 
	   						  altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected)); 
	   			  }
		 
	   		  }
		  	      
          } //End List item tapped
        };
        
        
        // Asign list row selection handler
        myListView.setOnItemClickListener(listItemClickHandler);
        // Reattaching the adapter makes the list read the refilled childItems.
        myListView.setAdapter(childItemAdapter);
        
        //Make sure the list scrolls back to the original item after reloading the items
        myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
        myListView.invalidate();
        
        // Closes the progress indicator that refreshScreenData may have opened.
        hideProgress();
        
    }
      
    /**
     * Only opens the progress indicator here. It is closed at the end of parseScreenData.
     */
    public void refreshScreenData(){
		//Run the progress dialog to load the data
    	showProgress(null,null);
    }
    
    
    /**
     * List item Adapter
     * 
     */
    class ChildItemAdapter extends BaseAdapter {
        public ChildItemAdapter()  {}
        public int getCount() {
            return childItems.size();
        }
        public Object getItem(int position) {
            // A position equal to the size yields null here and -1 from getItemId rather than an
            // index error.
            return position == childItems.size() ? null : childItems.get(position);
        }
        public long getItemId(int position) {
            return position == childItems.size() ? -1 : childItems.get(position).getItemIndex();
        }

        /**
         * Builds the row text on each call from the item's AthleteUpdate, for example "First Last
         * #7 - date - Max G-Force: 85.2 - Duration: 13ms".
         */
        public View getView(int position, View convertView, ViewGroup parent) { 
        	View rowView = convertView;
        	
        	BT_item tmpItem = childItems.get(position);
            String dateText = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
            String title = tmpItem.getAthleteUpdate().getAthlete().getFirstName();

    		// The full name is used only when the first name is not blank. Otherwise the row is
    		// labelled with the athlete's serial number.
    		if(title != null && title.trim().length() > 0)
    		{
    			String lastname = tmpItem.getAthleteUpdate().getAthlete().getLastName();
    			if(lastname != null && lastname.length() > 0)
    				title += " " + lastname;
    			// The number is added only when it is present and positive, so 0 or null leaves
    			// the title without "#".
    			Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
    			if(number != null && number > 0)
    				title += " #" + number.toString();
    		}
    		else
    			title = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();

			title += " - " + dateText;
			title += " - " + "Max G-Force: " + tmpItem.getAthleteUpdate().getMaxLinearForce();
			float duration = tmpItem.getAthleteUpdate().getDuration();
			// The duration is multiplied by 1000 and rounded to zero decimal places, half up, so
			// 0.0126 gives 12.6 and then 13 ms.
			int durationMS = (int) round(duration * 1000, 0, BigDecimal.ROUND_HALF_UP);
			title += " - " + "Duration: " + durationMS + "ms";
        	
        	// A recycled row view is reused when the list supplies one. Otherwise the item layout
        	// is inflated.
        	if (rowView == null) {
            	LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	rowView = inflater.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple_item, parent, false);
            }
        	
        	TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
    
        	titleView.setTextSize(listTitleFontSize);
     		// Every row uses the same listRowHeight.
     		titleView.setHeight(listRowHeight);
             
            // The tag keeps the row's item on the view itself.
            rowView.setTag(tmpItem);
            
            //Set the title color
            if (listTitleFontColor.length() > 0) {
            	// Applied only when a colour string is set. The style default is a non-empty
            	// colour.
            	titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
            }
    	 	
    	 	//Set the title font size
    	 	if (listTitleFontSize > 0) {
    	 		titleView.setTextSize(listTitleFontSize); 
    	 	}

            titleView.setText(title);
            
            return rowView;

        } // End getView
    }


}
