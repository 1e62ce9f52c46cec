/*
 * Shows one list row for each update recorded for the athlete currently selected in the app's
 * menu, and opens a linked screen when a row is tapped. onCreateView reads the selected athlete
 * item and the screen's style values, then sets up the ListView with an adapter that reads the
 * shared childItems list. onStart then calls parseScreenData, using the cached file if one exists
 * and screenData otherwise; it fills childItems, installs the tap handler and re-attaches the
 * adapter. onResume scrolls back to the last tapped row, and the scroll callbacks only record the
 * latest scroll values.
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
* List of updates for the currently selected athlete.<br><br> 
* 
* <b>Layout:</b><br>
* R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple<br><br>
* 
* <b>Style Attributes:</b><br> 
* preventAllScrolling, listBackgroundColor, listRowBackgroundColor, listRowSelectionStyle,
* listTitleFontColor, listRowSeparatorColor, listRowHeight, listTitleHeight, listTitleFontSize<br><br> 
* 
* <b>ChildItems:</b><br> 
* The first child item (from the cached screen data file or from screenData) is used as the template
* for every update row.<br><br> 
* 
* @see BT_fragment
* @see BT_item
*/
public class BT_screen_compositeVideoImpactsListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	/**
	 * Set at the end of onCreateView; onResume restores the selection only when both this flag and
	 * didLoadData are true.
	 */
	boolean didCreate = false;
	/**
	 * Set only when parseScreenData found a template item and a non-null list of updates.
	 */
	boolean didLoadData = false;
	/**
	 * Rows shown by the list, rebuilt by parseScreenData and read by position in both the adapter
	 * and the tap handler.
	 */
	ArrayList<BT_item> childItems = null;
	ChildItemAdapter childItemAdapter;
	ListView myListView = null; 
	/**
	 * Position of the last tapped row, or -1 until a row is tapped; onResume uses it to scroll
	 * back.
	 */
	int selectedIndex = -1;
	/**
	 * These hold the latest values reported by onScroll and onScrollStateChanged, and stay -1
	 * until the first callback.
	 */
	int currentFirstVisibleItem = -1;
    int currentVisibleItemCount = -1;
    int currentTotalItemCount = -1;
    int currentScrollState = -1;
    String dataURL = "";
    /**
     * Name of the cached copy of this screen's JSON, built in onCreateView from the screen's item
     * id.
     */
    String saveAsFileName = "";
    String listStyle = "";
    String preventAllScrolling = "";

    String listBackgroundColor = "";
    String listRowBackgroundColor = "";
    String listRowSelectionStyle = "";
    String listTitleFontColor = "";
    String listRowSeparatorColor = "";

    /**
     * These sizes are picked per device size in onCreateView; the row height becomes the title
     * view's height and the font size its text size.
     */
    int listRowHeight = 0;
    int listTitleHeight = 0;
    int listTitleFontSize = 0;
    /**
     * Menu item read in onCreateView: its athlete's serial number chooses which updates are
     * listed, and its nickname is passed to the screen opened on a tap.
     */
    private BT_item currentSelectedAthleteItem;

/**
* Overrides Android lifecycle method.
* 
* Builds the list view and loads the style values for this screen.
* 
* @param inflater used to inflate the screen layout
* @param container view in the UI hierarchy that contains this View.
* @param savedInstanceState saved state, if any. 
* @return the screen's View
*/
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View thisScreensView = (View)inflater.inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple, container, false);
	
	// Must be read here, before onStart calls parseScreenData, which dereferences it.
	currentSelectedAthleteItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();
	
	childItems = new ArrayList<BT_item>();
				
	// Get the dataURL, if set.
	dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
	// For example, an item id "abc" gives "abc_screenData.txt".
	saveAsFileName = screenData.getItemId() + "_screenData.txt";
	// With no dataURL, any cached copy is removed, so onStart falls back to screenData's own
	// childItems.
	if (dataURL.length() < 1) {
		BT_fileManager.deleteFile(saveAsFileName);
	}
	
	// Load the style values for this screen
		 preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		 listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		 listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		 listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
		 listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		 listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");

		// Row and title sizes depend on the device size
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice() == true){
			// Large devices default to 70, 60 and 25, other devices to 50, 50 and 22; a
			// non-numeric style value makes parseInt throw, and this method does not catch it.
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
		}else{
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
		}
		 
		// The view after the last row gets the same color as the row separators.
		View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));

		// Set the content of the UI based on the data that was loaded above 
		myListView = (ListView)thisScreensView.findViewById(R.id.listView);
		// Registers this fragment so that onScroll keeps the current* fields up to date.
		myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);

		// The adapter reads childItems, which is still empty here, so the list has no rows until
		// parseScreenData runs.
		childItemAdapter = new ChildItemAdapter();
		myListView.setAdapter(childItemAdapter);
		
		preventAllScrolling = "1";
	   	if (preventAllScrolling.equalsIgnoreCase("1")) {
		}
		// The default "clear" is non-empty, so this branch runs unless the style value is set to
		// an empty string.
		if (listBackgroundColor.length() > 0) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		if (listRowSeparatorColor.length() > 0) {
			// Each divider is one pixel high, in the separator color.
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
			myListView.setDividerHeight(1);
		}
			
		// Set a Flag if onCreate was called previously
		didCreate = true;

		return(thisScreensView);
	}

	/**
	* Overrides Android lifecycle method.
	* 
	* @param savedInstanceState saved state, if any. 
	*/
	@Override                                                
	public void onActivityCreated(Bundle savedInstanceState) { 
	    super.onActivityCreated(savedInstanceState);
	}

	/**
	* Overrides Android lifecycle method.
	* 
	* Parses the cached screen data if it exists, otherwise the screenData.
	*/
	@Override 
	public void onStart() {                                 
	    super.onStart();

		// Covers a call to onStart when no adapter has been built yet.
		if (childItemAdapter == null) {
			childItemAdapter = new ChildItemAdapter();
		}

		// After onCreateView the name always ends with "_screenData.txt", so this test fails only
		// if onCreateView has not run.
		if (saveAsFileName.length() > 1) {
			if (BT_fileManager.doesCachedFileExist(saveAsFileName)==true) {
				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			} else {
				// An empty string tells parseScreenData to read childItems from screenData.
				parseScreenData("");
			}
		}
	}
	
	/**
	* Overrides Android lifecycle method.
	* 
	* Restores the previously selected row, if any.
	*/
	@Override
	public void onResume() {
		super.onResume();
		
		if (didCreate == true) {
			if (didLoadData == true) {
				// The row-count check skips a stale index, for example index 5 when a reload now
				// gives only 3 rows.
				if (selectedIndex > -1 && myListView != null && myListView.getAdapter().getCount() > selectedIndex) {
					myListView.requestFocusFromTouch();
					// The selected row is set first and then placed at the top of the list.
					myListView.setSelection(selectedIndex);
				    // The selected row is placed at the top of the list.
				    myListView.setSelectionFromTop(selectedIndex, 0);
				}
			}
		}
	}
	
	/**
	* Overrides Android lifecycle method.
	*/
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	* Overrides Android lifecycle method.
	*/
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	* Overrides Android lifecycle method.
	*/
	@Override
	public void onDestroy() {
		super.onDestroy();

		onSaveInstanceState(null);
	}

	/**
	* Overrides Android lifecycle method.
	*/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// Stores the new state, then checks the last values reported by onScroll.
    	currentScrollState = scrollState;
    	this.isScrollCompleted();
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
    }

    public void isScrollCompleted() {
        // True when the last visible row is the final row: for example, first 5 plus visible 4 is
        // at least total 9.
        if (this.currentFirstVisibleItem + this.currentVisibleItemCount >= this.currentTotalItemCount && this.currentVisibleItemCount > 0) {
        }
    }
	
	/**
	* Builds one row per athlete update, using the first child item as the template.<br><br>
	* 
	* @param theJSONString cached JSON for the screen, or an empty string to use screenData
	*/
	public void parseScreenData(String theJSONString) {
		try{
			// Cleared first so that repeated onStart calls do not add the same rows twice.
			childItems.clear();
			JSONArray tmpChildItemsArray = null;
			// An empty string selects screenData's JSON; otherwise the string is parsed, and
			// malformed text throws a JSONException, which the catch below logs, leaving
			// childItems empty.
			if (theJSONString.length() < 1) {
				if (screenData.getJsonObject().has("childItems")) {
					tmpChildItemsArray = screenData.getJsonObject().getJSONArray("childItems");
				}
			} else {
				JSONObject tmpjsonObject = new JSONObject(theJSONString);
				if (tmpjsonObject.has("childItems")) {
					tmpChildItemsArray = tmpjsonObject.getJSONArray("childItems");
				}
			}
	
			// Only the first child item is read; every row is given that same itemJsonObject, so
			// all rows share its itemId, itemType and tap settings.
			if (tmpChildItemsArray != null && tmpChildItemsArray.length() >= 1) {
				JSONObject itemJsonObject = tmpChildItemsArray.getJSONObject(0);
				
				// The number of rows comes from the app delegate's updates for the selected
				// athlete's serial number, not from the JSON: 3 updates give 3 rows.
				AthleteUpdate athleteUpdate = currentSelectedAthleteItem.getAthleteUpdate();
				ArrayList<AthleteUpdate> updates = altenor_appDelegate.getAppDelegate().getAthleteUpdatesFromSerialNumber(athleteUpdate.getAthlete().getSerialNumber());
				// A null list shows an error; an empty list gives zero rows but still sets
				// didLoadData.
				if (updates != null) {
					for(int i=0;i < updates.size(); i++) {
								AthleteUpdate update = updates.get(i);
								BT_item tmpItem = new BT_item();
								if (itemJsonObject.has("itemId")) {
									tmpItem.setItemId(itemJsonObject.getString("itemId"));
								}
								if (itemJsonObject.has("itemType")) {
									tmpItem.setItemType(itemJsonObject.getString("itemType"));
								}
								tmpItem.setJsonObject(itemJsonObject);
								tmpItem.setAthleteUpdate(update);
								childItems.add(tmpItem);
					}
					didLoadData = true;
				} else {
					// Calls showSport with the error title and the items error text.
					this.showSport(getString(R.string.errorTitle),getString(R.string.errorItems));
				}
			}
		}catch(Exception ex){
			// Exceptions are only logged, and the steps below still run, so the list shows
			// whatever rows were added before the failure.
			altenor_appDelegate.writeException(ex);
		}

		// The tap handler is rebuilt and attached again on every parse.
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	String tapScreenWithItemId = "";
            	String tapScreenWithType = "";
            	// Remembered so that onResume can bring this row back into view.
            	selectedIndex = position;
            	
            	BT_item readItem = childItems.get(position);
            	String loadScreenWithItemId = BT_strings.getJsonPropertyValue(readItem.getJsonObject(), "loadScreenWithItemId", "");

            	// The selected athlete's nickname is used for the nickname lookup and is handed to
            	// the screen that opens.
            	String loadScreenWithNickname = currentSelectedAthleteItem.getItemNickname();
            	
            	// A loadScreenWithItemId of "none" makes taps on the row do nothing.
            	if (!loadScreenWithItemId.equalsIgnoreCase("none")) {
                	BT_item tapScreenLoadObject = null;
                	// The target is taken from an item id longer than one character, else from the
                	// athlete's nickname, else from a loadScreenObject entry in the row's JSON.
                	if (loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
                		// Set this to the a screen with the specific ID
                		tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
                		if (tapScreenLoadObject != null) {
                			tapScreenLoadObject.setItemNickname(loadScreenWithNickname);
                		}
                		// The row item gets the nickname even when the id lookup returned null.
                		readItem.setItemNickname(loadScreenWithNickname);
                	} else if (loadScreenWithNickname.length() > 1) {
                		// Set this to the a screen with the specific Nickname
                		tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
                	} else  {
                		// The last fallback builds a CompositeVideo item with a fixed id and the
                		// row's own JSON.
                		try {
                			if (readItem.getJsonObject().has("loadScreenObject")) {
                				tapScreenLoadObject = new BT_item();
                				tapScreenWithItemId = "VIDEOKFKAE659DD2DCXBTEJ";
                				tapScreenWithType = "CompositeVideo";
                				tapScreenLoadObject.setItemId(tapScreenWithItemId);
                				tapScreenLoadObject.setItemNickname(loadScreenWithNickname);
                				tapScreenLoadObject.setItemType(tapScreenWithType);
                				tapScreenLoadObject.setJsonObject(readItem.getJsonObject());
                			}
                		}catch(Exception ex){
                			altenor_appDelegate.writeException(ex);
                		}
                	}
                	// Null here means no lookup matched, so the tap is logged and an error is
                	// shown instead of a new screen.
                	if (tapScreenLoadObject != null) {
                		loadScreenObject(readItem,tapScreenLoadObject);
                	} else {
                		altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
                		showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle),altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
                	}
            	}
            }
	    };

		myListView.setOnItemClickListener(listItemClickHandler);

		// The adapter is set again so that the list shows the rebuilt childItems.
		myListView.setAdapter(childItemAdapter);

		// Scrolls back to the first row that was visible at the last onScroll callback, placing it
		// at the top.
		myListView.setSelectionFromTop(currentFirstVisibleItem,0);
		myListView.invalidate();
		// Hides the indicator that refreshScreenData shows.
		hideProgress();
	}
	
	/**
	* Shows the progress indicator.<br><br>
	*/
	public void refreshScreenData() {
		// Only shows the progress indicator; parseScreenData hides it when it finishes.
		showProgress(null, null);
	}
	
	/**
	* Provides one row per athlete update.<br><br>
	*/
	class ChildItemAdapter extends BaseAdapter {
		
	    @Override
	    public int getCount() {
	    	return childItems.size();
	    }
	
	    @Override
	    public Object getItem(int position) {
	    	// A position equal to the size returns null; any other out-of-range position throws
	    	// from ArrayList.get.
	    	if (position == childItems.size()) {
	    		return null;
	    	} else {
	    		return childItems.get(position);
	    	}
	    }
	
	    @Override
	    public long getItemId(int position) {
	    	// Returns -1 for a position equal to the size, otherwise the item's index.
	    	if (position == childItems.size()) {
	    		return -1;
	    	} else {
	    		return childItems.get(position).getItemIndex();
	    	}
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi = convertView;

			// The title is built from this row's update; the date text is the created date's
			// toString.
			BT_item tmpItem = childItems.get(position);

			String dateText = tmpItem.getAthleteUpdate().getCreatedDate().toString();
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			
			// With first name "A", last name "B" and number 7, the title becomes "A B #7 -
			// <date>"; a null or non-positive number is left out, and a blank first name gives
			// "Athlete SN <serial> - <date>".
			if(titleText != null && titleText.trim().length() > 0 ){
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();

				if(lastName !=null && lastName.length()>0){
					titleText += " " + lastName;
				}
				
				if(number !=null && number.intValue()>0){
					titleText +=  " #" + number.toString();
				}
				titleText +=  " - " + dateText;
			}else{
				titleText =  "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber() + " - " + dateText;
			}
			
			// A recycled row view is reused, and a new one is inflated only when none is given.
			if (vi == null)
				vi = (View)(((LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bt_screen_athletesubconcussiveimpactreportlistsimple_item, parent, false));
	
	        TextView titleView = (TextView) vi.findViewById(R.id.titleView);
	        titleView.setTextSize(listTitleFontSize);
	        titleView.setHeight(listRowHeight);
			
			// The row view's tag holds its BT_item.
			vi.setTag(tmpItem);
			
			if (listTitleFontColor.length() > 0) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}

			if (listTitleFontSize > 0) {
				titleView.setTextSize(listTitleFontSize);
			}
			
			titleView.setText(titleText);
			
			return vi;
	    }
    }
}
