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

public class BT_screen_vectorReportImpactsListSimple extends BT_fragment implements AbsListView.OnScrollListener {

    boolean			 didCreate = false;
    boolean			 didLoadData = false;
	ArrayList<BT_item> childItems = null;
	ListView		 myListView = null;
	int					selectedIndex = -1;
	int				currentFirstVisibleItem = -1;
	int				currentVisibleItemCount = -1;
	int				currentTotalItemCount = -1;
	int				currentScrollState = -1;
	ChildItemAdapter    childItemAdapter = null;
	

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		
		String tmpStyleValue = "";
		JSONObject tmpJson = null;
		
		// setup our screen data and layout content
		View	thisScreensView = inflater.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple, container, false);
		// parseScreenData reads the athlete update from this item, so it must be set before
		// onStart parses.
		currentSelectedAthleteItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		
		childItems = new ArrayList<BT_item>();
		tmpJson = screenData.getJsonObject();	
		dataURL 				= BT_strings.getJsonPropertyValue(tmpJson, "dataURL", "");
		// name of the cached data file for this screen
		saveAsFileName = screenData.getItemId() + "_screenData.txt";

		// remove any file that is in the cache
		if(dataURL.length() < 1){
			// With no dataURL, any cached file is removed so that onStart falls back to the
			// screen's own JSON.
			BT_fileManager.deleteFile(saveAsFileName);
		}

		// check to see if there is a preventAllScrolling value in the screen object
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		
		listBackgroundColor           = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor        = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle         = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		listTitleFontColor            = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor			= BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
			
		// check to see if they want to use the standard height or are using a large height value
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()){
			tmpStyleValue = BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70");
			// Integer.parseInt throws NumberFormatException if a style value is not a whole
			// number.
			listRowHeight = Integer.parseInt(tmpStyleValue);
			tmpStyleValue = BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60");
			listTitleHeight = Integer.parseInt(tmpStyleValue);	
		    tmpStyleValue = BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25");
			listTitleFontSize = Integer.parseInt(tmpStyleValue);			 
		}else{
			tmpStyleValue = BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50");
			listRowHeight = Integer.parseInt(tmpStyleValue);
			tmpStyleValue = BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50");
			listTitleHeight = Integer.parseInt(tmpStyleValue);	
			tmpStyleValue = BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22");
			listTitleFontSize = Integer.parseInt(tmpStyleValue);			 
		}	
		
		// use the separator color to color the end of the list
		View listViewEnd = thisScreensView.findViewById(R.id.listViewEnd);
		listViewEnd.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));

		myListView = (ListView) thisScreensView.findViewById(R.id.listView);
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
		
		childItemAdapter = new ChildItemAdapter();              
		myListView.setAdapter(childItemAdapter);	
		
		
		preventAllScrolling = "1";
		
		preventAllScrolling.equalsIgnoreCase("1");
		
		if(listBackgroundColor.length() > 0){
			// use the background color as the cache color hint so rows draw correctly while scrolling
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		if(listRowSeparatorColor.length() > 0){
			// The divider is 1 pixel high in the separator color, the same color as the
			// end-of-list view.
			ColorDrawable color = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(color);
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
		
		// The adapter is normally created in onCreateView. This covers the case where it is not
		// yet set.
		if(this.childItemAdapter == null){
			this.childItemAdapter = new ChildItemAdapter();
		}
		
		//  check here for a saved file that is cached locally - if it exists then the data has already been 'parsed'
		if(saveAsFileName.length() > 1){
			if(BT_fileManager.doesCachedFileExist(saveAsFileName)){
				// load the local file contents and parse here
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);			
				// The cached text must hold a JSON object with a "childItems" array. Otherwise no
				// rows are built.
				parseScreenData(parseData);
			}else{	
				// no cached data, parse from the screen's own JSON
				parseScreenData("");
			}				
		}
		  		
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
		
		// This runs only after the view exists, data has loaded and a row was tapped.
		// selectedIndex is set only by the click handler.
		if(didCreate && didLoadData && (selectedIndex > -1) && (myListView != null) && (myListView.getAdapter().getCount() > selectedIndex)){
			// scroll listview to the current selected index passed back from childscreen
			// -- use both because the item needs to be focused or selected but then needs to be scrolled
			myListView.requestFocusFromTouch();
			myListView.setSelection(selectedIndex);	
			// The second argument is the pixel offset from the top of the list, so an offset of 0
			// puts the tapped row at the top where it stays visible.
			myListView.setSelectionFromTop(selectedIndex, 0);				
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
		currentScrollState = scrollState;
		isScrollCompleted();
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// These values are kept so that parseScreenData can restore the scroll position after
		// rebuilding the rows.
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}

	public void isScrollCompleted() {
	    if ((currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount) && currentVisibleItemCount > 0) {
	    }
	}
	

	
	public void parseScreenData(String theJSONString){
		
		try{
			
			// Cleared first so that running onStart again rebuilds the rows instead of adding them
			// twice.
			childItems.clear();
			
			JSONObject tmpJson = null;
			JSONArray tmpArray = null;
			
			if(theJSONString.length() < 1){
				// store the JSON from the parent node
				if(screenData.getJsonObject().has("childItems")){
					tmpArray = screenData.getJsonObject().getJSONArray("childItems");
				}
				
			}else{
				// store the JSON from the parent node
				JSONObject rootJSON = new JSONObject(theJSONString);
				if(rootJSON.has("childItems")){
					tmpArray = rootJSON.getJSONArray("childItems");
				}
			}
			 
			// build one list row per athlete update, using the first child item as a template
			if(tmpArray != null && tmpArray.length() >= 1){
				
				// Every row shares this first child item's JSON, with the same itemId, itemType
				// and load settings. Only the attached athlete update differs from row to row.
				tmpJson = tmpArray.getJSONObject(0);
				
				AthleteUpdate currentAthleteUpdate = currentSelectedAthleteItem.getAthleteUpdate();
				// There is one row per stored update for this athlete's serial number. An empty
				// list gives an empty screen but still counts as loaded.
				ArrayList<AthleteUpdate> updates = altenor_appDelegate.getAppDelegate().getAthleteUpdatesFromSerialNumber(currentAthleteUpdate.getAthlete().getSerialNumber());
				
				if(updates != null){
					
					for (int i=0; i < updates.size(); i++)
					{
						AthleteUpdate update = updates.get(i);
	
						BT_item tmpItem = new BT_item();

						String tmpValue = "";
						// populate the item object
						if(tmpJson.has("itemId")){
							tmpValue = tmpJson.getString("itemId");
							tmpItem.setItemId(tmpValue);
						}
						
						if(tmpJson.has("itemType")){
							tmpValue = tmpJson.getString("itemType");
							tmpItem.setItemType(tmpValue);
						}
						
						tmpItem.setJsonObject(tmpJson);
						tmpItem.setAthleteUpdate(update);
	
						childItems.add(tmpItem);
					}
					
					didLoadData = true;
				}else{
					// With no update list, didLoadData stays false, so onResume does not restore
					// the scroll position.
					showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
				}
			}			
			
		}catch(Exception myExcept){
			altenor_appDelegate.writeException(myExcept);
		}
			
		// handle onClick listItems
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() 
		{ 
			@Override 
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
				selectedIndex = position;
				BT_item tapItem = childItems.get(position);
			
				String loadScreenItemId = BT_strings.getJsonPropertyValue(tapItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenNickname = BT_strings.getJsonPropertyValue(tapItem.getJsonObject(), "loadScreenWithNickname", "");
				BT_item tapScreenLoadObject = null;
				
				// check to see if anything is set up to load
				if(loadScreenItemId.equalsIgnoreCase("none")){
					return;
				}else{												
					// Values of one character or less are ignored, the same as an empty value.
					if(loadScreenItemId.length() > 1 && !loadScreenItemId.equalsIgnoreCase("none")){
						// try to attach loaded data to a screen with this itemId
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenItemId);
						
					}else if(loadScreenNickname.length() > 1 ){
						// try to attach loaded data to a screen object with this nickname
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenNickname);
						
					}else{
						
						try{
							// The detail screen is built only when the row JSON has a
							// "loadScreenObject" key. Without it the tap shows the "no screen
							// connected" error.
							if(tapItem.getJsonObject().has("loadScreenObject")){
								tapScreenLoadObject = new BT_item();

								// use the default impact detail screen				
								String tmpItemId = "MSFGHTRKAE659DD2D9672D8";
								String tmpItemNickname  = "Athlete Impact Detail Report";
								String tmpItemType = "Athlete_vectorreport";
								
								tapScreenLoadObject.setItemId(tmpItemId);
								tapScreenLoadObject.setItemNickname(tmpItemNickname);
								tapScreenLoadObject.setItemType(tmpItemType);
								// Because the JSON is shared, the athlete update on tapItem is
								// what tells the detail screen which impact to show.
								tapScreenLoadObject.setJsonObject(tapItem.getJsonObject());
			 				}
						}catch(Exception myExcept){
							altenor_appDelegate.writeException(myExcept);
						}	
					}
					
					if(tapScreenLoadObject != null){
						loadScreenObject(tapItem, tapScreenLoadObject);
						
					}else{
	
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
					
					return;
				}					 
			}
		}; 			
							
		// add the handler to the listview
		myListView.setOnItemClickListener(listItemClickHandler); 
				
		myListView.setAdapter(childItemAdapter);	
		// This restores the first visible row recorded by onScroll.
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
		myListView.invalidate();

		// This pairs with the progress shown by refreshScreenData.
		this.hideProgress();

	}
    
	
	public void refreshScreenData(){
		
		showProgress(null, null);
	   
	}

	
	
	class ChildItemAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return childItems.size();
		}

		@Override
		public Object getItem(int position) {
			
			// A position one past the end returns null instead of throwing.
			if(position == childItems.size()){
				return null;
			}else{			
				return childItems.get(position);
			}
		}

		@Override
		public long getItemId(int position) {			
			// A position one past the end returns -1 instead of throwing.
			if(position == childItems.size()){
				return -1;
			}else{		
				return childItems.get(position).getItemIndex();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			
			BT_item tmpItem = childItems.get(position);
			
			
			String date1 = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			String stringOutput = null;
			String firstName  = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// A blank first name falls back to the serial number. The last name and jersey number
			// are added only when a first name exists. For example, "Sam", "Lee" and 7 give "Sam
			// Lee #7".
			if (firstName == null || firstName.trim().length() <= 0)
			{
				firstName = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			else
			{
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if (lastName != null && lastName.length() > 0)
				{				
					firstName += " " + lastName;
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// A number of zero or below is treated as no number.
				if (number != null && number > 0)
				{
					firstName += " " + "#" + number.toString();
				}
			}
			stringOutput = firstName + " - " + date1;
			// Max G-Force
			stringOutput = stringOutput + " - " + "Max G-Force: " + tmpItem.getAthleteUpdate().getMaxLinearForce();
			float durationF = tmpItem.getAthleteUpdate().getDuration();
			// duration is stored in seconds, shown in milliseconds
			int duration = (int)round(durationF * 1000.0F, 0,BigDecimal.ROUND_HALF_UP);
			stringOutput = stringOutput + " - " + "Duration: " + duration + "ms";
			
			// Rows are recycled. Text, size and color are set again on every call so that a reused
			// row does not show the old values.
			if(v == null){
				// create a new view of my layout and inflate it in the row
				LayoutInflater vi = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple_item, parent, false); 
			}
			
			// setup title label
			TextView titleView = (TextView) v.findViewById(R.id.titleView);	
			// setTextSize(float) takes scaled pixels (sp), while setHeight takes plain pixels.
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);            
			
			// The tag lets row views be mapped back to their item.
			v.setTag(tmpItem);
			
            // check to see if you need to color the font
			if(listTitleFontColor.length() > 0){
				// then set the color on the field
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}
			
            // check to see if you need to change the font size
			if(listTitleFontSize > 0){
				// then change the font size
				titleView.setTextSize(listTitleFontSize);
			}
			
			titleView.setText(stringOutput);
			
			return v;
		}
		
	}			
}
