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

public class BT_screen_compositeVideoAthleteListSimple extends BT_fragment implements AbsListView.OnScrollListener {

	ChildItemAdapter childItemAdapter;
	boolean didCreate = false, didLoadData = false;
	
	//declare array list of BT_items
	ArrayList<BT_item> childItems = null;
	
	//declare my list object
	ListView myListView = null;
	int selectedIndex = -1;
	
	//scroll variables
	int currentFirstVisibleItem = -1, currentVisibleItemCount = -1, currentTotalItemCount = -1, currentScrollState = -1;
	
	//some values used by this screen
	String dataURL = "";
	String saveAsFileName = "";
	String listStyle = "", preventAllScrolling = "";
	String listBackgroundColor = "", listRowBackgroundColor = "", listRowSelectionStyle = "";
	String listTitleFontColor = "", listRowSeparatorColor = "";
	
	private BT_item currentSelectedAthleteItem;
	
	//height of row and title
	int listRowHeight = 0, listTitleHeight = 0, listTitleFontSize = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//get reference to layout file for this screen
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);

		//get reference to currently selected athlete
		currentSelectedAthleteItem=altenor_appDelegate.rootApp.getCurrentMenuItemData();
		
		// initialize items list
		childItems = new ArrayList<BT_item>();
		
		//get urls from JSONObject for this screen
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
		// This name is never empty, since item id "42" gives "42_screenData.txt", so the length
		// check in onStart always passes.
		saveAsFileName = String.valueOf(screenData.getItemId()) + "_" + "screenData.txt";
		
		// if this screen has no dataUrl, then it isn't downloading data, and it should not
		// save the screenData into a file, or try to gather a file for that.
		if (dataURL.length() < 1) {
			// Without a dataURL, any stale cache is removed so onStart falls back to the JSON
			// embedded in the screen.
			BT_fileManager.deleteFile(saveAsFileName);
		}
		
		//now set local variables - make sure to use correct device size
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice() == true) {
			// Integer.parseInt throws on a non-numeric style value, and nothing here catches it.
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
		} else {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
		}
		
		//color the divider at the end of the list
		View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		

		// get reference to controls on the screen
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		
		myListView.setOnScrollListener(this);
		
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
	
		myListView.setFastScrollEnabled(false);
		
		myListView.setSmoothScrollbarEnabled(false);
				
		childItemAdapter = new ChildItemAdapter();
		
		myListView.setAdapter(childItemAdapter);
		
		preventAllScrolling = "1";
		
		if (preventAllScrolling.equalsIgnoreCase("1")) {
		}
		
		//set background color if there is one
		if(listBackgroundColor.length() > 0) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		
		if(listRowSeparatorColor.length() > 0) {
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
		
		//if adapter is null, create new one
		if (childItemAdapter == null) {
			childItemAdapter = new ChildItemAdapter();
		}
		
		// Existing cached data wins over the embedded JSON, and an empty string makes
		// parseScreenData read the embedded childItems.
		if (saveAsFileName.length() > 1) {
			if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
				//parse the cached data for this screen
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			}
			else {
				//parse the data embedded in this screen's JSON
				parseScreenData("");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//restore the previously selected row when we come back to this screen
		if (didCreate == true && didLoadData == true && selectedIndex > -1 && myListView != null && myListView.getAdapter().getCount() > selectedIndex) {
			myListView.requestFocusFromTouch();
			myListView.setSelection(selectedIndex);
			// The selected row is placed at the top of the list.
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
	
	/* ** SCROLLING EVENTS ** */
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		currentScrollState = scrollState;
		
		// The state is stored first, but the end check uses the counts from the most recent
		// onScroll call.
		isScrollCompleted();

	}
	

	@Override
	public void  onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount= totalItemCount;
		
	}

	public void isScrollCompleted() {
		// The end is reached when first plus visible covers the total, so 8 + 5 >= 13 qualifies.
		// Requiring visible > 0 keeps an empty list, where 0 + 0 >= 0, from counting.
		if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount 
				&& currentVisibleItemCount > 0) 
		{
			
		}
			
	}
	
	public void refreshScreenData(){
		//show a progress indicator
		showProgress(null, null);
	}
	
	
	/* ** PARSING JSON METHODS ** */
	
	public void parseScreenData(String theJSONString) {
		
		// Any parse error is logged here. The list may then be empty or partly filled, but the
		// click handler and adapter reset below still run.
		try {
			//first clear any data that we already have
			childItems.clear();
			
			JSONObject tmpJsonObject;
			JSONArray tmpJsonArray = null;
			
			
			if (theJSONString.length() < 1) {
				//retrieve data from this screen's JSON
				if (screenData.getJsonObject().has("childItems")==true) {
					tmpJsonArray = screenData.getJsonObject().getJSONArray("childItems");	
				}
			}
			else {
				//retrieve data from the cached file
				tmpJsonObject = new JSONObject(theJSONString);
				if (tmpJsonObject.has("childItems")==true) {
					tmpJsonArray = tmpJsonObject.getJSONArray("childItems");
				}
			}
			
			//create a childItem for each athlete update, all based on the first child item
			if (tmpJsonArray != null) {
				// Only the first child item is used; every athlete update gets a row built from
				// that one template, and any further entries are ignored. An empty array adds no
				// rows and leaves didLoadData false.
				if (tmpJsonArray.length() >= 1) {
					JSONObject tmpJson =  tmpJsonArray.getJSONObject(0);
					ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
					if (updates != null) {
						for (int i = 0; i < updates.size(); i++) {
							AthleteUpdate update = updates.get(i);
							
							BT_item tmpItem = new BT_item();
							if (tmpJson.has("itemId") == true) {
								tmpItem.setItemId(tmpJson.getString("itemId"));
							}
							if (tmpJson.has("itemType") == true) {
								tmpItem.setItemType(tmpJson.getString("itemType"));
							}
							// All rows share the same JSONObject instance, so a change to one
							// row's JSON shows in every row.
							tmpItem.setJsonObject(tmpJson);
							tmpItem.setAthleteUpdate(update);
							childItems.add(tmpItem);
						}
						
						//set that we have successfully loaded data
						didLoadData = true;
					} else {
						// A null update list shows an error and leaves didLoadData false, so
						// onResume will not restore a selection.
						showSport(this.getString(R.string.errorTitle), this.getString(R.string.errorItems));
					}
					
				}
			}
			
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		} 
		
        // The listener is rebuilt on every parse so that it reads the current childItems.
        AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				//get a reference to clicked item
				//set selected index
				selectedIndex = position;
				// Position maps straight to childItems because the adapter count is
				// childItems.size().
				BT_item item = childItems.get(position);
				
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(item.getJsonObject(), "loadScreenWithItemId", "");
				
				//now get the nickname of the athlete who is currently selected
				String loadScreenWithNickname=currentSelectedAthleteItem.getItemNickname();
				
				// The value "none", in any letter case, makes the row do nothing on tap.
				if (!loadScreenWithItemId.equalsIgnoreCase("none")) {
					BT_item tapScreenLoadObject = null;
					
					//see if we need to load an object, or if we will need to calculate
					if (loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")){
						//get connected object
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
						if (tapScreenLoadObject != null)
						{
							tapScreenLoadObject.setItemNickname(loadScreenWithNickname);
							item.setItemNickname(loadScreenWithNickname);
						}
					}
					//see if we need to load by a passed nickname
					else if (loadScreenWithNickname.length() > 1) {
						//search 
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					}
					else {
						//check to see if we need to generate a screen object
						try {
							// A screen is generated only when neither an item id nor a nickname
							// longer than one character is available. It reuses the tapped item's
							// JSON with a fixed id and type.
							if (item.getJsonObject().has("loadScreenObject") == true) {
								item.getAthleteUpdate();
								// create a screen object on the fly
								tapScreenLoadObject = new BT_item();
								
								String tapScreenWithItemId = "VNRJJQBDB012508E52575C5";
								String tapScreenWithType = "BT_screen_compositeVideoImpactsListSimple";
								
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(loadScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(item.getJsonObject());
							}
						}catch(Exception e ) {
							altenor_appDelegate.writeException(e);
							
						}
						
					}
					
					//now load the object for this
					if (tapScreenLoadObject != null) {

					loadScreenObject(item, tapScreenLoadObject);
}
					else {
						//an object was not loaded for the reference, so show an error
						altenor_appDelegate.write("No screen is connected with this item: "+fragmentName);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
				
			}
		
		};
		
		//set listener to handle click events to navigate to new menu/etc
		myListView.setOnItemClickListener(listItemClickHandler);
		
		//reset the adapter so the views get redrawn
		myListView.setAdapter(childItemAdapter);
		
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
		
		myListView.invalidate();

		hideProgress();
		
	}
	
	
	class ChildItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return childItems.size();
		}
		@Override
		public Object getItem(int position) {
			//do not reference the position just past the end of the list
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
				return childItems.get(position).getItemIndex();
			}		
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// Every row is assumed to carry an athlete update with an athlete, which
			// parseScreenData always sets.
			BT_item tmpItem = childItems.get(position);			
			
			String titleText;
			
			titleText=tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			
			// A blank first name falls back to "Athlete SN " plus the serial number. The last name
			// and the "#number" are appended only when a first name exists, so "A", "B" and 7 give
			// "A B #7". A number of 0 or below is left off.
			if (titleText==null || titleText.trim().length()<=0){
				titleText="Athlete SN "+tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			else{
				
				
				String athleteLastName=tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if (athleteLastName!=null && athleteLastName.length() > 0)
				{
					titleText=titleText+" "+athleteLastName;
				}
			
				
				Integer athleteNumber=tmpItem.getAthleteUpdate().getAthlete().getNumber();
				if(athleteNumber!=null && athleteNumber > 0){
					
					titleText=titleText+" #"+athleteNumber.toString();
				}
				
			}
			
			// A recycled row is reused and only inflated when none is offered.
			if (rowView == null) {
				//if the current view does not exist yet, we need to instantiate xml code as a view
				//get a layout inflater
				LayoutInflater layoutInflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				//we then can instantiate the
				rowView = layoutInflater.inflate(R.layout.bt_screen_vectorreportlistsimple_item, parent, false);
			}
            	 
			// then retrieve references to all subviews, and store for later reference.
			TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			
			 // The size is in scaled pixels and the height in pixels, so the row height is not
			 // density-adjusted.
			 titleView.setTextSize(listTitleFontSize);
			 titleView.setHeight(listRowHeight);
			 
			// The tag holds the row's item for code that has only the view.
			rowView.setTag(tmpItem);
			
			//now set values of view appropriately per child item
		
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
