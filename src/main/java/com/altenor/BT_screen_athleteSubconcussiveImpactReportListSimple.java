/*
 * Shows one list row per athlete update from the team roster, with every row sharing the first
 * child item's JSON so that all taps go to the same kind of screen. onCreateView reads style
 * values and configures the ListView and its adapter. onStart passes the cached text (or an empty
 * string) to parseScreenData, which rebuilds childItems and attaches the click handler.
 * ChildItemAdapter then renders the rows from childItems. selectedIndex, set on tap, and the
 * scroll position kept by onScroll are used to restore the list position in onResume and
 * parseScreenData.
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

/**
 * Fragment that also listens to its own ListView's scrolling so it can keep the first visible row
 * for later restoring.
 */
public class BT_screen_athleteSubconcussiveImpactReportListSimple extends BT_fragment implements AbsListView.OnScrollListener
{
	/**
	 * Reads childItems directly, so any change to that list shows up on the next redraw.
	 */
	ChildItemAdapter childItemAdapter;
	/**
	 * didLoadData becomes true only after items were built from roster updates; onResume needs
	 * both flags before restoring a selection.
	 */
	boolean didCreate = false,didLoadData = false;
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	/**
	 * All start at -1, meaning no tap or scroll has been recorded yet.
	 */
	int selectedIndex = -1,currentFirstVisibleItem = -1, currentVisibleItemCount = -1, currentTotalItemCount = -1, currentScrollState = -1;
	
	String dataURL = "",saveAsFileName = "",listStyle = "",preventAllScrolling = "";
	String listBackgroundColor = "",listRowBackgroundColor = "",listRowSelectionStyle = "",listTitleFontColor = "",listRowSeparatorColor = "";
	/**
	 * Sizes are filled from style values in onCreateView; a row height is passed to
	 * TextView.setHeight, which takes pixels.
	 */
	int listRowHeight = 0,listTitleHeight = 0,listTitleFontSize = 0;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View thisScreensView = inflater.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple, container, false);
		
		childItems = new ArrayList<BT_item>();
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL","");
		
		// The cache name comes from the screen's item id, so an id of abc gives
		// abc_screenData.txt.
		saveAsFileName = screenData.getItemId() + "_screenData.txt";
		// With no dataURL configured, the cached copy is deleted; onStart reads the cache only if
		// it still exists and otherwise uses the screen's own JSON.
		if(dataURL.length()<1)
		{
			BT_fileManager.deleteFile(saveAsFileName); //expire the data		
		}
		
		// StyledObjectConfiguration - screen_athleteSubconcussiveImpactReportListSimple
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData,"preventAllScrolling","0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listBackgroundColor","clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listRowBackgroundColor","clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData,"listRowSelectionStyle","");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData,"listTitleFontColor","#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData,"listRowSeparatorColor","#2F4F4F");
		// Large devices use the LargeDevice keys with defaults 70, 60 and 25, and small devices
		// use 50, 50 and 22. A non-numeric style value makes Integer.parseInt throw
		// NumberFormatException out of onCreateView.
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice())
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
		
		View lastDivider = (View)thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
		childItemAdapter = new ChildItemAdapter();
		myListView.setAdapter(childItemAdapter);
		
		preventAllScrolling = "1";
		preventAllScrolling.equalsIgnoreCase("1");

		if(listBackgroundColor.length()>0)
		{
			// The cache color hint matches the background so rows drawn while scrolling blend with
			// the list color.
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		if(listRowSeparatorColor.length()>0)
		{
			// The separator color is applied as a 1-pixel divider between rows, matching the end
			// divider colored above.
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
			myListView.setDividerHeight(1);
		}	
		
		didCreate = true; //  when the user clicks the back button the screen gets drawn again
		return thisScreensView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override public void onStart() 
	{
		super.onStart();
		// Recreates the adapter if it is missing so parseScreenData always has one to attach.
		if(childItemAdapter==null)
		{
			childItemAdapter = new ChildItemAdapter();
		}
		// The name always ends in _screenData.txt, so this check passes and parsing runs on every
		// start.
		if(saveAsFileName.length()>1)
		{
			if(BT_fileManager.doesCachedFileExist(saveAsFileName))
			{
				// read the data from the this file
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			}
			else
			{
				parseScreenData("");
			}
		}

	}

	@Override public void onResume() 
	{
		super.onResume();
		// Restores only when a row was tapped and still exists; for example, selectedIndex 3 with
		// 2 rows is skipped.
		if(didCreate && didLoadData && selectedIndex>-1 && myListView!=null && myListView.getAdapter().getCount()>selectedIndex)
		{
			myListView.requestFocusFromTouch();
			myListView.setSelection(selectedIndex);
			// The restored row is placed at the top of the visible area.
			myListView.setSelectionFromTop(selectedIndex,0);
		}
	}

	@Override public void onPause() 
	{
		super.onPause();
	}

	@Override public void onStop() 
	{
		super.onStop();
	}

	@Override public void onDestroy() 
	{
		super.onDestroy();
		onSaveInstanceState(null);
	}

	@Override public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Each change of scroll state rechecks the end of the list using the values recorded last by
	 * onScroll.
	 */
	@Override public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		currentScrollState = scrollState;
		isScrollCompleted();
	}

	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) 
	{
		currentFirstVisibleItem = firstVisibleItem; 
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;		
	}
	
    public void isScrollCompleted() 
    {
        // For example, first 5, visible 10 and total 15 give 15 >= 15, so the end counts as
        // reached; the visible-count check skips the case of an empty layout.
        if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount && currentVisibleItemCount > 0) 
        {
        	// end of the list reached; nothing more is loaded
        }
    }
	
	/**
	 * An empty string means the child items are read from the screen's own JSON, while any other
	 * text is parsed as a cached JSON object. Either source needs a childItems array.
	 */
	public void parseScreenData(String theJSONString)
	{
		try 
		{
			// Clearing first means a parse failure leaves an empty list rather than stale rows.
			childItems.clear();

			JSONArray items = null;
			if(theJSONString.length()<1)
			{
				if(screenData.getJsonObject().has("childItems"))
				{
					items = screenData.getJsonObject().getJSONArray("childItems");
				}
			}
			else
			{
				JSONObject raw = new JSONObject(theJSONString);
				if(raw.has("childItems"))
				{
					items = raw.getJSONArray("childItems");
				}
			}
			if(items!=null)
			{
				if(items.length()>=1)
				{
					// Only the first child item is used, as a template; any further entries in the
					// array are ignored.
					JSONObject tmpJson = items.getJSONObject(0); 
					ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
					if(updates!=null)
					{					
						// Builds one row per roster update, and each row gets the same template
						// JSON together with its own AthleteUpdate.
						for(int i=0;i<updates.size();i++)
						{
							AthleteUpdate update = (AthleteUpdate)updates.get(i);
							BT_item tmpItem = new BT_item();
							if(tmpJson.has("itemId"))
							{
								tmpItem.setItemId(tmpJson.getString("itemId"));
							}
							if(tmpJson.has("itemType"))
							{
								tmpItem.setItemType(tmpJson.getString("itemType"));
							}
							tmpItem.setJsonObject(tmpJson);
							tmpItem.setAthleteUpdate(update);
							childItems.add(tmpItem);					
						}
						didLoadData = true;
					}
					else
					{
						// With no roster updates, an error is shown and didLoadData stays false,
						// so onResume will not restore a selection.
						showSport(getString(R.string.errorTitle),getString(R.string.errorItems));
					}
				}
			}
		} 
		catch (Exception e) 
		{
			// JSON errors are logged rather than rethrown, so the list and click handler are still
			// set up below.
			altenor_appDelegate.writeException(e);
		}

		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// The tapped position is kept so onResume can reselect that row after returning.
				selectedIndex = position;
				BT_item tappedItem = childItems.get(position);
				String loadScreenWithItemId =  BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithItemId","");
				String loadScreenWithNickname =  BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithNickname","");
				// The value none turns off navigation for the row entirely. Otherwise the target
				// is looked up by item id first, then by nickname, each needing more than one
				// character.
				if(!loadScreenWithItemId.equalsIgnoreCase("none"))
				{
					BT_item tapScreenLoadObject = null;
					//tapped item may set the screen to load, or load the view specified by the developer in the click event item
					if(loadScreenWithItemId.length()>1 && !loadScreenWithItemId.equalsIgnoreCase("none"))
					{
						// load the item with this itemId
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					}
					else if(loadScreenWithNickname.length()>1)
					{
						// load the item with this Nickname
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					}
					else
					{
						//there is no screen object connected with this tap event
						try
						{
							// If neither lookup key is set but the item JSON has loadScreenObject,
							// a fixed screen descriptor is built from the constants below and
							// carries the tapped item's JSON.
							if(tappedItem.getJsonObject().has("loadScreenObject"))
							{
								tapScreenLoadObject = new BT_item();
							
								String tapScreenWithItemId = "GFJHK439AE659DD2D9672D8";
								String tapScreenWithNickname = "Athlete Subconcussive Impact Report";
								String tapScreenWithType = "Athlete_subconcussive_impactreport";
								
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject()); // now the screen has the expected data and style, buttons, etc.
							}
						}
						catch(Exception e)
						{
							altenor_appDelegate.writeException(e);
						}
					}
					// With no target found, the problem is logged and an error is shown instead of
					// navigating.
					if(tapScreenLoadObject!=null)
					{
						// load a known screen by passing along the tapped item (what to show) and the screen config data that governs layout, displaying the data, etc. 
						loadScreenObject(tappedItem,tapScreenLoadObject); 
					}
					else
					{
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);	
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle),altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
			}
		};
		
		myListView.setOnItemClickListener(listItemClickHandler);
		// Setting the adapter again makes the list pick up the rebuilt childItems.
		myListView.setAdapter(childItemAdapter);
		//restore list selection / position
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);				
		myListView.invalidate();		
		// This runs whether or not parsing succeeded, because exceptions above are caught and
		// logged.
		hideProgress();
	}
	
	/**
	 * Only shows the progress indicator; parseScreenData is the one that hides it.
	 */
	public void refreshScreenData()
	{
		showProgress(null,null);
	}

    class ChildItemAdapter extends BaseAdapter 
    {
        @Override public int getCount() 
        {
        	// Yields childItems.size(), so an empty list shows no rows.
        	return (childItems.size()>0) ? childItems.size() : 0;
        }

        @Override public Object getItem(int position) 
        {
            // A position equal to the size returns null, and any other position indexes childItems
            // directly.
            return (position == childItems.size()) ? null : childItems.get(position);
        }

        @Override public long getItemId(int position) 
        {
            return (position == childItems.size()) ? -1 : (long) childItems.get(position).getItemIndex();
        }
        
        @Override public View getView(int position, View convertView, ViewGroup parent) 
        {
        	View rowView = convertView;
            // pull out the object
        	BT_item tmpItem = childItems.get(position);
        	// Requires each item's AthleteUpdate and athlete to be non-null. First name F, last
        	// name L, number 12 and position QB give "F L #12 | Position: QB".
        	String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
        	if(titleText!=null && titleText.trim().length()>0)
        	{
	        	String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
	        	if(lastName!=null && lastName.length()>0)
	        	{
	        		titleText += (" " + lastName);
	        	}
	        	Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
	        	// A number of zero or less is left out of the title.
	        	if(number!=null && number>0)
	        	{
	        		titleText += " #" + number.toString();
	        	}
	        	String athletePosition = tmpItem.getAthleteUpdate().getAthlete().getPosition();
	        	if(athletePosition!=null && athletePosition.length()>0)
	        	{
	        		titleText += " | " + "Position: " + athletePosition;
	        	}
        	}
        	else
        	{
        		// A blank first name falls back to the serial number, and last name, number and
        		// position are then not shown.
        		titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
        	}

            // check the view
            if(rowView == null)
            {
            	// if there is no view, we inflate one
                final LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A row view is inflated only when the list offers none to reuse; recycled rows
                // are restyled below.
                rowView = inflater.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple_item, parent, false);
            }
        	
        	TextView titleView = (TextView)rowView.findViewById(R.id.titleView); 
        	// The one-argument setTextSize reads the size in scaled pixels (sp).
        	titleView.setTextSize(listTitleFontSize);
            titleView.setHeight(listRowHeight);
            // The tag links the row view to the BT_item it shows.
            rowView.setTag(tmpItem);


        	if(listTitleFontColor.length()>0)
        	{
        		titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
        	}
        	if(listTitleFontSize>0)
        	{
        		titleView.setTextSize(listTitleFontSize);
        	}
        	
        	titleView.setText(titleText);	
        	
            return rowView;
        }
    }
	
}
