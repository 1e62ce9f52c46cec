/*
 * Shows a list of athlete updates, one row for each update from the team roster, where every row
 * copies the first child item of the screen's JSON. onCreateView reads the style values, sets up
 * the ListView and attaches ChildItemAdapter, which reads the shared childItems list. onStart
 * passes cached JSON, or an empty string meaning the screen's own JSON, to parseScreenData; that
 * method refills childItems, installs the tap handler and reattaches the adapter. A tap opens a
 * screen found by item id or nickname, or else a built item for an impacts report screen. onResume
 * scrolls back to the last tapped row once data has loaded.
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

public class BT_screen_vector3DReportListSimple extends BT_fragment implements AbsListView.OnScrollListener
{
	/**
	 * Created in onCreateView and again in onStart if it is still null; parseScreenData reattaches
	 * it to the list after each refill.
	 */
	ChildItemAdapter childItemAdapter;
	/**
	 * Both flags gate onResume: didCreate is set at the end of onCreateView, and didLoadData is
	 * set once parseScreenData builds rows from a non-null update list.
	 */
	boolean didCreate = false;
	boolean didLoadData = false;
	/**
	 * Rows shown by the adapter; parseScreenData clears and refills this list, and the click
	 * handler indexes into it by tapped position.
	 */
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	/**
	 * Position of the last tapped row, or -1 if no row has been tapped; onResume uses it to scroll
	 * back to that row.
	 */
	int selectedIndex = -1;
	
	/**
	 * Filled by onScroll; each stays -1 until the first scroll callback arrives.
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
	 * Set from device-dependent style values in onCreateView; listRowHeight and listTitleFontSize
	 * are applied to each row's title view.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
		
		/*##############################################################
		// childItems
		##############################################################*/
		childItems = new ArrayList<BT_item>();
		
		/*##############################################################
		// Get all of the screen setup styles
		##############################################################*/
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
		
		//Without a dataURL, any cached data file for this screen is removed:
		saveAsFileName = this.screenData.getItemId() + "_screenData.txt";
		// The cache name is built from the item id plus a fixed suffix, so an item id "abc" gives
		// "abc_screenData.txt".
		if(dataURL.length() < 1)
		{
			BT_fileManager.deleteFile(saveAsFileName);
		}
		
		//Get all of the other styles that we need:
		preventAllScrolling = BT_strings.getStyleValueForScreen(this.screenData, "preventAllScrolling", "0");
		
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		
		// Large devices default to row 70, title 60 and font 25, and other devices to 50, 50 and
		// 22; parseInt throws NumberFormatException if a style value is not an integer.
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice() == true)
		{
			//From the screen style:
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
		
		View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		// The view below the last row takes the separator color so it matches the row dividers.
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		
		/*##############################################################
		// Setup the ListView first:
		##############################################################*/
		//Setup the listView:
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		// Scroll callbacks feed the currentFirstVisibleItem, currentVisibleItemCount and
		// currentTotalItemCount fields.
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
				
		//Setup the adapter class for the list
		childItemAdapter = new ChildItemAdapter();
		// At this point childItems is empty, so the list shows no rows until parseScreenData fills
		// it and reattaches the adapter.
		myListView.setAdapter(childItemAdapter);
				
		//Setup any scrolling requirements:
		preventAllScrolling = "1";
		if(preventAllScrolling.equalsIgnoreCase("1") == true)
		{
		}
		
		//Set the List background color and row separator color
		if(listBackgroundColor.length() > 0)
		{
			// The cache color hint matches the background so rows drawn while scrolling blend with
			// it.
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		if(listRowSeparatorColor.length() > 0)
		{
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
			// Dividers are one pixel high in the separator color.
			myListView.setDividerHeight(1);
		}
		
		//Remember this view has been initialized:
		this.didCreate = true;
		
		//return the inflated view
	    return thisScreensView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState)
	{
		super.onActivityCreated(savedState);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		if(childItemAdapter == null)
		{
			childItemAdapter = new ChildItemAdapter();
		}
		
		// saveAsFileName is set in onCreateView with its suffix, so this holds once the view
		// exists; a cached file's text is parsed, otherwise the empty string makes parseScreenData
		// use the screen's own childItems.
		if(saveAsFileName.length() > 1)
		{
			if(BT_fileManager.doesCachedFileExist(saveAsFileName) == true)
			{
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			}
			else
			{
				parseScreenData("");
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Restores only when the view exists, rows are loaded and the saved index is within the
		// adapter's count: for example, index 3 with 5 rows puts row 3 at the top.
		if(didCreate == true)
		{
			if(didLoadData == true)
			{
				if(this.selectedIndex > -1)
				{
					if(myListView != null)
					{
						if(myListView.getAdapter().getCount() > selectedIndex)
						{
							myListView.requestFocusFromTouch();
							myListView.setSelection(selectedIndex);
							// The row is placed at the top of the visible area.
							myListView.setSelectionFromTop(selectedIndex, 0);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs the save hook with a null bundle after the superclass teardown.
		onSaveInstanceState(null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle info)
	{
		super.onSaveInstanceState(info);
	}
	
	//################################################################
	// AbsListView.OnScrollListener code:
	//################################################################
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.currentScrollState = scrollState;
		this.isScrollCompleted();
	}
	    
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.currentFirstVisibleItem = firstVisibleItem;
	    this.currentVisibleItemCount = visibleItemCount;
	    this.currentTotalItemCount = totalItemCount;
	}
	
	public void isScrollCompleted()
	{
		// The end of the list is in view when first plus visible reaches the total: first 8,
		// visible 4 and total 12 gives 12 >= 12.
		if(this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0)
		{
		}
	}
	
	public void parseScreenData(String theJSONString)
	{
		try
		{
			// Clearing first stops each onStart call from appending duplicate rows.
			this.childItems.clear();
			
			JSONArray jsonObjectsArray = null;
			// An empty string selects the childItems array stored in the screen's own JSON, not a
			// parsed document.
			if(theJSONString.length() < 1)
			{
				if(screenData.getJsonObject().has("childItems") != false)
				{
					jsonObjectsArray = screenData.getJsonObject().getJSONArray("childItems");
				}
			}
			else
			{
				JSONObject jsonObj = new JSONObject(theJSONString);
				if(jsonObj.has("childItems") != false)
				{
					jsonObjectsArray = jsonObj.getJSONArray("childItems");
				}
			}
			if(jsonObjectsArray != null)
			{
				if(jsonObjectsArray.length() >= 1)
				{
					// Only the first child object serves as the template: three updates give three
					// items, each with that child's itemId and itemType and all sharing the same
					// JSON object.
					JSONObject tmpJson = jsonObjectsArray.getJSONObject(0);
					
					ArrayList<AthleteUpdate> updates = null;
					updates = altenor_appDelegate.getAppDelegate().getTeamRoster().getAthleteUniqueUpdates();
					
					if(updates != null)
					{
						for(int index=0;index<updates.size();index += 1)
						{
							AthleteUpdate update = updates.get(index);
							
							BT_item tmpItem = new BT_item();
							
							//Set the item attributes from the original item in the array:
							if(tmpJson.has("itemId") == true)
							{
								tmpItem.setItemId(tmpJson.getString("itemId"));
							}
							
							if(tmpJson.has("itemType") == true)
							{
								tmpItem.setItemType(tmpJson.getString("itemType"));
							}
							
							//The tmpJsonobject has all of the childItem screen instructions:
							tmpItem.setJsonObject(tmpJson);
							
							tmpItem.setAthleteUpdate(update);
							
							this.childItems.add(tmpItem);
						}
						// Set even when the update list is empty, so onResume can run with zero
						// rows.
						this.didLoadData = true;
					}
					else
					{
						//No Updates, Show Error:
						showSport(this.getString(R.string.errorTitle), this.getString(R.string.errorItems));
					}
				}
			}
		}
		catch (Exception e)
		{
			// Parse failures are logged, and the code below still attaches the listener and
			// adapter and hides the progress indicator.
			altenor_appDelegate.writeException(e);
		}
		
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> aView, View aView2, int selectedIndex, long frameRow)
			{
				// Stored on the fragment, not on the listener's parameter, so onResume can scroll
				// back to this row.
				BT_screen_vector3DReportListSimple.this.selectedIndex = selectedIndex;
				
				BT_item tappedItem = childItems.get(selectedIndex);
				
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
				
				// The value "none" makes the row do nothing when tapped.
				if(loadScreenWithItemId.equalsIgnoreCase("none") == false)
				{
					BT_item tapScreenLoadObject = null;
				
					// An id needs at least two characters to be used; otherwise the nickname is
					// tried under the same length rule.
					if(loadScreenWithItemId.length() > 1 && loadScreenWithItemId.equalsIgnoreCase("none") == false)
					{
						//Load the screen object with itemId if there is one.
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					}
					else if(loadScreenWithNickname.length() > 1)
					{
						//Or load with nickname
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					}
					else
					{
						//Otherwise build the impacts report screen object directly:
						try
						{
							// The fallback applies only when the tapped item's JSON has a
							// loadScreenObject key; it builds an item with a fixed id, nickname
							// and type and reuses the tapped item's JSON.
							if(tappedItem.getJsonObject().has("loadScreenObject") == true)
							{
								tappedItem.getAthleteUpdate();
								
								tapScreenLoadObject = new BT_item();
								
								String tapScreenWithItemId = "DTRTYJYKAE659DD2D9672D8";
								String tapScreenWithNickname = "Athlete Impact 3D Report";
								String tapScreenWithType = "BT_screen_vector3DReportImpactsListSimple";
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
							}
						}
						catch (Exception e)
						{
							altenor_appDelegate.writeException(e);
						}
					}
					if(tapScreenLoadObject != null)
					{
						// The tapped item is passed with the target so the opened screen has the
						// row that launched it.
						loadScreenObject(tappedItem, tapScreenLoadObject);
					}
					else
					{
						// When no target was found, the event is logged and an error naming
						// no-connected-screen is shown.
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
						
						BT_screen_vector3DReportListSimple.this.showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
			}
		};
		
		// Attaching the listener and adapter again after each parse makes the list redraw from the
		// refilled childItems.
		myListView.setOnItemClickListener(listItemClickHandler);
		//Setup the adapter class for the list
		myListView.setAdapter(childItemAdapter);
		
		// Restores the first visible position recorded by onScroll, which is still -1 if no scroll
		// callback has arrived.
		myListView.setSelectionFromTop(this.currentFirstVisibleItem, 0);
		myListView.invalidate();
		
		// Ends the progress display that refreshScreenData starts.
		hideProgress();
	}
	
	public void refreshScreenData()
	{
		// Only shows the progress indicator; parseScreenData hides it.
		showProgress(null, null);
	}
	
	//####################################
	// ChildItemAdapter
	// Will display the child items
	//####################################
	class ChildItemAdapter extends BaseAdapter
	{
		@Override 
	    public int getCount()
	   	{
	   		return childItems.size();
	   	}
	   	@Override 
	   	public Object getItem(int position)
	   	{
	   		// A position equal to the row count gives null instead of an item.
	   		return (position == childItems.size()) ? null : childItems.get(position);
	   	}
	   	@Override 
	   	public long getItemId(int position)
	   	{
	   		// A position equal to the row count gives -1; any other position gives the item's own
	   		// index.
	   		return (position == childItems.size()) ? -1 : childItems.get(position).getItemIndex();
	   	}
	   	@Override 
	   	public View getView(int position, View convertView, ViewGroup parent)
	   	{	
	   		View rowView = convertView;
	   		
	   		//use the styles for this item and populate strings:
	   		BT_item tmpItem = childItems.get(position);
	   		
			// The title joins name, date, peak force and duration, for example "Ann Lee #7 - date
			// - Max G-Force: 12.5 - Duration: 13ms"; without a first name it starts with the
			// athlete's serial number.
			String dateText = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			if(titleText != null && titleText.trim().length() > 0)
			{
				String aValue = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(aValue != null && aValue.length() > 0)
				{
					titleText += " " + aValue;
				}
				
				Integer aIntValue = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// The jersey number is added only when it is present and positive.
				if(aIntValue != null && aIntValue.intValue() > 0)
				{
					titleText += " #" + aIntValue.toString();
				}
			}
			else
			{
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			
			titleText += " - " + dateText;
			
			String maxAccelStr = "" + tmpItem.getAthleteUpdate().getMaxLinearForce();
			
			titleText += " - Max G-Force: " + maxAccelStr;
			
			// Seconds become milliseconds and are rounded half-up to zero places: 0.0125 gives
			// 12.5, which gives 13ms.
			float duration = tmpItem.getAthleteUpdate().getDuration() * 1000f;  //convert to mSeconds:
			int durationInt = (int)round(duration, 0, BigDecimal.ROUND_HALF_UP);
			String durationStr = durationInt + "ms";
			
			titleText += " - Duration: " + durationStr;
			
	   		/*******************************************/
	   		// Inflate this view:
	   		/*******************************************/
	   		if (rowView == null) 
	   		{
	   			LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   			rowView = inflater.inflate(R.layout.bt_screen_vectorreportlistsimple_item, parent, false);
	   		}
	   		
	   		/*******************************************/
	   		// Set this view's styles and load text data:
	   		/*******************************************/
	   		TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
	   		titleView.setTextSize(listTitleFontSize);
	   		// The title view's height sets the row height, from the device-dependent value.
	   		titleView.setHeight(listRowHeight);
	   		
	   		// The tag lets code that holds only the row view find its item.
	   		rowView.setTag(tmpItem);	// the row's item, so it can be accessed later
	   		
	   		// Color and size are applied only when set, and recycled rows get them again each
	   		// time.
	   		if(listTitleFontColor.length() > 0)
			{
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));						
			}
	   		if(listTitleFontSize > 0)
			{
	   			titleView.setTextSize(listTitleFontSize);
			}
	   		
	   		titleView.setText(titleText);
	   		
	   		return rowView;
	   	}
	}
}
