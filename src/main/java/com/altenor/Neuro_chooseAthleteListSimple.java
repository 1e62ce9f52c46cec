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

public class Neuro_chooseAthleteListSimple extends BT_fragment implements AbsListView.OnScrollListener
{
	boolean didCreate = false;
	boolean didLoadData = false;
	ChildItemAdapter childItemAdapter;
    ArrayList<BT_item> childItems = null;
    ListView myListView = null;
    /**
     * -1 means no row has been tapped yet.
     */
    int selectedIndex = -1;
    /**
     * The scroll fields stay -1 until the list first reports a scroll.
     */
    int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;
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

    // Called to have the fragment instantiate its user interface view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {	
    	// Inflate the layout for this fragment
    	View thisScreensView = inflater.inflate(R.layout.neuro_chooseathletelistsimple, container, false);
    	
    	// Update with the latest screen data held by the app
    	screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
    	// Initialize our arrays and fill with data already downloaded...
		childItems = new ArrayList<BT_item>();
  		
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
		
    	// If there is a pre-loaded data file, load that as our child items first
		saveAsFileName = this.screenData.getItemId() + "_screenData.txt";
		
		// Clear the cached screen data, because we didn't set a dataURL, so it wouldn't be cached anyway
		if(dataURL.length() < 1)
			BT_fileManager.deleteFile(saveAsFileName);

		// Is scrolling of 'any' sub-views disabled (this screens list and any lower level screens)
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
 		
		// Set the background color for the ListView and it's rows
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");		
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");    
   	
		// Set the list title colors and sizes for large and small devices
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		// Large-device defaults are 70/60/25 for row height, title height and font size;
		// small-device defaults are 50/50/22. Integer.parseInt throws NumberFormatException if a
		// style value is not a whole number.
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice())
		{
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
		}
		else
		{
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
		}
		
		// Display an end of line view
		View lastDivider = (View) thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		
        // Get a reference to the list view
        myListView = (ListView) thisScreensView.findViewById(R.id.listView);
        myListView.setOnScrollListener(this);
        myListView.setVerticalScrollBarEnabled(false);
        myListView.setHorizontalScrollBarEnabled(false);
        myListView.setFastScrollEnabled(false);
        myListView.setSmoothScrollbarEnabled(false);
        
  		// Show the child items in a list view
        childItemAdapter = new ChildItemAdapter();
 		// The adapter is attached while childItems is still empty; parseScreenData in onStart
 		// fills the list and attaches the adapter again to redraw it.
 		myListView.setAdapter(childItemAdapter);
 		
 		preventAllScrolling = "1";
 		preventAllScrolling.equalsIgnoreCase("1");
 		
		// Do we need to change the list cache background color.
		if(listBackgroundColor.length() > 0)
 		{
 			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
 			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
 		}
 		
 		// If we have a custom definition for the separator color, we should draw a divider
 		if(listRowSeparatorColor.length() > 0)
 		{
 			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
 			myListView.setDivider(dividerColor);
 			// A one-pixel divider in the separator color.
 			myListView.setDividerHeight(1);
 		}
 		
		didCreate = true;
    	return thisScreensView;
    }
    
    // Called when the fragment's activity has been created and this fragment's view hierarchy instantiated. 
    // It can be used, for example, to retrieve views from the activity with findViewById(int). 
    // This is called after onCreateView(LayoutInflater, ViewGroup, Bundle) and before onViewStateRestored(Bundle). 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {   	
      	super.onActivityCreated(savedInstanceState);
    }
    
    // Called when the Fragment is visible to the user.
    @Override
    public void onStart() 
    {
        super.onStart();
        
        // Make sure we have a list adapter
        if (childItemAdapter == null) 
        	childItemAdapter = new ChildItemAdapter();

        // Parse the cached screen data if there is any, otherwise the preloaded screen data
        if(saveAsFileName.length() > 1)
		{
	    	// A cached file, when present, takes priority over the preloaded screen data.
	    	if(BT_fileManager.doesCachedFileExist(saveAsFileName)) // We have some cached data we can parse
	    	{
	    		String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
	    		parseScreenData(parseData);
	    	}
	    	else // No cached data, so use the preloaded screen data
	    	{
	    		parseScreenData("");
	    	}
		}
    }
    
    // Called when the Fragment is visible to the user and actively running.
    @Override
    public void onResume() 
    {
        super.onResume();
        
		// Scroll to the selected item if it is below row zero and we have data
	    if(didCreate && didLoadData && selectedIndex > -1 && myListView != null && myListView.getAdapter().getCount() > selectedIndex) 
	    {
	    	myListView.requestFocusFromTouch();
	    	myListView.setSelection(selectedIndex);    	
	    	// The selected row is placed at the top of the list. This call comes after
	    	// setSelection, so its position is the one that holds.
	    	myListView.setSelectionFromTop(selectedIndex, 0);
   	    }
    }

    // Called when the Fragment is no longer resumed.
    @Override
    public void onPause() 
    {
        super.onPause();
    }
    
    // Called when the Fragment is no longer started.
    @Override
    public void onStop() 
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
    	// Do any final cleanup here before exiting
    	super.onDestroy();        
    	onSaveInstanceState(null);
    }
    
    // Called to ask the fragment to save its current dynamic state, so it can later be reconstructed in a new instance if its process is restarted. 
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);    	
    }    
    
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
    {
		currentScrollState = scrollState;
		isScrollCompleted();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}
	
	public void isScrollCompleted() 
	{
	    if(((currentFirstVisibleItem + currentVisibleItemCount) >= currentTotalItemCount) && (currentVisibleItemCount > 0))
	    {
	    }
	}    
    
   public void parseScreenData(String theJSONString)
	{  	
   	try
    	{   		

    		// Get the JSONArray in the response which represents the child items for this screen from preloaded json or a JSON string given to us.
    		JSONArray jsonChildItems = null;
    		// Cleared first, so each parse from onStart replaces the rows instead of appending. If
    		// parsing throws part way, the exception is only logged and the rows added so far
    		// stay; the click handler and adapter below are still set.
    		childItems.clear();
    		// An empty string means "use the preloaded screen JSON"; anything else is parsed as a
    		// JSON object with its own childItems.
    		if(theJSONString.length() < 1)
    		{
	    		if(screenData.getJsonObject().has("childItems"))
	    			jsonChildItems = screenData.getJsonObject().getJSONArray("childItems");
    		}
    		else
    		{
    			JSONObject jsonObject = new JSONObject(theJSONString);
    			if(jsonObject.has("childItems"))
    				jsonChildItems = jsonObject.getJSONArray("childItems");
    		}

    		if(jsonChildItems != null)
    		{
    			int numChildItems = jsonChildItems.length();
    			
    			// The first child item is used as the template for one row per athlete
    			if(numChildItems >= 1)
    			{
	    			// Only the first child item is read, as a row template; any further entries in
	    			// childItems are ignored. One row is built per unique athlete update in the
	    			// team roster.
	    			JSONObject tmpJson = jsonChildItems.getJSONObject(0);	    			

	    			// Get the array of athletes in this teams roster
	    			altenor_appDelegate altenorDelegate = altenor_appDelegate.getAppDelegate();
	    			ArrayList<AthleteUpdate> theUpdates = altenorDelegate.getTeamRoster().getAthleteUniqueUpdates();     	
	    			// A null roster leaves the list empty and shows the error dialog. An empty,
	    			// non-null roster gives an empty list without an error.
	    			if(theUpdates != null)
	    			{  	    			
		    			for(int i = 0; i < theUpdates.size(); i++)
	                    {
		    				AthleteUpdate update = theUpdates.get(i);
		    				BT_item tmpItem = new BT_item();
		    				if(tmpJson.has("itemId")) tmpItem.setItemId(tmpJson.getString("itemId"));
		    				if(tmpJson.has("itemType")) tmpItem.setItemType(tmpJson.getString("itemType"));
		    				// Every row is handed the same template JSON object; rows differ only
		    				// by the athlete update attached below, which the adapter uses for the
		    				// title and the tap handler passes on.
		    				tmpItem.setJsonObject(tmpJson);
		    				tmpItem.setAthleteUpdate(update);
		    				childItems.add(tmpItem);
	                    }
	    				// Only set when roster updates exist. It gates the selection restore in
	    				// onResume, so an empty or failed load never scrolls.
	    				didLoadData = true;
	    			}
	    			else
	    				showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
    			}
    		}
    	}
	    catch(Exception e)
	    {
	    	altenor_appDelegate.writeException(e);
	    }
    	
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{	
				// Mark this item as selected
				selectedIndex = position;
				// Position indexes childItems directly, because the adapter is backed by that same
				// list.
				BT_item tappedItem = childItems.get(position);
				
				// Check for an item id to show
				BT_item tapScreenLoadObject = null;
				// Lookup order: "none" does nothing, then the item id, then the nickname, then the
				// loadScreenObject fallback. Ids and nicknames of one character are ignored,
				// because the checks require a length above 1.
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
				
				// Do nothing if the item is explicitly connected to no screen
				if(!loadScreenWithItemId.equalsIgnoreCase("none"))
				{					
					// Look up the screen by item id, then by nickname
					if(loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none"))
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					else if(loadScreenWithNickname.length() > 1)
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					else
					{
						try
				    	{
							if(tappedItem.getJsonObject().has("loadScreenObject"))
							{
								// Create the ScreenData object for the screen to be used when the user taps the starter button
								tapScreenLoadObject = new BT_item();
				    			// With no item id or nickname to look up, a row whose JSON has
				    			// "loadScreenObject" opens the fixed test screen defined here. It
				    			// carries the tapped row's JSON and athlete update.
				    			String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
				    			String tapScreenWithNickname = "Start New Test";
				    			String tapScreenWithType = "Neuro_mainTest";
				    			tapScreenLoadObject.setItemId(tapScreenWithItemId);
				    			tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
				    			tapScreenLoadObject.setItemType(tapScreenWithType);
				    			tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
				    			tapScreenLoadObject.setAthleteUpdate(tappedItem.getAthleteUpdate());
							}
				    	}
					    catch(Exception e)
					    {
					    	altenor_appDelegate.writeException(e);
					    }
					}
					
					// Check if we have a screen data object we can load
					if(tapScreenLoadObject != null)
						loadScreenObject(tappedItem, tapScreenLoadObject);					
					else
					{		
						// Click Item: No action!
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}	
			}			
		};

		// Set the click listener for the action when an item is tapped
        myListView.setOnItemClickListener(listItemClickHandler);
        
        // Do a data refresh now (immediately)
 		myListView.setAdapter(childItemAdapter);
 		
 		// Make sure we are at the correct location we were scrolled to last
 		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
 		
 		// Invalidate the data being displayed and request that it be redrawn (should not be a background thread either)
 		myListView.invalidate();
 		
 		// Dismiss any progress dialogs
 		hideProgress();
	}
  
    public void refreshScreenData()
	{
    	// The progress shown here is dismissed at the end of parseScreenData.
    	showProgress(null, null);
	}
    
  class ChildItemAdapter extends BaseAdapter
	{  
  	    public int getCount() 
  	    {
  	        return childItems.size();
  	    }
  
  	    public Object getItem(int position) 
  	    {
  			// Only one past the end is guarded; any other out-of-range position throws from
  			// ArrayList.get.
  			if(position == childItems.size())
  	          return null;
  	        
  	        return childItems.get(position);
  	    }
  
  	    public long getItemId(int position) 
        {
  	    	if (position == childItems.size())
  	            return -1;
  	        
  	        // The id comes from the item's index, not from its list position.
  	        return childItems.get(position).getItemIndex();
  	    }
  	    
  	    public View getView(int position, View convertView, ViewGroup parent) 
        {   
			View rowView = convertView;

			// Rows must have an athlete update with an athlete, since every title is read from it.
			BT_item tmpItem = childItems.get(position);

			// Build the row title from the athlete's name, number and position, or the serial number if there is no name
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// A blank first name (after trimming) falls back to the serial number. Otherwise last
			// name, number and position are appended when present. For example, first "A", last
			// "B", number 7 and position "C" give "A B #7 | Position: C". A number of 0 or below
			// is left out.
			if(titleText == null || titleText.trim().length() < 1)
			{
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			else
			{
				String athleteText = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(athleteText != null && athleteText.length() > 0)
					titleText += " " + athleteText;
				
				Integer athleteNumber = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				if(athleteNumber != null && athleteNumber > 0)
					titleText += " #" + athleteNumber.toString();
				
				athleteText = tmpItem.getAthleteUpdate().getAthlete().getPosition();
				if(athleteText != null && athleteText.length() > 0)
					titleText += " | Position: " + athleteText;
			}
			
    		// Use a layout file for each row if we have no row has been created for this position
			if(rowView == null) 
			{							    
				// Rows are inflated only when no recycled view is given. Text, size, height, color
				// and tag are set on every call, so a reused row never keeps another athlete's
				// values.
				LayoutInflater vi = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = vi.inflate(R.layout.neuro_chooseathletelistsimple_item, parent, false);
	    	}
			
			// Set the display text
			TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
			// TextView.setTextSize(float) takes scaled pixels, while setHeight takes raw pixels.
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			// The tag holds the row's item.
			rowView.setTag(tmpItem);
								
			// Do we need to override the font color design time value
			if(listTitleFontColor.length() > 0)
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));

			// Do we need to override the font size design time value
			if(listTitleFontSize > 0)
				titleView.setTextSize(listTitleFontSize);

			titleView.setText(titleText);

			// Return the view object so it will be displayed
  	        return rowView;
   	    }

  	 } // End of ChildItemAdapter
  
}
