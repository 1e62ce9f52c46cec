/*
 * Shows a list screen with one row for each athlete update on the team roster, where every row
 * reuses the first child item's JSON from either a cached file or the screen's own JSON.
 * onCreateView reads the style values and sets up the ListView with an adapter that is still
 * empty. onStart then calls parseScreenData, which refills childItems, attaches the row tap
 * handler and rebinds the adapter. The adapter builds each row's text from its AthleteUpdate. A
 * tap stores selectedIndex so onResume can scroll back to it, then opens the screen that the
 * item's JSON points to.
 */
package com.altenor;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracks scroll position through OnScrollListener so that parseScreenData can restore the first
 * visible row after a reload.
 */
public class BT_screen_linearReportListSimple extends BT_fragment implements OnScrollListener
{
	ChildItemAdapter childItemAdapter;	
	boolean didCreate = false;
	/**
	 * Becomes true only when the roster returns a non-null update list, so a failed or missing
	 * load stops onResume from restoring the selection.
	 */
	boolean didLoadData = false;
    /**
     * Shared by the adapter, which reads it to draw rows, and the tap handler, which indexes it by
     * the tapped position; parseScreenData is the only place that fills it.
     */
    ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	
	/**
	 * Stays -1 until a row is tapped, and onResume acts only when it is above -1.
	 */
	int selectedIndex = -1;
	/**
	 * All four scroll fields stay at -1 until the first onScroll or onScrollStateChanged callback.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
        
        childItems = new ArrayList<BT_item>();
        
        dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL","");
        // The cache name is built from the screen's item id, for example item id "abc" gives
        // "abc_screenData.txt".
        saveAsFileName = screenData.getItemId() + "_screenData.txt";
        // With no dataURL, any old cached file is deleted, so onStart falls back to the JSON
        // embedded in the screen data.
        if (dataURL.length() < 1)
        {
        	BT_fileManager.deleteFile(saveAsFileName);
        }
        
        preventAllScrolling = BT_strings.getStyleValueForScreen(screenData,"preventAllScrolling","0");
    	listBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listBackgroundColor","clear");
    	listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listRowBackgroundColor","clear");
    	listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData,"listRowSelectionStyle","");
    	listTitleFontColor = BT_strings.getStyleValueForScreen(screenData,"listTitleFontColor","#2F4F4F");
    	listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData,"listRowSeparatorColor","#2F4F4F");
    	// Heights and font size are parsed with Integer.parseInt, so a style value that is not a
    	// whole number throws NumberFormatException here.
    	if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice())
    	{
    		listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightLargeDevice","70"));
    		listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightLargeDevice","60"));
            listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeLargeDevice","25"));
    	}
    	else
    	{
    		listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightSmallDevice","50"));
    		listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightSmallDevice","50"));
            listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeSmallDevice","22"));
    	}
    	
    	// The end-of-list view takes the same colour as the row separators.
    	View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
    	lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
    	
    	myListView = (ListView) thisScreensView.findViewById(R.id.listView);
    	myListView.setOnScrollListener(this);
    	myListView.setVerticalScrollBarEnabled(false);
    	myListView.setHorizontalScrollBarEnabled(false);
    	myListView.setFastScrollEnabled(false);
    	myListView.setSmoothScrollbarEnabled(false);
    	
    	// The adapter is bound now while childItems is still empty, and parseScreenData binds it
    	// again once rows exist.
    	childItemAdapter = new ChildItemAdapter();
        myListView.setAdapter(childItemAdapter);
    	
        preventAllScrolling = "1";
		if (preventAllScrolling.equalsIgnoreCase("1"))
		{
		}
        
    	// listBackgroundColor defaults to "clear", so this branch runs unless the style sets an
    	// empty value; the cache hint gets the same colour as the background.
    	if (listBackgroundColor.length() > 0)
    	{
    		myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
    		myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
    	}
    	if (listRowSeparatorColor.length() > 0)
    	{
    		ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
    		myListView.setDivider(dividerColor);
    		// Dividers are drawn one pixel high.
    		myListView.setDividerHeight(1);
    	}
            
    	// onResume checks this flag so that it does not touch myListView before the view exists.
    	didCreate = true;
    	
        return thisScreensView;
    }
	 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    } 
    
    @Override
	public void onStart() 
	{
	    super.onStart();
		if (childItemAdapter == null)
		{
			childItemAdapter = new ChildItemAdapter();
		}
		// saveAsFileName is set in onCreateView, so parsing runs whenever the view has been
		// created; cached JSON is preferred, and the empty string tells parseScreenData to read
		// the screen's own childItems.
		if (saveAsFileName.length() > 1) {
            if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
                String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
                parseScreenData(parseData);
            } else {
                parseScreenData("");
            }
        }
	}
    
    @Override
    public void onResume()
    {
        super.onResume();
    	// The selection is restored only after the view exists, data has loaded and a row was
    	// tapped, which is the usual case when the user comes back from a screen that a tap
    	// opened.
    	if (didCreate && didLoadData && selectedIndex > -1)
        {
      		if (myListView != null)
        	{
        		// This guards against a shorter list after a reload; for example, selectedIndex 5
        		// with only 4 rows skips the restore.
        		if (myListView.getAdapter().getCount() > selectedIndex)
        		{
        			myListView.requestFocusFromTouch();
                    myListView.setSelection(selectedIndex);
                    // The selected row is placed at the top of the list.
                    myListView.setSelectionFromTop(selectedIndex, 0);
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
	    onSaveInstanceState(null);
    }
	  
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The new state is stored before isScrollCompleted runs, which uses the counts from the
		// last onScroll call.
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
		// Worked case: first visible 10 plus 6 visible rows gives 16, which is at least a total of
		// 16, so the end has been reached; a visible count of 0 is excluded.
		if (currentFirstVisibleItem + currentVisibleItemCount  >=  currentTotalItemCount && currentVisibleItemCount > 0)
		{
			// The last time the scroll state changed, the last item was on screen (meaning if that was the last item of data, that we've reached the end).
			// Note this does not have to mean that we are still on the last item (it is entirely possible that we are on an earlier item, now that something else has happened).
		}
	}
	
	/**
	 * Turns a JSON string, or the screen's own JSON when the string is empty, into one BT_item per
	 * roster update, then wires the list and hides the progress view.
	 */
	public void parseScreenData(String theJSONString)
	{
		try
		{
			// Clearing first stops rows from being duplicated, because onStart runs this on every
			// start.
			childItems.clear();
			JSONObject tmpJson = null;
			JSONArray tmpArray = null;
            ArrayList<AthleteUpdate> allUpdates;

            if (theJSONString.length() < 1)
			{
				//READ TEMPLATE JSONOBJECT STORED LOCALLY
				if (screenData.getJsonObject().has("childItems"))
				{
					tmpArray = screenData.getJsonObject().getJSONArray("childItems");
				}
			}
			else
			{
				//READ JSON FILE FROM CACHE
				JSONObject rootObject = new JSONObject(theJSONString);
				if (rootObject.has("childItems"))
				{
					tmpArray = rootObject.getJSONArray("childItems");
				}
				rootObject = null;
			}
        		
			if (tmpArray != null)
			{
				// Only the first child item is read, and any further entries in the array are
				// ignored.
				if (tmpArray.length() >= 1)
				{
					tmpJson = tmpArray.getJSONObject(0);
					tmpArray = null;
					
					allUpdates = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
                    // An empty update list still counts as loaded and gives zero rows, while a
                    // null list shows an error and leaves didLoadData false.
                    if (allUpdates != null)
					{
                        for (int i = 0; i < allUpdates.size(); i++) {
                            //ONE LIST ROW PER ATHLETE UPDATE, ALL SHARING THE FIRST CHILD ITEM'S JSON
                            AthleteUpdate update = allUpdates.get(i);
                            BT_item tmpItem = new BT_item();
                            if (tmpJson.has("itemId")) {
                                tmpItem.setItemId(tmpJson.getString("itemId"));
                            }
                            if (tmpJson.has("itemType")) {
                                tmpItem.setItemType(tmpJson.getString("itemType"));
                            }
                            // Every row gets the same tmpJson, so rows differ only by their
                            // AthleteUpdate.
                            tmpItem.setJsonObject(tmpJson);
                            tmpItem.setAthleteUpdate(update);

                            childItems.add(tmpItem);
                        }
						didLoadData = true;
					}
					else {
						//PRESENT AN ALERT STATING ERROR WITH RESPONSE
						showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
					}
				}
			}
		}
		catch (Exception e)
		{
			// Parse errors are logged and not rethrown, so the listener, adapter rebind and
			// hideProgress below still run with whatever rows were added.
			altenor_appDelegate.writeException(e);
		}
		
		// The handler is created again on each parse and replaces the previous one when it is set
		// on the list.
		OnItemClickListener listItemClickHandler = new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) 
			{
				// The tapped position is saved before navigating so that onResume can restore it
				// on return.
				selectedIndex = position;
                BT_item tappedItem = childItems.get(position);

                //CHECK TO SEE IF THE ITEM HAD A VALID ITEMID OR ITEMNICKNAME SPECIFIED
                String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithItemId","");
                String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithNickname","");

                // The value "none", in any letter case, turns off navigation for this row.
                if (loadScreenWithItemId.equalsIgnoreCase("none"))
                {
                    //THE USER DOES NOT WANT TO LOAD ANOTHER SCREEN WHEN THIS ITEM IS SELECTED
                    return;
                }
                else
                {
                    //CHECK TO SEE IF ITEM ATTACHED TO ITEM SELECTED HAS HAD SCREEN DATA LOADED
                    BT_item childItemScreen = null;
                    // An item id is tried first and a nickname second; each needs more than one
                    // character to count.
                    if (loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
                        //LOAD BY ITEMID
                        childItemScreen = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
                    } else if (loadScreenWithNickname.length() > 1) {
                        //LOAD BY NICKNAME
                        childItemScreen = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
                    } else {
                        try {
                            // With no id or nickname, a JSON entry "loadScreenObject" makes a new
                            // BT_item with fixed id, nickname and type values that carries the
                            // tapped row's JSON.
                            if (tappedItem.getJsonObject().has("loadScreenObject")) {
                                // get the athleteupdate object on this item
                                AthleteUpdate update = tappedItem.getAthleteUpdate();

                                String itemID = "DSGH6677AB1AFAF06A0909C";
                                String itemNickname = "Linear Report";
                                String itemType = "Linear_report";

                                childItemScreen = new BT_item();
                                childItemScreen.setItemId(itemID);
                                childItemScreen.setItemNickname(itemNickname);
                                childItemScreen.setItemType(itemType);
                                childItemScreen.setJsonObject(tappedItem.getJsonObject());
                            }
                        } catch (Exception e) {
                            altenor_appDelegate.writeException(e);
                        }
                    }

                    // When no target was found, or building it threw, the user sees the "no screen
                    // connected" alert.
                    if (childItemScreen != null) {
                        loadScreenObject(tappedItem, childItemScreen);
                    } else {
                        altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
                        showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
                    }
                }
			}
		};
		myListView.setOnItemClickListener(listItemClickHandler);
        // Binding again makes the list reread childItems after the refill.
        myListView.setAdapter(childItemAdapter);
		// This restores the first row that the last onScroll reported.
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
        myListView.invalidate();
		hideProgress();
	}
	
	public void refreshScreenData()
    {
		//SHOW PROGRESS VIEW CONTROLLER LETTING THE USER KNOW WE ARE WAITING
		showProgress(null, null);
    }
	
	//ADAPTER FOR THE CHILD ITEM ROWS
	class ChildItemAdapter extends BaseAdapter
	{
		@Override
        public int getCount() {
            return childItems.size();
        }

        @Override
        public Object getItem(int position) {
            // A position equal to the row count gives null, and getItemId gives -1 for that case,
            // in place of indexing past the end.
            return position == childItems.size() ? null : childItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the item's own index value, not from its list position.
            return position == childItems.size() ? -1 : childItems.get(position).getItemIndex();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            View rowView = convertView;
			BT_item tmpItem = (BT_item) childItems.get(position); 

			String dateText = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
				// A first name that is blank after trimming switches to a serial-number title; the
				// last name and number are added only when a first name exists, for example "Sam
				// Lee #7".
				if (titleText != null && titleText.trim().length() > 0) {
                    String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
                    if (lastName != null && lastName.length() > 0) {
                        titleText += " " + lastName;
                    }
                    Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
                    // A jersey number of 0 or less is left out.
                    if (number != null && number > 0) {
                        titleText += " #" + number.toString();
                    }
            } else {
                    titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
            }

            // Worked title: "Sam Lee #7 - <date> - Max G-Force: 8.5 - Duration: 13ms".
            titleText += " - " + dateText;
			titleText += " - " + "Max G-Force: " +  tmpItem.getAthleteUpdate().getMaxLinearForce();
			float dur = tmpItem.getAthleteUpdate().getDuration();
			// Duration is multiplied by 1000 and rounded half-up to zero decimals, for example
			// 0.0125 gives 12.5, which rounds to 13 ms.
			int durMills = (int)round(dur*1000, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - " + "Duration: " +  durMills+"ms";
			

            // Recycled rows are reused, and a new row is inflated only when none is passed in.
            if (rowView == null) {
	            LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	            rowView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple_item, parent, false);
            }
                
            TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			// Row height comes from listRowHeight, which depends on the device size;
			// listTitleHeight is not used here.
			titleView.setHeight(listRowHeight);
			// Each row view carries its BT_item as a tag.
			rowView.setTag(tmpItem);
			
			if (listTitleFontColor.length() > 0)
			{
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}
			if (listTitleFontSize > 0)
			{
				titleView.setTextSize(listTitleFontSize);
			}
			titleView.setText(titleText);
			
	        return rowView;
        }
	}
}
