/*
 * Shows a list screen with one row per athlete update taken from the team roster, and opens a
 * report screen when a row is tapped. onCreateView reads the screen's style values and sets up the
 * ListView and its adapter. onStart then passes either the cached JSON or an empty string to
 * parseScreenData. parseScreenData rebuilds the shared childItems list, installs the tap handler
 * and reattaches the adapter, which builds each row's title from the athlete's details. The row
 * index tapped is kept in selectedIndex, and onResume scrolls back to it.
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

public class BT_screen_athleteImpactDirectionReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {

	/**
	 * Reads childItems directly, so its row count changes as soon as parseScreenData rebuilds that
	 * list.
	 */
	ChildItemAdapter childItemAdapter;
	boolean didCreate = false;
	/**
	 * Set only when the roster returned a non-null update list; onResume needs both this and
	 * didCreate before it restores the selection.
	 */
	boolean didLoadData = false;
	/**
	 * One BT_item per athlete update, filled by parseScreenData and read by the adapter and the
	 * tap handler.
	 */
	ArrayList<BT_item> childItems = null;

	ListView myListView = null;
	/**
	 * Stays -1 until a row is tapped, which tells onResume there is no selection to restore.
	 */
	int selectedIndex = -1;
	
	/**
	 * Filled by onScroll; each stays -1 until the list reports its first scroll callback.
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
	/**
	 * Row height goes to TextView.setHeight, which takes pixels; the font size goes to
	 * setTextSize, which takes scaled pixels.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		//first save a reference to this screen's view, we need that later
		View thisScreensView = inflater.inflate(R.layout.bt_screen_athleteriskassessmentreportlistsimple, container, false);		
		
		// A fresh list on every view creation, so rows from an earlier view are not carried over.
		childItems = new ArrayList<BT_item>();
		
		//get the data URL and the cache file name; without a data URL any cached file is deleted
		this.dataURL = BT_strings.getJsonPropertyValue(this.screenData.getJsonObject(), "dataURL", "");
		// For a screen whose item id is "abc", the cache file is "abc_screenData.txt".
		this.saveAsFileName = this.screenData.getItemId() + "_screenData.txt";
		if(this.dataURL.length() < 1)
			BT_fileManager.deleteFile(this.saveAsFileName);
		
		this.preventAllScrolling = BT_strings.getStyleValueForScreen(this.screenData, "preventAllScrolling", "0");
		this.listBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listBackgroundColor", "clear");
		this.listRowBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowBackgroundColor", "clear");
		this.listRowSelectionStyle = BT_strings.getStyleValueForScreen(this.screenData, "listRowSelectionStyle", "");
		this.listTitleFontColor = BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontColor", "#2F4F4F");
		this.listRowSeparatorColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowSeparatorColor", "#2F4F4F");		
		
		// Large devices default to a row height of 70, a title height of 60 and a font size of 25;
		// small devices default to 50, 50 and 22. A non-numeric style value makes Integer.parseInt
		// throw here, and nothing in this method catches it.
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()){
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightLargeDevice", "70"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightLargeDevice", "60"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeLargeDevice", "25"));
		}else{
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightSmallDevice", "50"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightSmallDevice", "50"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeSmallDevice", "22"));
		}
        
		//set the listRowSeparatorColor for the other "pretty" line        
		View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(this.listRowSeparatorColor));
				
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
		
        // The adapter is attached while childItems is still empty, so the list shows no rows until
        // parseScreenData runs.
        childItemAdapter = new ChildItemAdapter();
        myListView.setAdapter(childItemAdapter);
		
	    preventAllScrolling = "1";
	    
	    this.preventAllScrolling.equalsIgnoreCase("1");
            	
        // The default value "clear" is non-empty, so this branch runs unless a style sets the
        // value to an empty string.
        if(listBackgroundColor.length() > 0){
        	myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
        	myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
        }
        
        if(listRowSeparatorColor.length() > 0){
        	// The divider is one pixel high and uses the same color as the listViewEnd line.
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
				
		if(this.childItemAdapter == null)
			this.childItemAdapter = new ChildItemAdapter();
		
		//parse the cached data if there is any, otherwise the screen's own data
		if(this.saveAsFileName.length() > 1){
			if(BT_fileManager.doesCachedFileExist(this.saveAsFileName)){
				String theJSONString = BT_fileManager.readTextFileFromCache(this.saveAsFileName);
				parseScreenData(theJSONString);
			}else{
				// An empty string makes parseScreenData read childItems from the screen's own
				// JSON.
				parseScreenData("");
			}
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// The selection is restored only when an index is still in range. For example, with 5 rows
		// a selectedIndex of 5 is skipped.
		if(didCreate && didLoadData)
			if(selectedIndex > -1)
				if(this.myListView != null)
					if(this.myListView.getAdapter().getCount() > this.selectedIndex){
						this.myListView.requestFocusFromTouch();
						this.myListView.setSelection(this.selectedIndex);
						// The selected row is placed at the top of the list.
						this.myListView.setSelectionFromTop(this.selectedIndex, 0);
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
	
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.currentScrollState = scrollState;
		this.isScrollCompleted();
	}

	
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
		this.currentTotalItemCount = totalItemCount;
	}
	
	
	/**
	 * True once the last visible row reaches the end of the list. For example, first visible 10
	 * plus 5 visible is at least a total of 15, and at least one row must be visible.
	 */
	public void isScrollCompleted() {
		if((this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount) && this.currentVisibleItemCount > 0){				
		}
	}

	
	public void parseScreenData(String theJSONString){
		
		try{
			
			// Clearing first stops a second onStart from adding every athlete row twice.
			this.childItems.clear();
			JSONArray jArray = null;
			
			if(theJSONString.length() < 1){
				if(this.screenData.getJsonObject().has("childItems"))
					jArray = this.screenData.getJsonObject().getJSONArray("childItems");
			}else{
				JSONObject tmpJsonObject = new JSONObject(theJSONString);
				if(tmpJsonObject.has("childItems"))
					jArray = tmpJsonObject.getJSONArray("childItems");
			}
			
			if(jArray != null)
			if(jArray.length() >= 1){

				JSONObject tmpJson = jArray.getJSONObject(0);// the first row serves as template for every athlete row
				
				// Each athlete update becomes one row built from the same template. With 3 updates
				// there are 3 items that share one itemId, itemType and JSONObject instance, and
				// differ only in the attached AthleteUpdate.
				ArrayList<AthleteUpdate> athleteUpdates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
											
				if(athleteUpdates != null){
					for(int i=0; i<athleteUpdates.size(); i++){
						AthleteUpdate athleteUpdate =  athleteUpdates.get(i);					
						
						BT_item tmpItem = new BT_item();
						
						if(tmpJson.has("itemId"))
							tmpItem.setItemId(tmpJson.getString("itemId"));
						if(tmpJson.has("itemType"))
							tmpItem.setItemType(tmpJson.getString("itemType"));									

						tmpItem.setJsonObject(tmpJson);
						tmpItem.setAthleteUpdate(athleteUpdate);
						this.childItems.add(tmpItem);							

					}
					this.didLoadData = true;
				}else{
					// With no update list, an error is shown and didLoadData stays false, so no
					// selection is restored later.
					showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
				}
			}
	    }catch(Exception e){
	    	// Any failure, including malformed cached JSON, is logged. The code below still runs,
	    	// so the tap handler and adapter are set up with whatever rows were added before the
	    	// failure.
	    	altenor_appDelegate.writeException(e);
	    }

		
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        
				// Kept so that onResume can scroll back to this row when the screen returns.
				selectedIndex = position;
				
				BT_item selectedChildItem = childItems.get(position);
				//the screen to load is given by item id or by nickname
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(selectedChildItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(selectedChildItem.getJsonObject(), "loadScreenWithNickname", "");
				// A value of "none" turns off tapping for the row; nothing is loaded and no error
				// is shown.
				if(loadScreenWithItemId.equalsIgnoreCase("none")== false){
					BT_item tapScreenLoadObject = null;
					// The item id takes priority over the nickname. Either value must be longer
					// than one character to be used.
					if(loadScreenWithItemId.length() > 1 && loadScreenWithItemId.equalsIgnoreCase("none") == false)
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					else if(loadScreenWithNickname.length() > 1)
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					else{
						try{
							// When neither an id nor a nickname is given, the fixed report screen
							// below is built only if the row JSON contains a loadScreenObject key.
							if(selectedChildItem.getJsonObject().has("loadScreenObject")){
								//FOR THE HARD CODE, THIS IS THE "ATHLETE IMPACT DIRECTION REPORT" SCREEN
								String tapScreenWithItemId = "JHORWYSYAE659DD2D9672D8";
								String tapScreenWithNickname = "Athlete Impact Direction Report";
								String tapScreenWithType = "Athlete_impact_directionreport";
								
								tapScreenLoadObject = new BT_item();
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								
								//pass the tapped row's JSON along to the loaded screen
								tapScreenLoadObject.setJsonObject(selectedChildItem.getJsonObject());
							}
						}catch(Exception e){
							altenor_appDelegate.writeException(e);
						}
					}

					if(tapScreenLoadObject != null)
						loadScreenObject(selectedChildItem, tapScreenLoadObject);
					else{
						// Reached when no id, nickname or loadScreenObject key produced a target
						// screen.
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);								
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
						return;
					}
				}
								
			}
		};

		
		this.myListView.setOnItemClickListener(listItemClickHandler);	
		
		// Setting the adapter again makes the list ask for the row count of the rebuilt
		// childItems.
		this.myListView.setAdapter(this.childItemAdapter);
		// Moves the list back to the first visible row last recorded by onScroll.
		this.myListView.setSelectionFromTop(this.currentFirstVisibleItem, 0);
		this.myListView.invalidate();
		// Closes the progress display that refreshScreenData opens.
		hideProgress();
	}
	
	
	/**
	 * Only shows progress; the data itself is reloaded by the next parseScreenData call.
	 */
	public void refreshScreenData(){
		showProgress(null, null);
	}

	
	class ChildItemAdapter extends BaseAdapter{
		
		public ChildItemAdapter(){

		}
		
		public int getCount() {
			return childItems.size();
		}

		
		public Object getItem(int position) {
			// A position equal to the size returns null rather than throwing; any position beyond
			// that still throws an index error.
			if(position==childItems.size())
				return null;
			return childItems.get(position);
		}

		
		public long getItemId(int position) {
			if(position==childItems.size())
				return -1;
			return childItems.get(position).getItemIndex();
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			
			// With first name "Ann", last name "Lee", number 7 and position "Guard", the title is
			// "Ann Lee #7 | Position: Guard". A blank first name gives "Athlete SN " plus the
			// serial number, and the other fields are not used.
			BT_item tmpItem = childItems.get(position);			
			
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			if(titleText != null && titleText.trim().length() > 0) {
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(lastName != null && lastName.length() > 0) {
					titleText += " " + lastName;
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				if(number != null && number > 0 ) {
					titleText += " #" + number.toString();
				}
				String athletePosition = tmpItem.getAthleteUpdate().getAthlete().getPosition();
				if(athletePosition != null && athletePosition.length() > 0) {
					titleText += " | Position: " + athletePosition;
				}
			} else {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			
			// Recycled row views are reused, so every style below is applied again each time to
			// overwrite the values from the view's previous row.
			if (v == null)
	        {
				LayoutInflater vi = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.bt_screen_athleteimpactdirectionreportlistsimple_item, parent, false);
	        }

			TextView titleView = (TextView)v.findViewById(R.id.titleView);
			
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);

			v.setTag(tmpItem);//VERY important we tag this child item in the view so we have it later!!
			
			if(listTitleFontColor.length() > 0)
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			
			if(listTitleFontSize > 0)
				titleView.setTextSize(listTitleFontSize);
	    	
	    	titleView.setText(titleText); 
			
			return v;
			
		}
		
	}

}
