/*
 * Shows one list row per athlete update from the team roster, with each row giving the athlete's
 * name or serial number, the update's date, its maximum rotation and its duration. onCreateView
 * reads the screen's style values and attaches an adapter that starts out empty. onStart then
 * calls parseScreenData with either a cached JSON file or an empty string, which selects the
 * screen's own JSON. parseScreenData fills the shared childItems list, which the adapter draws
 * from and the tap handler reads. Tapping a row records its index, which onResume later uses to
 * scroll back to it.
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
 * The scroll callbacks store the list position in fields, and parseScreenData later reads the
 * first visible row to keep the list where it was.
 */
public class BT_screen_rotationReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {

	/**
	 * didCreate is set at the end of onCreateView, and didLoadData only when the roster returns a
	 * non-null update list; onResume restores the selection only when both are true.
	 */
	boolean didCreate = false;	
	boolean didLoadData = false;

	/**
	 * Shared by the parser, the adapter and the tap handler, and cleared at the start of every
	 * parse so that each parse replaces the rows rather than appending to them.
	 */
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	/**
	 * Stays -1 until a row is tapped.
	 */
	int selectedIndex = -1;
	
	String dataURL = "";
	/**
	 * Built from the screen's item id, so an id of "abc" gives the cache name
	 * "abc_screenData.txt".
	 */
	String saveAsFileName = "";

	/**
	 * These hold -1 until the list reports its first scroll.
	 */
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;	
	
	String listStyle = "";
	String preventAllScrolling = "";
	String listBackgroundColor = "";
	String listRowBackgroundColor = "";
	String listRowSelectionStyle = "";
	String listTitleFontColor = "";
	String listRowSeparatorColor = "";	
	/**
	 * Filled in onCreateView from the device size values.
	 */
	int listRowHeight = 0;	
	int listTitleHeight = 0;	
	int listTitleFontSize = 0;	
	
	
	/**
	 * Builds the list layout and reads the screen's style settings.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
        
		// Created before any data arrives, so getCount returns 0 until parseScreenData fills it.
		childItems = new ArrayList<BT_item>();

		this.dataURL = BT_strings.getJsonPropertyValue(this.screenData.getJsonObject(), "dataURL", "");
		this.saveAsFileName = this.screenData.getItemId()+"_screenData.txt";
		// With no dataURL, any cached copy is deleted so that onStart finds no file and parses the
		// childItems embedded in the screen's own JSON.
		if (this.dataURL.length() < 1) {
			BT_fileManager.deleteFile(this.saveAsFileName);
		}
		
		this.preventAllScrolling = BT_strings.getStyleValueForScreen(this.screenData, "preventAllScrolling", "0");
		this.listBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listBackgroundColor", "clear");
		this.listRowBackgroundColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowBackgroundColor", "clear");
		this.listRowSelectionStyle = BT_strings.getStyleValueForScreen(this.screenData, "listRowSelectionStyle", "");
		this.listTitleFontColor = BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontColor", "#2F4F4F");
		this.listRowSeparatorColor = BT_strings.getStyleValueForScreen(this.screenData, "listRowSeparatorColor", "#2F4F4F");
		
		// On a small device with no overrides this gives a row height of 50, a title height of 50
		// and a font size of 22; a style value that is not a whole number makes Integer.parseInt
		// throw NumberFormatException here.
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightLargeDevice", "70"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightLargeDevice", "60"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeLargeDevice", "25"));
		} else {
			this.listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listRowHeightSmallDevice", "50"));
			this.listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleHeightSmallDevice", "50"));
			this.listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(this.screenData, "listTitleFontSizeSmallDevice", "22"));
		}
		
		
		/**
		 * Colors the view below the list to match the row separators
		 */
		View lastDivider = (View)thisScreensView.findViewById(R.id.listViewEnd);
		// The view is colored with the separator color, so the line below the last row matches the
		// dividers between rows.
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(this.listRowSeparatorColor));		
		
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		
		myListView.setOnScrollListener(this);

		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);		
		
		// Attached now with zero rows; parseScreenData attaches it again once childItems is
		// filled.
		this.childItemAdapter = new ChildItemAdapter();
		myListView.setAdapter(this.childItemAdapter);
		
		this.preventAllScrolling = "1";
		if (this.preventAllScrolling.equalsIgnoreCase("1")) {
		}
		
		if (this.listBackgroundColor.length() > 0 ) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(this.listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(this.listBackgroundColor));
		}		

		// The divider is rebuilt from the separator color and set to 1 pixel high, so a style
		// change shows in both the dividers and the end view.
		if (this.listRowSeparatorColor.length() > 0) {
		    ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(this.listRowSeparatorColor));
		    
		    myListView.setDivider(dividerColor);
		    myListView.setDividerHeight(1);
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
		
		// Recreates the adapter if it is null, because parseScreenData attaches this field to the
		// list.
		if (this.childItemAdapter == null) {
			this.childItemAdapter = new ChildItemAdapter();
		}
		
		
		// A cached file takes priority; otherwise the empty string tells parseScreenData to read
		// the screen's own JSON.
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
		
		// Restore the previously selected row
		if (this.didCreate && this.didLoadData) {
			// selectedIndex is set only by a row tap, so this restores the row the user left from.
			// The row is placed at the top of the list, with no offset.
			if (this.selectedIndex > -1 && this.myListView != null && this.myListView.getAdapter().getCount() > this.selectedIndex) {
				// Focus is taken from touch first so that the selection can show while the device
				// is in touch mode.
				this.myListView.requestFocusFromTouch();
				this.myListView.setSelection(this.selectedIndex);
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

	
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state is stored before the check, so isScrollCompleted sees the latest state
		// together with the positions from onScroll.
		this.currentScrollState = scrollState;
		this.isScrollCompleted();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
		this.currentTotalItemCount = totalItemCount;
	}

	
	
	public void isScrollCompleted() {
		if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0) {
		}
	}	
	
	
	
	/**
	 * Only the first entry of childItems is used, as a template: each athlete update gets a new
	 * BT_item holding that template's id, type and tmpJson, plus its own update.
	 */
	public void parseScreenData(String theJSONString) {
		// Build one list row per athlete update, using the first child item as the template
		try {
			// Clearing first means that a failed or empty parse leaves no rows from an earlier
			// parse.
			this.childItems.clear();
	
			JSONArray itemsArray = null;
			if (theJSONString.length() < 1 ) {
				if (this.screenData.getJsonObject().has("childItems")) {
					itemsArray = this.screenData.getJsonObject().getJSONArray("childItems");
				}
			}
			else {
				JSONObject jsonObject = new JSONObject(theJSONString);
				if (jsonObject.has("childItems")) {
					itemsArray = jsonObject.getJSONArray("childItems");
				}
			}
			
			if (itemsArray != null) {
				// An empty childItems array adds no rows and leaves didLoadData false.
				if (itemsArray.length() >= 1) {
					JSONObject tmpJson = itemsArray.getJSONObject(0);
					
					ArrayList<AthleteUpdate> allAthleteUpdateReports = 
							altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
					
					// A null update list shows an error alert and leaves didLoadData false.
					if (allAthleteUpdateReports != null) {
						for (int i=0; allAthleteUpdateReports != null && i<allAthleteUpdateReports.size(); i++) {
							AthleteUpdate update = allAthleteUpdateReports.get(i);
							BT_item tmpItem = new BT_item();
							if (tmpJson.has("itemId")) {
								tmpItem.setItemId(tmpJson.getString("itemId"));
							}
							if (tmpJson.has("itemType")) {
								tmpItem.setItemType(tmpJson.getString("itemType"));
							}
							tmpItem.setJsonObject(tmpJson);
							tmpItem.setAthleteUpdate(update);						
							this.childItems.add(tmpItem);
						}
						// This is set for any non-null list, including an empty one that adds zero
						// rows.
						this.didLoadData = true;
					}
					else {
						this.showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
					}
				}
			}
		}
		catch(Exception e) { 
			// The exception is only logged, and execution goes on to attach the handler and
			// adapter, so the list shows any rows added before the failure.
			altenor_appDelegate.writeException(e);
		}

		
		
		// A new handler is built on every parse and replaces the one from the last parse.
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the target screen is resolved, so onResume can restore this row
				// even if no screen loads.
				selectedIndex = position;
			
				BT_item tappedItem = (BT_item)childItems.get(position);
				
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");					
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
				
				// An item id of "none" makes the tap do nothing.
				if (!loadScreenWithItemId.equalsIgnoreCase("none")) {
					BT_item tapScreenLoadObject = null;
					
					// The item id wins over the nickname, and a value must be longer than one
					// character; for example, an empty id with the nickname "Stats" looks the
					// screen up by nickname.
					if (loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					}
					else if (loadScreenWithNickname.length() > 1) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					}
					else {
						// Look for an embedded Rotation Report Linear List
						try {
							// Only when the template has "loadScreenObject" is a screen item built
							// here, with a fixed id, nickname and type and the tapped item's JSON.
							if (tappedItem.getJsonObject().has("loadScreenObject")) {
								
								tappedItem.getAthleteUpdate();
								
								
								tapScreenLoadObject = new BT_item();
								
								
								String tapScreenWithItemId = "WERY6677AB1AFAF06A0909C";
								String tapScreenWithNickname = "Rotation Report";
								String tapScreenWithType = "Rotational_report";
								
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
							}
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
					}
					
					// When no target is found, the failure is logged with this fragment's name and
					// an alert is shown.
					if (tapScreenLoadObject != null) { 
						loadScreenObject(tappedItem, tapScreenLoadObject);
					}
					else {
						
						altenor_appDelegate.write("No screen is connected with this item: "+fragmentName);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
			}
		};
		
		// Update the ListView	
		myListView.setOnItemClickListener(listItemClickHandler);
		// Attaching the adapter again makes the list re-read childItems after the parse.
		myListView.setAdapter(this.childItemAdapter);
		myListView.setSelectionFromTop(this.currentFirstVisibleItem, 0);		
		myListView.invalidate();
		
		// Closes the progress indicator that refreshScreenData opens.
		hideProgress();
	}

	
	
	/**
	 * Only shows progress; the list is rebuilt by parseScreenData, which hides it.
	 */
	public void refreshScreenData() {
		showProgress(null, null);
	}

	
	
	// =====================================================================
	
	
	ChildItemAdapter childItemAdapter;
	
	// Adapter for the ListView
	class ChildItemAdapter extends BaseAdapter {
	    
		public int getCount() {
			return childItems.size();
		}
		
		public Object getItem(int position) {
			// A position equal to the size returns null; any other position outside the list makes
			// ArrayList.get throw IndexOutOfBoundsException.
			return (position == childItems.size()) ? null : childItems.get(position);
		}
		
		public long getItemId(int position) {
			// Returns -1 for a position equal to the size; otherwise it returns the item's own
			// index, not its list position.
			return (position == childItems.size()) ? -1 : (long) childItems.get(position).getItemIndex();
		}
		
	    
		/**
		 * Builds one text line, for example "<first> <last> #7 - <date> - Max Rotation: 540 R -
		 * Duration: 123ms".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			BT_item tmpItem = childItems.get(position);
			
			String dateText = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// The last name and number are appended only when the first name is not blank; a blank
			// first name falls back to the serial number alone.
			if (titleText != null && titleText.trim().length() > 0) {
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if (lastName != null && lastName.length() > 0) {
					titleText += " " + lastName;
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// A null or zero number is left out.
				if (number != null && number > 0) {
					titleText += " #" + number.toString();
				}
			}
			else {
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			
			titleText += " - " + dateText;
			titleText += " - Max Rotation: " + tmpItem.getAthleteUpdate().getMaxRotation() + " R";
			
			float duration = tmpItem.getAthleteUpdate().getDuration();
			// The duration is multiplied by 1000 for the ms label, so 0.1234 becomes 123.4 before
			// it is passed to round with 0 places and BigDecimal.ROUND_HALF_UP.
			int durationInt = (int) round(duration*1000 , 0, BigDecimal.ROUND_HALF_UP );
			
			
			titleText += " - Duration: " + durationInt + "ms";
			
			
			// A recycled row is reused, and a new row is inflated only when none is passed in.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.bt_screen_rotationreportlistsimple_item, parent, false);				
			}
			
			TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			// TextView.setHeight takes pixels, so the row height style is applied as pixels.
			titleView.setHeight(listRowHeight);
			// The tag holds the row's BT_item, so anything given the view can get the item without
			// knowing its position.
			rowView.setTag(tmpItem);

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
