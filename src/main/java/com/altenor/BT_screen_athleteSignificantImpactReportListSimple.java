/*
 * Shows a list screen with one row for each athlete update in the team roster, with every row
 * using the first entry of the screen's "childItems" JSON as its template. onCreateView reads the
 * style values and sets up the ListView with an adapter over the shared childItems list. onStart
 * then feeds parseScreenData either the cached screen file or an empty string, which means the
 * screen's own JSON, and parseScreenData fills childItems and attaches the click handler. A tapped
 * row finds its target screen by item id, then by nickname, then by a fixed screen object, and
 * onResume scrolls back to the last tapped row.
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

public class BT_screen_athleteSignificantImpactReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {
    //
    // Screen layout: fragment
    // Screen style: listSimple
    //
    // Layout Design
    // The main section of this screen is the list view
    //
    // Style properties (with defaults)
    //
    // preventAllScrolling = (0 or 1)
    // listBackgroundColor = "clear"
    // listRowBackgroundColor = "clear"
    // listRowSelectionStyle = ""
    // listTitleFontColor = "#2F4F4F"
    // listRowSeparatorColor = "#2F4F4F"
    // listRowHeightSmallDevice = "50"
    // listRowHeightLargeDevice = "70"
    //

    //
    // Class data
    //
    boolean didCreate = false;
    /**
     * Set true only in parseScreenData once the rows are built; onResume restores the selection
     * only when both this flag and didCreate are true.
     */
    boolean didLoadData = false;
    /**
     * The adapter reads childItems and the style fields of this fragment directly, so any change
     * to that list shows at the next redraw.
     */
    ChildItemAdapter childItemAdapter;
    /**
     * Stays null until onCreateView creates it; parseScreenData calls clear on it, so onCreateView
     * must run before onStart parses.
     */
    ArrayList<BT_item> childItems = null;
    ListView myListView = null;
    /**
     * -1 means no row has been tapped yet; the click handler sets it and onResume uses it.
     */
    int selectedIndex = -1;
    /**
     * These four fields stay -1 until the list first reports scrolling; parseScreenData uses
     * currentFirstVisibleItem to reposition the list.
     */
    int currentFirstVisibleItem = -1;
    int currentVisibleItemCount = -1;
    int currentTotalItemCount = -1;
    int currentScrollState = -1;
    // Style data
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
     * Heights and font size come from style strings through Integer.parseInt, so a non-numeric
     * style value throws NumberFormatException, which onCreateView does not catch.
     */
    int listRowHeight = 0;
    int listTitleHeight = 0;
    int listTitleFontSize = 0;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //
        // Create this fragment and point it to it's xml layout file
        //
        View thisScreensView = inflater.inflate(R.layout.bt_screen_athletesignificantimpactreportlistsimple, container, false);
        // Prepare the data that will hold the items
        childItems = new ArrayList<BT_item>();
        //
        // Determine if the screen data is stored in a web service or locally saved on the device
        //
        dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
        // For an item id "abc" this gives "abc_screenData.txt"; the fixed suffix alone is 15
        // characters, so the length check in onStart always passes.
        saveAsFileName = screenData.getItemId() + "_screenData.txt";
        // With no data URL, any earlier cached copy is removed, so onStart finds no file and falls
        // back to the screen's built-in JSON.
        if (dataURL.length() < 1) {
            // No data url is provided so remove any previously saved screen data
            BT_fileManager.deleteFile(saveAsFileName);
        } // if (dataURL.length() < 1)
        //
        // Handle any style attributes for this screen
        //
        preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
        listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
        listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
        listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
        listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
        listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
        // Device size chooses which style keys are read; the defaults are 70/60/25 on large
        // devices and 50/50/22 on small ones for row height, title height and title font size.
        if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
            // Large device
            listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
            listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
            listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
        } else {
            // Small device
            listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
            listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
            listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
        }
        // Set the row separator for the list view
        View lastDivider = (View)thisScreensView.findViewById(R.id.listViewEnd);
        // The view below the list gets the separator colour, so the bottom edge matches the
        // dividers set further down.
        lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
        // Setup our main list view
        myListView = (ListView)thisScreensView.findViewById(R.id.listView);
        // Registering the fragment as the scroll listener keeps the current* scroll fields up to
        // date.
        myListView.setOnScrollListener(this);
        myListView.setVerticalScrollBarEnabled(false);
        myListView.setHorizontalScrollBarEnabled(false);
        myListView.setFastScrollEnabled(false);
        myListView.setSmoothScrollbarEnabled(false);
        // Create the row adapter
        childItemAdapter = new ChildItemAdapter();
        // The adapter is attached while childItems is still empty; parseScreenData sets it again
        // after filling the list.
        myListView.setAdapter(childItemAdapter);
        // Whatever the style gave, preventAllScrolling is "1" from here on.
        preventAllScrolling = "1";
        if (preventAllScrolling.equalsIgnoreCase("1")) {
        } else {
        } // if (preventAllScrolling.equalsIgnoreCase("1"))
        // Handle optional list/row colors
        if (listBackgroundColor.length() > 0) {
            // Use hex colors
            myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
            myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
        } // if (listBackgroundColor.length() > 0)
        if (listRowSeparatorColor.length() > 0) {
            ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
            myListView.setDivider(dividerColor);
            // Divider thickness is 1 pixel.
            myListView.setDividerHeight(1);
        } // if (listRowSeparatorColor.length() > 0)
        didCreate = true;
        return thisScreensView;
    } // onCreateView

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
	public void onStart() {
        super.onStart();
        // Build the adapter
        if (childItemAdapter == null) {
            // A new adapter made here is not attached to the list until parseScreenData calls
            // setAdapter.
            childItemAdapter = new ChildItemAdapter();
        } // if (childItemAdapter == null)
        //
        // Begin loading the real screen data
        //
        if (saveAsFileName.length() > 1) {
            if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
                // USE PREVIOUS FILE - the screen data has been saved to the local file system - display it right now
                String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
                parseScreenData(parseData);
            } else {
                // No file data to parse
                parseScreenData("");
            }
        }
    } // onStart


    @Override
	public void onResume() {
        super.onResume();
        if (didCreate && didLoadData) {
            if (selectedIndex > -1) {
                if (myListView != null) {
                    // The index must still exist; for example, a selectedIndex of 3 needs at least
                    // 4 rows.
                    if (myListView.getAdapter().getCount() > selectedIndex) {
                        myListView.requestFocusFromTouch();
                        myListView.setSelection(selectedIndex);
                        // The tapped row is placed at the top of the list.
                        myListView.setSelectionFromTop(selectedIndex, 0);
                    }
                }
            }
        } // if (didCreate && didLoadData)
    } // onResume


    @Override
	public void onPause() {
        super.onPause();
    } // onPause

    @Override
	public void onStop() {
        super.onStop();
    } // onStop

    @Override
	public void onDestroy() {
        super.onDestroy();
        this.onSaveInstanceState(null);
    } // onDestroy

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    } // onSaveInstanceState


    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is one of the AbsListView scroll-state constants, and each change runs the
        // end-of-list check.
        currentScrollState = scrollState;
        isScrollCompleted();
    }




    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the values the list reports on each scroll so that other methods can use the
        // latest position.
        currentFirstVisibleItem = firstVisibleItem;
        currentVisibleItemCount = visibleItemCount;
        currentTotalItemCount = totalItemCount;
    }




    public void isScrollCompleted() {
        // True when the last visible row is the last row; for example, first 5, visible 5 and
        // total 10 gives 10 >= 10. The visible-count test excludes a list that shows nothing.
        if (((currentFirstVisibleItem + currentVisibleItemCount) >= currentTotalItemCount) && (currentVisibleItemCount > 0)) {
        } // if (((currentFirstVisibleItem + currentVisibleItemCount) >= currentTotalItemCount) ...
    } // isScrollCompleted


    //
    // parseScreenData: Parses a JSON string (or the original screen data) into the adaptor
    //
    public void parseScreenData(String theJSONString) {
        try {
            JSONArray jsonArray;
            // Clearing first stops a second parse from duplicating rows; if an exception follows,
            // the list is left empty or partly filled.
            childItems.clear();
            jsonArray = null;
            if (theJSONString.length() < 1) {
                // Use the original screen data
                if (screenData.getJsonObject().has("childItems")) {
                    jsonArray = screenData.getJsonObject().getJSONArray("childItems");
                } // if (screenData.getJsonObject().has("childItems"))
            } else {
                // Parse the data from the JSON string first
                JSONObject jsonObj = new JSONObject(theJSONString);
                if (jsonObj.has("childItems")) {
                    jsonArray = jsonObj.getJSONArray("childItems");
                } // if (jsonObj.has("childItems"))


            } // if (theJSONString.length() < 1)
            //
            // See if we have valid data to work with
            //
            if (jsonArray != null) {
                // Only the first child item is used as the template and later entries are ignored;
                // an empty array shows no error and leaves didLoadData false.
                if (jsonArray.length() >= 1) {
                    //
                    // Create one child item per athlete update, all based on the first child item
                    //
                    JSONObject tmpJson = jsonArray.getJSONObject(0);
                    // There is one row for each update; for example, 3 updates give 3 BT_items
                    // that all get the same tmpJson object.
                    ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
                    if (updates != null) {
                        for (int i =0; i < updates.size(); i++) {
                            AthleteUpdate update = updates.get(i);
                            BT_item tmpItem = new BT_item();
                            if (tmpJson.has("itemId")) {
                                tmpItem.setItemId(tmpJson.getString("itemId"));
                            }
                            if (tmpJson.has("itemType")) {
                                tmpItem.setItemType(tmpJson.getString("itemType"));
                            }
                            tmpItem.setJsonObject(tmpJson);
                            tmpItem.setAthleteUpdate(update);
                            childItems.add(tmpItem);
                        }
                        //
                        // Ready to go
                        //
                        didLoadData = true;
                    } else {
                        // This error shows only when the roster returns null updates; an empty
                        // list instead gives zero rows with didLoadData set true.
                        showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
                    }
                } // if (jsonArray.length() >= 1)
            } // if (jsonArray != null)
        } catch (Exception ex) {
            // Failed to read the JSON string
            altenor_appDelegate.writeException(ex);
        } // try ... catch
        //
        // Capture when a user taps a list row
        //
        AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String loadScreenWithItemId = "";
                BT_item tappedItem;
                // The position is stored before the target is resolved, so onResume can restore it
                // even when no screen opens.
                selectedIndex = position;
                tappedItem = childItems.get(position);
                loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
                String loadScreenWithNickname =  BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
                // "none" marks a row with no target on purpose, so a tap does nothing.
                if (loadScreenWithItemId.equalsIgnoreCase("none")) {
                    // Do nothing
                } else {
                    BT_item tapScreenLoadObject = null;
                    // An id must have more than one character; anything shorter falls through to
                    // the nickname lookup.
                    if ((loadScreenWithItemId.length() > 1) && (!loadScreenWithItemId.equalsIgnoreCase("none"))) {
                        // Get the connected screen by the item id
                        tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
                    } else {
                        if (loadScreenWithNickname.length() > 1) {
                            // Get the connected screen by nickname
                            tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
                        } else {
                            // As a last resort, the mere presence of "loadScreenObject" builds a
                            // screen object with a fixed id, nickname and type, carrying the
                            // tapped row's JSON; the key's value is not read.
                            try {
                                if (tappedItem.getJsonObject().has("loadScreenObject")) {
                                    tapScreenLoadObject = new BT_item();
                                    String tapScreenWithItemId = "DFGFDS6F51145D84203F852";
                                    String tapScreenWithNickname = "Athlete Significant Impact Report";
                                    String tapScreenWithType = "Athlete_significant_impactreport";
                                    tapScreenLoadObject.setItemId(tapScreenWithItemId);
                                    tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
                                    tapScreenLoadObject.setItemType(tapScreenWithType);
                                    tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
                                }
                            } catch (Exception ex) {
                                altenor_appDelegate.writeException(ex);
                            }
                        }
                    } // if ((loadScreenWithItemId.length() > 1) && ...
                    // When none of the branches produced an object, the user is told that no
                    // screen is connected.
                    if (tapScreenLoadObject != null) {
                        loadScreenObject(tappedItem, tapScreenLoadObject);
                    } else {
                        altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
                        showSport(altenor_appDelegate
                                .getApplication()
                                .getString(R.string.errorTitle),
                                altenor_appDelegate
                                        .getApplication()
                                        .getString(R.string.errorNoScreenConnected));
                    } // if (tapScreenLoadObject != null)
                } // if (loadScreenWithItemId.equalsIgnoreCase("none"))
            }
        };
        myListView.setOnItemClickListener(listItemClickHandler);
        // Setting the adapter again after filling childItems makes the list query its rows again.
        myListView.setAdapter(childItemAdapter);
        // Puts back the first visible row last reported by onScroll, so a re-parse keeps the
        // user's place.
        myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
        myListView.invalidate();
        // The progress indicator is hidden whether or not parsing succeeded.
        hideProgress();
    } // parseScreenData


    public void refreshScreenData() {
        // Only shows the progress indicator; nothing is reloaded here, and the next
        // parseScreenData call hides it.
        showProgress(null,null);
        return;
    } // refreshScreenData


    /**
     * Serves rows straight from the outer childItems list and styles them with the fragment's
     * style fields.
     */
    class ChildItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childItems.size();
        }

        @Override
        public Object getItem(int position) {
            // A position one past the end returns null and getItemId returns -1; other
            // out-of-range positions throw from ArrayList.get.
            if (position == childItems.size()) {
                return null;
            } else {
                return childItems.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            if (position == childItems.size()) {
                return -1;
            } else {
                // The id comes from the item's own index, not from its list position.
                return childItems.get(position).getItemIndex();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            // Every item built by parseScreenData has an athlete update, which the title code
            // below relies on.
            BT_item tmpItem = childItems.get(position);

            // For a first name "Jo", last name "Doe", number 7 and position "Forward", the title
            // is "Jo Doe #7 | Position: Forward"; a blank first name gives "Athlete SN " plus the
            // serial number instead.
            String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
            if (titleText != null && titleText.trim().length() > 0) {
                String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
                if (lastName != null && lastName.length() > 0) {
                    titleText += " " + lastName;
                }
                Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
                // A number of zero or less is left out of the title.
                if (number != null && number > 0) {
                    titleText += " #" + number.toString();
                }
                String athletePosition = tmpItem.getAthleteUpdate().getAthlete().getPosition();
                if (athletePosition != null && athletePosition.length() > 0) {
                    titleText += " | Position: " + athletePosition;
                }
            } else {
                titleText = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
            }
            //
            // Create a new child item row view [reuse if posible]
            //
            if(rowView == null)
            {
                LayoutInflater vi = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = vi.inflate(R.layout.bt_screen_athletesignificantimpactreportlistsimple_item, parent, false);
            }
            //
            // Set the row item with the childItems data, properties and style
            //
            TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
            // setTextSize takes scaled-pixel units, while setHeight takes pixels, so the row
            // height is not scaled by density here.
            titleView.setTextSize(listTitleFontSize);
            titleView.setHeight(listRowHeight);
            // The tag lets other code get the row's BT_item from its view.
            rowView.setTag(tmpItem);
            // An empty colour string keeps the layout's own text colour.
            if (listTitleFontColor.length() > 0) {
                titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
            }
            if (listTitleFontSize > 0) {
                titleView.setTextSize(listTitleFontSize);
            }

            titleView.setText(titleText);
            // Show the row view now
            return rowView;
        } // getView
    } // class ChildItemAdapter extends BaseAdapter{


} // BT_screen_athleteSignificantImpactReportListSimple
