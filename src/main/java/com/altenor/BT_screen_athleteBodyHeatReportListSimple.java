/*
 * Shows a list with one row for each athlete update held by the team roster, styled from the
 * screen's settings. onCreateView reads sizes and colors and builds the ListView with an adapter
 * over the shared childItems list. onStart then fills that list from the cached JSON file or from
 * the screen's own JSON, using the first child item as the template for every row, and attaches a
 * click handler that opens a linked screen. onCreateView must run before onStart, because
 * parseScreenData uses myListView and childItems, which are created there.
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

public class BT_screen_athleteBodyHeatReportListSimple extends BT_fragment implements AbsListView.OnScrollListener{		
	
	/**
	 * Both flags must be true before onResume restores the selected row; didLoadData is set only
	 * when the roster returned a list of updates.
	 */
	boolean didCreate = false;
	boolean didLoadData = false;
	ChildItemAdapter childItemAdapter;
	/**
	 * Filled by parseScreenData, then read by the adapter and by the click handler.
	 */
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	/**
	 * Row last tapped, or -1 before any tap; onResume scrolls back to it.
	 */
	int selectedIndex = -1;
	/**
	 * The scroll fields hold the latest values passed to onScroll and onScrollStateChanged, each
	 * -1 until the first callback.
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		
		View thisScreensView = inflater.inflate(R.layout.bt_screen_athletebodyheatreportlistsimple, container,false);			
		childItems = new ArrayList<BT_item>();				
		
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");	
		// Cache name built from the screen's item id, so an id of "abc" gives
		// "abc_screenData.txt".
		saveAsFileName = String.valueOf(screenData.getItemId()) + "_" + "screenData.txt";
		// With no dataURL, any cached file is deleted, so onStart takes the rows from the screen's
		// own JSON.
		if(dataURL.length() < 1){
			BT_fileManager.deleteFile(saveAsFileName);
		}		
		
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling","0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor","clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor","clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle","");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		
		// Each size is a style string parsed to an int; a non-numeric value makes Integer.parseInt
		// throw, and this method does not catch it.
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()){			
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));			
		}else{			
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));		
		}												
		
        //The bottom divider is a separate view, so it is colored here with the separator color
        View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
        lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
        
		myListView = (ListView) thisScreensView.findViewById(R.id.listView);
		// Registers this fragment so that onScroll and onScrollStateChanged receive the list's
		// scroll positions.
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
		childItemAdapter = new ChildItemAdapter();
		// The adapter is attached while childItems is still empty, so the list shows no rows until
		// parseScreenData fills it.
		myListView.setAdapter(childItemAdapter);
		
		preventAllScrolling = "1";
		if(preventAllScrolling.equalsIgnoreCase("1")){
		}
		
		if(listBackgroundColor.length() > 0){
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
			
		if(listRowSeparatorColor.length() > 0){
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));				
			myListView.setDivider(dividerColor);
			// Dividers between rows are one pixel high and use the separator color.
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
		// Rebuilds the adapter if it has none, before the data is parsed.
		if(childItemAdapter == null){
			childItemAdapter = new ChildItemAdapter();
		}
		//Load the data into a string
		if(saveAsFileName.length() > 1){
			if(BT_fileManager.doesCachedFileExist(saveAsFileName)){
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			}else{
				parseScreenData("");
			}
		}
	}			

    @Override
    public void onResume() {    
    super.onResume();    		

        // Scrolls the remembered row to the top only if it is still within the adapter's row
        // count.
        if(didCreate == true && didLoadData == true){
        		if(selectedIndex > -1 && myListView != null && myListView.getAdapter().getCount() > selectedIndex){
        			myListView.requestFocusFromTouch();//make sure list has focus
        			myListView.setSelection(selectedIndex);
        			// The selected row is placed at the top of the list.
        			myListView.setSelectionFromTop(selectedIndex, 0);
        			        			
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stores the new state, then runs the end-of-list test on the positions stored by
        // onScroll.
        currentScrollState = scrollState;
        isScrollCompleted();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.currentTotalItemCount = totalItemCount;
    }   
    
    public void isScrollCompleted() {
        // True when the last row is visible, for example first 10 plus visible 5 against a total
        // of 15.
        if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0) {
        	
        }
    }  
    
    /**
     * An empty string means that the screen's own JSON supplies childItems; any other string is
     * parsed as a JSON object.
     */
    public void parseScreenData(String theJSONString){
    	
    	try{
    		// Cleared first, so that each onStart rebuilds the rows rather than adding to them.
    		childItems.clear();    		
    		
    		JSONArray childArray = null;
        	if(theJSONString.length() < 1){             		
    			if(screenData.getJsonObject().has("childItems")){
    				childArray = screenData.getJsonObject().getJSONArray("childItems");
    			}    		
        	}else{
        		JSONObject jsonObject = new JSONObject(theJSONString);
        		if(jsonObject.has("childItems")){
        			childArray = jsonObject.getJSONArray("childItems");
        		}    			
        	} 
        	
        	if(childArray != null){
        		// Only element 0 is read; the rows differ only in the athlete update they carry.
        		if(childArray.length() >= 1){
        			//The first child item is used as the template for every athlete row
        			JSONObject tmpJson = childArray.getJSONObject(0);
        			
        			// One row per update, each holding the same template JSON object, so the row
        			// count equals the number of updates.
        			ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
        			if (updates != null) {
        				for (int i=0; i<updates.size(); i++) {
        					AthleteUpdate update = updates.get(i);
        					BT_item tmpItem = new BT_item();
        					if(tmpJson.has("itemId")){
        						tmpItem.setItemId(tmpJson.getString("itemId"));
        					}
        					if(tmpJson.has("itemType")){
        						tmpItem.setItemType(tmpJson.getString("itemType"));
        					}        					
        					tmpItem.setJsonObject(tmpJson);
        					tmpItem.setAthleteUpdate(update);
        					
        					childItems.add(tmpItem);
        				}
        				didLoadData = true;
        			} else {
        				// When the roster returns no list, an error is shown and didLoadData keeps
        				// its old value.
        				showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
        			}
        		}
        	}
    	}catch(Exception e){
    		// The exception is only logged; the click handler is still attached, and the list is
    		// still refreshed below.
    		altenor_appDelegate.writeException(e);
    	}		
		
		AdapterView.OnItemClickListener listClickHandler;
		{		
		listClickHandler = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {					
				// Remembered so that onResume can bring this row back into view.
				selectedIndex = position;				
				BT_item tappedItem = (BT_item) childItems.get(position);
				
				//Load with linked item id first, then nickname
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId","");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname","");
				
				// The value "none" turns off navigation for the row.
				if (loadScreenWithItemId.equalsIgnoreCase("none")) {
					return;
				} else {				
					BT_item tapScreenLoadObject = null;
					// An item id or nickname must be longer than one character; otherwise the next
					// option is tried.
					if (loadScreenWithItemId.length() > 1 && loadScreenWithItemId.equalsIgnoreCase("none") == false) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					}
					else if (loadScreenWithNickname.length() > 1) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					} else {
						try {
							// Used when the item has neither link but has a loadScreenObject key:
							// builds a screen object from the fixed id, nickname and type, with
							// the tapped item's JSON.
							if (tappedItem.getJsonObject().has("loadScreenObject")) {
								tapScreenLoadObject = new BT_item();
								
								String tapScreenWithItemId = "ERTU3577AB1AFAF06A0909C";
								String tapScreenWithNickname = "Athlete Body Heat Report";
								String tapScreenWithType = "Athlete_body_heatreport";
						
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());	
							}
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
					}
					
					// With no target found, the miss is logged and an error message is shown
					// instead.
					if (tapScreenLoadObject != null) {
						loadScreenObject(tappedItem, tapScreenLoadObject);						
					} else {
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);

						String errorTitle = altenor_appDelegate.getApplication().getString(R.string.errorTitle);
						String errorMessage = altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected);

						showSport(errorTitle, errorMessage);
					}
				}
			}					
		};
		
		//Attached the on item click listener to the list view
		myListView.setOnItemClickListener(listClickHandler);					
		}
	
		// Setting the adapter again makes the list reload from the rebuilt childItems.
		myListView.setAdapter(childItemAdapter);
		// Scrolls back to the first visible row that onScroll last stored.
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);				
		myListView.invalidate();
	
		//Now hide the progress control
		hideProgress();
    }		
    
    /**
     * Shows the progress indicator; hideProgress is called at the end of parseScreenData.
     */
    public void refreshScreenData(){
    	//Show progress
    	showProgress(null,null);
    }		
	
	//Custom Table Controller
	class ChildItemAdapter extends BaseAdapter {

		public ChildItemAdapter(){
		}
		
	@Override
	public int getCount() {
		return childItems.size();
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the row count returns null; other positions return the stored item.
		return position == childItems.size() ? null : childItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Uses the item's stored index as the id, or -1 for a position equal to the row count.
		return position == childItems.size() ? -1 : childItems.get(position).getItemIndex();
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;	
		
		// Builds the title from the athlete's fields, for example "Ana", "Ruiz", 7 and "Wing" give
		// "Ana Ruiz #7 | Position: Wing".
		BT_item tmpItem = (BT_item) childItems.get(position);
		String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
		if (titleText == null || titleText.trim().length() <= 0) {
			// With a blank first name, only the serial number is shown, and the other fields are
			// skipped.
			titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			
		} else {
			String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
			if (lastName != null && lastName.length() > 0) {
				titleText += " " + lastName;
			}
			Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
			// A null number or one of zero or less is left out of the title.
			if (number != null && number > 0) {
				titleText += " #" + number.toString();
			}
			String athletePosition = tmpItem.getAthleteUpdate().getAthlete().getPosition();
			if (athletePosition != null && athletePosition.length() > 0) {
				titleText += " | Position: " + athletePosition;
			}
		}
		
		// A recycled row view is reused; a new one is inflated only when the list passes none.
		if (rowView == null) {	
            LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.bt_screen_athletebodyheatreportlistsimple_item, parent, false);
		}
		
	    TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
	    // setTextSize takes sp units by default and setHeight takes pixels, so the style values
	    // are read in those units.
	    titleView.setTextSize(listTitleFontSize);
	    titleView.setHeight(listRowHeight);
			    
		// The row's item is stored on the view as its tag.
		rowView.setTag(tmpItem);		

				if(listTitleFontColor.length() > 0){
					titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));						    
				}
				
				if(listTitleFontSize > 0){
					titleView.setTextSize(listTitleFontSize);
				}
				
				titleView.setText(titleText);				
			return rowView;
		}
	}
}
