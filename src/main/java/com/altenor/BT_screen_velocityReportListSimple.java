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
 * Lists one row per athlete update from the team roster, styled from the screen's JSON, and opens
 * a linked screen when a row is tapped.
 */
public class BT_screen_velocityReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	
	ChildItemAdapter childItemAdapter;
	
	boolean didCreate = false;
	boolean didLoadData = false;
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	int selectedIndex = -1;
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
	
	public BT_screen_velocityReportListSimple() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//Inflate the layout for this screen.
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
		//Set up internal references
		this.childItems = new ArrayList<BT_item>();
		
		//Get the screen properties
		this.dataURL = BT_strings.getJsonPropertyValue(this.screenData.getJsonObject(), "dataURL", "");
		
		//Setup saveAsFileName
		this.saveAsFileName = this.screenData.getItemId() + "_screenData.txt";
		// With no dataURL a stale cache file would still be parsed in onStart, so it is removed
		// and the screen's own childItems are used.
		if(this.dataURL.length() < 1) {
			//Remove any cached data when no dataURL is defined.
			BT_fileManager.deleteFile(this.saveAsFileName);
		}
		
		//Get the configuration data for stlying the screen
		this.preventAllScrolling = BT_strings.getStyleValueForScreen(this.screenData, "preventAllScrolling", "0");
		this.listBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listBackgroundColor", "clear");
		this.listRowBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowBackgroundColor", "clear");
		this.listRowSelectionStyle = BT_strings.getStyleValueForScreen(this.screenData, "listRowSelectionStyle", "");
		this.listTitleFontColor = BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontColor", "#2F4F4F");
		this.listRowSeparatorColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowSeparatorColor", "#2F4F4F");
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			// Integer.parseInt throws NumberFormatException if a style value is not a plain
			// integer.
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightLargeDevice", "70"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightLargeDevice", "60"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeLargeDevice", "25"));
		}
		else {
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightSmallDevice", "50"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightSmallDevice", "50"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeSmallDevice", "22"));
		}
		
		//Format Divider Line above and below list
		View dividerEnd = thisScreensView.findViewById(R.id.listViewEnd);
		dividerEnd.setBackgroundColor(BT_color.getColorFromHexString(this.listRowSeparatorColor));
		
		//Get a reference to the ListView and set properties.
		this.myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		this.myListView.setOnScrollListener(this);
		this.myListView.setVerticalScrollBarEnabled(false);
		this.myListView.setHorizontalScrollBarEnabled(false);
		this.myListView.setFastScrollEnabled(false);
		this.myListView.setSmoothScrollbarEnabled(false);
		//Create and load the items in the listAdpater.
		this.childItemAdapter = new ChildItemAdapter();
		// The adapter reads childItems live, so it can be attached while the list is still empty.
		this.myListView.setAdapter(this.childItemAdapter);
		
		this.preventAllScrolling = "1";
		this.preventAllScrolling.equalsIgnoreCase("1");
		
		if(this.listBackgroundColor.length() > 0) {
			// The cache hint matches the background so rows are not drawn with the default hint
			// color while scrolling.
			this.myListView.setCacheColorHint(BT_color.getColorFromHexString(this.listBackgroundColor));
			this.myListView.setBackgroundColor(BT_color.getColorFromHexString(this.listBackgroundColor));
		}
		
		if(this.listRowSeparatorColor.length() > 0) {
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(this.listRowSeparatorColor));
			this.myListView.setDivider(dividerColor);
			// Separator is drawn 1 px high in the separator color, matching the end divider.
			this.myListView.setDividerHeight(1);
		}
		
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
		
		//Load saved data for screen immediately.
		if(this.childItemAdapter == null) {
			this.childItemAdapter = new ChildItemAdapter();
		}
		// onCreateView always sets a name ending in "_screenData.txt", so this branch runs
		// whenever the view was created first.
		if(this.saveAsFileName.length() > 1) {
			if(BT_fileManager.doesCachedFileExist(this.saveAsFileName)) {
				String parseData = BT_fileManager.readTextFileFromCache(this.saveAsFileName); 
				this.parseScreenData(parseData);
			}
			else {
				// An empty string makes parseScreenData fall back to the screen's own
				// "childItems".
				this.parseScreenData("");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(this.didCreate && this.didLoadData && selectedIndex > -1) {
			//Set previously selected item/index to ensure that is visible/scrolled into view.
			if(this.myListView != null && this.myListView.getAdapter().getCount() > selectedIndex) {
				this.myListView.requestFocusFromTouch();
				this.myListView.setSelection(selectedIndex);
				// The selected row is placed at the top of the visible area.
				this.myListView.setSelectionFromTop(selectedIndex, 0);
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
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
	}
	
	//////////////////////////////////////////////////////////////
	////////////////////   OnScrollListener  ////////////////////
	//////////////////////////////////////////////////////////////
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		this.currentScrollState = scrollState;
		this.isScrollCompleted();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
		this.currentTotalItemCount = totalItemCount;
	}
	public void isScrollCompleted() {
		//Methodology: we are checking if the sum of head item and number of visible items on screen is equal to the total items.
	  if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0) {      
	  }
	}
	
	/**
	 * Rebuilds childItems from cached JSON or, for an empty string, from the screen's own JSON,
	 * then wires the click handler and refreshes the list.
	 */
	public void parseScreenData(String theJSONString) {
		// Any JSON or roster failure is logged here; the click listener, adapter and progress
		// hiding below still run with whatever rows were added before the failure.
		try {
			//Clear out the holder for parsed search results.
			this.childItems.clear();
			
			//Parse JSON into custom objects
			JSONArray items = null;
			
			//Create the child items from the passed in local file data.
			if(theJSONString.length() < 1) {
				//Uses the 'childItems' property in the BT_item to create the visible list.
				if(this.screenData.getJsonObject().has("childItems")) {
					items = this.screenData.getJsonObject().getJSONArray("childItems");
				}
			}
			else {
				// Cached text must be a JSON object; a bare array throws and lands in the catch
				// below.
				JSONObject json = new JSONObject(theJSONString);
				if(json.has("childItems")) { 
					items = json.getJSONArray("childItems");
				}
			}
			
			if(items != null && items.length() >= 1) {
				
				//Create template item for all others.
				JSONObject tmpJson = items.getJSONObject(0);
								
				ArrayList<AthleteUpdate> all = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
				if(all != null) {
					AthleteUpdate athleteUpdate;
					for (int i = 0; i < all.size(); i++) {
						athleteUpdate = all.get(i);
						BT_item tmpItem = new BT_item();
						if(tmpJson.has("itemId")) {
							tmpItem.setItemId(tmpJson.getString("itemId")); 
						}
						if(tmpJson.has("itemType")) {
							tmpItem.setItemType(tmpJson.getString("itemType")); 
						}
						tmpItem.setJsonObject(tmpJson);
						tmpItem.setAthleteUpdate(athleteUpdate);
						this.childItems.add(tmpItem);
					}
					// Set only when the roster returned a list (possibly empty); onResume restores
					// the selection only after this.
					this.didLoadData = true;
				}
				else {
					//No athlete updates available.
					String errTitle = getString(R.string.errorTitle);
					String errBody = getString(R.string.errorItems);
					showSport(errTitle, errBody);
				}
				
			}
			
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		
		//Create ListAdapter to handle clicks on a given row.
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				//Update internal references
				selectedIndex = position;
				
				//Get Item associated with tapped listview item.
				BT_item tappedItem = (BT_item)childItems.get(position);
				
				//Make sure that the tapped item has an screen to be loaded.
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
				// "none" disables taps for the row; otherwise the item id wins over the nickname,
				// and both need at least two characters.
				if(!loadScreenWithItemId.equalsIgnoreCase("none")) {
					//Determine if a specific screen to load has been defined.
					BT_item tapScreenLoadObject = null;
					if(loadScreenWithItemId.length() > 1 && loadScreenWithItemId.equalsIgnoreCase("none") == false) {
						//Item has a specific screen to load. Look up BT_Item for the screen.
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					}
					else if(loadScreenWithNickname.length() > 1) {
						//Look up BT_Item by nickname.
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					}
					else {
						try {
							//Check for json property directive validation
							if(tappedItem.getJsonObject().has("loadScreenObject")) { 
								tappedItem.getAthleteUpdate();
								//restore legacy screen definition.
								tapScreenLoadObject = new BT_item();
								// When neither id nor nickname is usable but the JSON has
								// "loadScreenObject", a fixed screen definition is built that
								// reuses the tapped item's JSON.
								String tapScreenWithItemId = "KJHG6677AB1AFAF06A0909C";
								String tapScreenWithNickname = "Velocity Report";
								String tapScreenWithType = "Angular_velocity_report";
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
							}
						} catch (Exception ex) {
							altenor_appDelegate.writeException(ex);
						}
					}
					//Load screen associated with the item referenced in the tapped item.
					if(tapScreenLoadObject != null) {
						loadScreenObject(tappedItem, tapScreenLoadObject);
					}
					else {
						//Show Sport if no screen was defined.
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
						String errBody = altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), errBody);
					}
				}
			}
		};
		//Attach the search results listener
		this.myListView.setOnItemClickListener(listItemClickHandler);
		
		//Assign Adpater to listview and display results
		this.myListView.setAdapter(this.childItemAdapter);
		// Keeps the list at the first row last reported by onScroll instead of jumping to the top;
		// the value is -1 until the first onScroll callback.
		this.myListView.setSelectionFromTop(this.currentFirstVisibleItem, 0);
		this.myListView.invalidate();
		
		this.hideProgress();
	}
	
	//Shows the progress indicator.
	public void refreshScreenData() {
		this.showProgress(null, null);
	}
	
	/**
	 * Serves rows straight from childItems, so changes to that list show after the adapter is set
	 * again.
	 */
	class ChildItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return BT_screen_velocityReportListSimple.this.childItems.size();
		}
		@Override
		public Object getItem(int position) {
			// A position equal to the row count returns null instead of reading past the list.
			return position == BT_screen_velocityReportListSimple.this.childItems.size() ? null : BT_screen_velocityReportListSimple.this.childItems.get(position); 
		}
		@Override
		public long getItemId(int position) {
			// Same guard as getItem; -1 marks a position with no row.
			return position == BT_screen_velocityReportListSimple.this.childItems.size() ? -1 : BT_screen_velocityReportListSimple.this.childItems.get(position).getItemIndex();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Every row was created with an athlete update in parseScreenData, which getView
			// relies on throughout.
			final BT_item tmpItem = (BT_item)BT_screen_velocityReportListSimple.this.childItems.get(position);
			View rowView = convertView;
					
			//Get the values of the ChildItem
			String dateInfo = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// A blank first name falls back to the serial number; last name and jersey number are
			// appended only when a first name exists, and the number only when above 0.
			if(titleText == null || titleText.trim().length() < 1) {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			else {
				String lastN = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(lastN != null && lastN.length() > 0) { titleText += " "  + lastN; }
				Integer tmpNum = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				if(tmpNum != null && tmpNum > 0) { titleText += " #"  + tmpNum.toString(); }
			}
			titleText += " - " + dateInfo;
			float maxVelocity = tmpItem.getAthleteUpdate().getMaxVelocity();
			// Rounded half-up to a whole number before the int cast, e.g. 12.5 shows as 13 RPS.
			int tmpInt = (int) round(maxVelocity, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - Max Velocity: " + tmpInt + " RPS";
			float duration = tmpItem.getAthleteUpdate().getDuration();
			// Duration is multiplied by 1000 to show milliseconds, e.g. 0.2346 becomes 234.6 and
			// is shown as 235ms with half-up rounding to zero decimals.
			tmpInt = (int) round(duration * 1000, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - Duration: " + tmpInt + "ms";

			//Create/fill out the cell view
			if(rowView == null) {
				LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.bt_screen_velocityreportlistsimple_item, parent, false);
			}
			TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			// The row's tag holds its item for later lookups from the view.
			rowView.setTag(tmpItem);
			if(listTitleFontColor.length() > 0) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}
			if(listTitleFontSize > 0) titleView.setTextSize(listTitleFontSize);
			titleView.setText(titleText);
						
			return rowView;
		}
	}

}
