/*
 * Shows a list with one row per athlete update from the team roster, each labelled with the
 * athlete's name or serial number, the update's date, its maximum acceleration and its duration.
 * onCreateView reads style values from the screen's JSON and sets up the list and its adapter.
 * onStart then calls parseScreenData with a cached text file, or with an empty string, which makes
 * it use the screen's own childItems. parseScreenData refills the shared childItems list that
 * ChildItemAdapter reads, and sets a click handler that opens a screen chosen by item id, by
 * nickname or from a built-in screen object. selectedIndex, set on tap, lets onResume scroll back
 * to that row.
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
 * Implements the scroll listener so the list's latest scroll position is kept in the current*
 * fields.
 */
public class BT_screen_accelerationReportListSimple extends BT_fragment implements AbsListView.OnScrollListener 
{///////////////////////////////////////////////////////
	/**
	 * Set true at the end of onCreateView; onResume restores the tapped row only once both this
	 * and didLoadData are true.
	 */
	boolean didCreate=false;
	boolean didLoadData=false;
	/**
	 * Rows for the adapter, created in onCreateView before onStart runs, then cleared and refilled
	 * by each parseScreenData call.
	 */
	ArrayList<BT_item> childItems=null;
	ListView myListView=null;
	ChildItemAdapter childItemAdapter;
	/**
	 * Index of the last tapped row; -1 means none, so onResume leaves the list position alone.
	 */
	int selectedIndex=-1;
	/**
	 * Updated by onScroll; parseScreenData passes currentFirstVisibleItem to setSelectionFromTop
	 * to keep the list where it was.
	 */
	int currentFirstVisibleItem=-1;
	int currentVisibleItemCount=-1;
	int currentTotalItemCount=-1;
	int currentScrollState=-1;
	String dataURL="";
	/**
	 * Cache file name built from the screen's item id, e.g. an id of A1 gives A1_screenData.txt.
	 */
	String saveAsFileName="";
	String listStyle="";
	String preventAllScrolling="";
	String listBackgroundColor="";
	String listRowBackgroundColor="";
	String listRowSelectionStyle="";
	String listTitleFontColor="";
	String listRowSeparatorColor="";
	/**
	 * Parsed from style strings in onCreateView, where a non-numeric style value makes
	 * Integer.parseInt throw.
	 */
	int listRowHeight=0;
	int listTitleHeight=0;
	int listTitleFontSize=0;
	/////////////////////////////////////////////////////// 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
		childItems=new ArrayList<BT_item>();
		dataURL=BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");// get dataURL here since it is needed for saveAsFileName
		saveAsFileName=screenData.getItemId() + "_screenData.txt";
        // With no dataURL any cached file is deleted, so onStart finds no file and parses the
        // screen's built-in childItems instead.
        if(dataURL.length()<1){BT_fileManager.deleteFile(saveAsFileName);}
        preventAllScrolling=BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
	    listBackgroundColor=BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
	    listRowBackgroundColor=BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
	    listRowSelectionStyle=BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
	    listTitleFontColor=BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
	    listRowSeparatorColor=BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
	    // Large devices default to a row height of 70, a title height of 60 and a font size of 25,
	    // against 50, 50 and 22 on small devices.
	    if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice())
	    {
	    	listRowHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
	    	listTitleHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
	    	listTitleFontSize=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
	    }
	    else
	    {
	    	listRowHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
	    	listTitleHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
	    	listTitleFontSize=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
	    }
	    
	    // The divider below the list gets the same separator colour as the row dividers.
	    final View lastDivider = (View)thisScreensView.findViewById(R.id.listViewEnd);
	    lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
	    
	    myListView=(ListView)thisScreensView.findViewById(R.id.listView);	    
	    
	    // Scroll callbacks keep the current* fields up to date.
	    myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false); 
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
		// The adapter reads childItems directly, so the list is empty until parseScreenData fills
		// it.
		childItemAdapter=new ChildItemAdapter();
		myListView.setAdapter(childItemAdapter);

        preventAllScrolling="1";
        if(preventAllScrolling.equalsIgnoreCase("1")){}
        /*  setup the view  */
		if(listBackgroundColor.length()>0){myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));}
		// Row dividers are drawn as a 1-pixel ColorDrawable in the separator colour.
		if(listRowSeparatorColor.length()>0)
		{
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
			myListView.setDividerHeight(1);
		}///////////////////////////////////////////////////////
		didCreate=true;
		return thisScreensView;
	}///////////////////////////////////////////////////////
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}///////////////////////////////////////////////////////
	@Override
	public void onStart() 
	{
		super.onStart();
		// Recreates the adapter if it is missing before the data is parsed.
		if(childItemAdapter==null){childItemAdapter=new ChildItemAdapter();}
		// saveAsFileName is empty until onCreateView sets it, so parsing is skipped if that has
		// not happened.
		if(saveAsFileName.length()>1)
		{////////////////////
			if(BT_fileManager.doesCachedFileExist(saveAsFileName))
			{
		     String parseData=BT_fileManager.readTextFileFromCache(saveAsFileName);
		     // Cached text is parsed like the screen JSON: its childItems array supplies the
		     // template row.
		     parseScreenData(parseData);
			}
			else
			{
				parseScreenData("");
			}
		}////////////////////
	}/////////////////////////////////////////////////////// 
	@Override
	public void onResume() 
	{
		super.onResume();
		// The tapped row is restored only when it is still within the adapter's count, e.g. a
		// selectedIndex of 4 needs at least 5 rows.
		if(didCreate && didLoadData && selectedIndex>-1 && myListView!=null && myListView.getAdapter().getCount()>selectedIndex)
		{
			myListView.requestFocusFromTouch();
			myListView.setSelection(selectedIndex);
			// The tapped row is placed at the top of the visible area.
			myListView.setSelectionFromTop(selectedIndex, 0);
		}
	}///////////////////////////////////////////////////////
	@Override
	public void onPause() 
	{
		super.onPause();
	}//////////////////////////////////////////////////////
	@Override
	public void onStop() 
	{
		super.onStop();	
	}/////////////////////////////////////////////////////// 
	@Override
	public void onDestroy() 
	{	
		super.onDestroy();	
		onSaveInstanceState(null);
	}/////////////////////////////////////////////////////// 
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}///////////////////////////////////////////////////////
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    // Every change of scroll state runs the end-of-list check.
	    currentScrollState = scrollState;
	    this.isScrollCompleted();
	}
	 
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    this.currentFirstVisibleItem = firstVisibleItem;
	    this.currentVisibleItemCount = visibleItemCount;
	    this.currentTotalItemCount = totalItemCount;
	}
	     
	public void isScrollCompleted() {
	    // True when the last visible row is the last item, e.g. first row 8 plus 5 visible rows is
	    // at least 13 in total.
	    if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0) {
	        // end of list reached; nothing to do
	    }
	}

	/**
	 * Rebuilds childItems from the given JSON string, or from the screen's own JSON when the
	 * string is empty. Any parsing exception is logged, and the click listener and adapter are
	 * still attached and the progress indicator hidden.
	 */
	public void parseScreenData(String theJSONString)
	{
		JSONObject tmpJson = null;
		
		//////////////////////////////////////////
		try
		{
			// Cleared first so that repeated calls from onStart do not add duplicate rows.
			childItems.clear();
			String itemId="";
			String itemType="";
			JSONArray items=null;
			if(theJSONString.length()<1)
			{
				if(screenData.getJsonObject().has("childItems"))
				{
					items = screenData.getJsonObject().getJSONArray("childItems");
				}
			}
			else
			{
				JSONObject tmpJsonObj = new JSONObject(theJSONString);
		
				if(tmpJsonObj.has("childItems"))
				{
					items = tmpJsonObj.getJSONArray("childItems");
				}
			}
			// Only the first child item is used, as a template for every row; an absent or empty
			// array leaves childItems empty and didLoadData unchanged.
			if(items!=null && items.length()>=1)
			{///////////
				tmpJson= items.getJSONObject(0);
				
				// one list row per athlete update, all sharing the first child item's JSON
				ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
				// A null update list shows an error; an empty one gives no rows but still sets
				// didLoadData.
				if( updates != null )
				{
					for( int i = 0; i < updates.size(); i++ )
					{
						AthleteUpdate update = updates.get(i);
						BT_item tmpItem = new BT_item();
						// Every row gets the same itemId, itemType and JSON object and differs
						// only in its AthleteUpdate, so three updates give three rows sharing one
						// JSON object.
						if(tmpJson.has("itemId")){itemId = tmpJson.getString("itemId");tmpItem.setItemId(itemId);}
						if(tmpJson.has("itemType")){itemType = tmpJson.getString("itemType");tmpItem.setItemType(itemType);}
						tmpItem.setJsonObject(tmpJson);
						tmpItem.setAthleteUpdate( update );
						childItems.add(tmpItem);
					}
					didLoadData=true;
				}///////////////
				else
				{////////////
					showSport(getString(R.string.errorTitle),getString(R.string.errorItems));
				}////////////
			}///////////
		}
		catch (Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
		//////////////////////////////////////////////// Setup - List Item Click event listener
        AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener()
        {///////////////////////
            // Picks the screen to open: an item id wins over a nickname, and a screen object is
            // built from loadScreenObject only when neither is set.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	selectedIndex=position;
	        	BT_item tappedItem=childItems.get(position);
	        	//////////
	        	String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
	        	String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");        
	        	// A loadScreenWithItemId of none, in any letter case, makes tapping the row do
	        	// nothing.
	        	if(loadScreenWithItemId.equalsIgnoreCase("none") == true) return;
	        	
	        	BT_item tapScreenLoadObject = null;
	        	
	        	// Values of length 1 or less count as unset here and for the nickname.
	        	if( (loadScreenWithItemId.length() > 1) && (loadScreenWithItemId.equalsIgnoreCase("none") == false )) 
	        	{
	        		tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId( loadScreenWithItemId );	        		
	        	}
	        	else if( loadScreenWithNickname.length() > 1 )
	        	{
	        		tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname( loadScreenWithNickname );	        		
	        	}
	        	else
	        	{
	        		//////////////////////////////////////////////////////////////////////
	        		try
	        		{
	        			// Builds a screen item with a fixed id, nickname and type that reuses the
	        			// tapped row's JSON.
	        			if( tappedItem.getJsonObject().has("loadScreenObject") )
	        		    {
	        				AthleteUpdate update = tappedItem.getAthleteUpdate();
	        				tapScreenLoadObject = new BT_item();
	        				String tapScreenWithItemId 		= "NBCN6677AB1AFAF06A0909C";
	        				String tapScreenWithNickname 	= "Acceleration Report";
	        				String tapScreenWithType 		= "Angular_acceleration_report";
	        				tapScreenLoadObject.setItemId( 		tapScreenWithItemId );	
	        				tapScreenLoadObject.setItemNickname( tapScreenWithNickname );
	        				tapScreenLoadObject.setItemType(	 tapScreenWithType );
	        				tapScreenLoadObject.setJsonObject( 	tappedItem.getJsonObject() );
	        		    }
	        			
	        		}
	        		catch(Exception e)
					{
						altenor_appDelegate.writeException(e);
					}
	        	}	        		        		
	        	if( tapScreenLoadObject != null )
	        	{	        		
	        		loadScreenObject( tappedItem, tapScreenLoadObject );	        		
	        	}
	        	else
	        	{
	        		// Reached when no id, nickname or loadScreenObject produced a screen; the
	        		// error is logged and shown to the user.
	        		altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
	        		showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle),altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
	        	}
            }////////////////
        };////////////////////
		//////////////////////////////////////////////// Setup - Listview click events
        myListView.setOnItemClickListener(listItemClickHandler);
        // Set again after childItems changes so the list shows the new rows.
        myListView.setAdapter(childItemAdapter);
        myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
        myListView.invalidate();
        hideProgress();
	}/////////////////////////////////////////////////////// 
	/**
	 * Only shows the progress indicator; the next parseScreenData call hides it.
	 */
	public void refreshScreenData()
	{
		showProgress(null,null);
	}///////////////////////////////////////////////////////
	class ChildItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// The count follows childItems, so rows appear only after parseScreenData fills it.
			return childItems.size();
		}
		@Override
		public Object getItem(int position) 
		{
			// A position equal to the size maps to null rather than throwing; any larger position
			// still throws from ArrayList.get.
			return (position == childItems.size() ? null : childItems.get(position));
		}
		@Override
		public long getItemId(int position) 
		{
			// Uses the item's own index as the row id, with -1 for the position just past the end.
			return (position == childItems.size() ? -1 : childItems.get(position).getItemIndex());
		}
		
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
		{///////////////////
			// Reuses a recycled row when the list passes one, and inflates a new row only
			// otherwise.
			View rowView = convertView;
			BT_item tmpItem=childItems.get(position);
			String titleText;
			
			// The title is rebuilt on every call, e.g. "Sam Lee #7 - date - Max Acceleration: 153
			// RPS2 - Duration: 13ms".
			String dateString = formatDate( tmpItem.getAthleteUpdate().getCreatedDate().getTime() ); 
			titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// A null or blank first name falls back to the serial number, and the last name and
			// number are then left out.
			if( (titleText == null) || (titleText.trim().length() < 1) )
			{
				// If there is no First Name, then use the serial Number
				titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			}
			else
			{
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(lastName != null && lastName.length() > 0 )
				{
					titleText = titleText + " " + lastName;
				}
				
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber(); 
				if( number != null )
				{
					// Numbers of zero or below are left out; 7 adds " #7".
					if( number > 0 )
					{
						titleText = titleText + " #" + number.toString();
					}
				}
			}
		
			// Append the date
			titleText = titleText + " - " + dateString;
			
			// Append Acceleration
			float accel = tmpItem.getAthleteUpdate().getMaxAcceleration();
			// Passed to round with scale 0 and ROUND_HALF_UP, then cast to int for display.
			int   value = (int)round( accel, 0, BigDecimal.ROUND_HALF_UP );
			titleText   = titleText + " - Max Acceleration: " + value + " RPS2";
			float duration = tmpItem.getAthleteUpdate().getDuration();
			// Duration is multiplied by 1000 before rounding to match the ms label.
			value  = (int)round( (duration * 1000), 0, BigDecimal.ROUND_HALF_UP ); 
			titleText   = titleText + " - Duration: " + value + "ms";
			
			if(rowView==null)
	        {
	            LayoutInflater inflater=(LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            rowView = inflater.inflate(R.layout.bt_screen_accelerationreportlistsimple_item, parent, false);
	        }
			
			/*  Setup data  */
			final TextView titleView = ((TextView) rowView.findViewById(R.id.titleView));
			// The height set here fixes each row at listRowHeight, whatever the text needs.
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			rowView.setTag(tmpItem);
			if(listTitleFontColor.length()>0){titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));}
			// The font size is applied again only when it is positive.
			if(listTitleFontSize>0){titleView.setTextSize(listTitleFontSize);}
			titleView.setText(titleText);
			
			return rowView;
	    }
	}
}///////////////////////////////////////////////////////
