/*
 * Shows one tappable row per recorded MP4 video found in the app's camera folder, titled with the
 * date parsed from its file name. onCreateView reads style values and wires the ListView to the
 * inner adapter. onStart then calls parseScreenData, which rebuilds the shared childItems list
 * that the adapter reads. A row tap resolves a target screen from that row's item and hands it to
 * loadScreenObject. The scroll listener and selectedIndex let the list return to the last position
 * and row when it is shown again.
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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BT_screen_compositeVideoListSimple extends BT_fragment implements AbsListView.OnScrollListener {

    /**
     * The pattern must match the timestamp embedded in the video file names; getView parses with
     * it, and any name it cannot parse falls back to the current time.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());

	ChildItemAdapter childItemAdapter;
	
	/**
	 * didCreate is set at the end of onCreateView and didLoadData once parseScreenData has built
	 * rows; onResume restores a selection only when both are true.
	 */
	boolean didCreate = false;
	boolean didLoadData = false;
	
	ArrayList<BT_item> childItems = null;
	
	ListView myListView = null;
	
	/**
	 * selectedIndex is set by the row tap handler and stays -1 until a row is tapped; the other
	 * fields are last reported by onScroll and onScrollStateChanged.
	 */
	int selectedIndex = -1;
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;
	
	/**
	 * saveAsFileName names the cached JSON text that onStart reads back, keyed by the screen's
	 * item id.
	 */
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
	 * Filled in onCreateView from style strings that must hold whole numbers, because
	 * Integer.parseInt throws on anything else.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;	
	int listTitleFontSize = 0;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View thisScreensView = inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);

        // The list is created here and later only cleared and refilled, so the adapter always
        // reads the same list object.
        childItems = new ArrayList<BT_item>();

        dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
        
        saveAsFileName = screenData.getItemId() + "_screenData.txt";
        
        // With no dataURL, any cached file is removed so that onStart falls through to parsing the
        // screen's own childItems.
        if(dataURL.length() < 1) {
        	BT_fileManager.deleteFile(saveAsFileName);
        }
        
        preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
        listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
        listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
        listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
        listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
        listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
        
        // Large devices use their own style keys and bigger defaults, for example a 70 row height
        // versus 50 on small devices.
        if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
        	listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
        	listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
        	listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
        }
        else {
        	listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
        	listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
        	listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
        }

        // The view below the last row is tinted to match the row dividers.
        View lastDivider = (View) thisScreensView.findViewById(R.id.listViewEnd);
    	lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
        
        myListView = (ListView)thisScreensView.findViewById(R.id.listView);

        // Registering this fragment feeds onScroll, which records the first visible row that
        // parseScreenData scrolls back to.
        myListView.setOnScrollListener(this);
        
        myListView.setVerticalScrollBarEnabled(false);
        myListView.setHorizontalScrollBarEnabled(false);
        myListView.setFastScrollEnabled(false);
        myListView.setSmoothScrollbarEnabled(false);

        childItemAdapter = new ChildItemAdapter();

        myListView.setAdapter(childItemAdapter);

		//prevent all scrolling?
		preventAllScrolling = "1";
		boolean preventScrolling = false;
		if(preventAllScrolling.equalsIgnoreCase("1")) {
			preventScrolling = true;
		}

        // The cache color hint is set to the same color as the background, so the list is drawn in
        // that one color while it scrolls.
        if(listBackgroundColor.length() > 0) {
        	myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor)); //first override the cacheColorHint
        	myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
        }
        
        // Dividers are one pixel tall and use the same color as the end divider.
        if(listRowSeparatorColor.length() > 0) {
            ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
            myListView.setDivider(dividerColor);
            myListView.setDividerHeight(1);
        }
    	didCreate = true;

        return thisScreensView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onStart() {
        super.onStart();

        // The adapter is recreated here if it is missing, because parseScreenData attaches it to
        // the list.
        if(childItemAdapter == null) {
        	childItemAdapter = new ChildItemAdapter();
        }

        // saveAsFileName is set in onCreateView, so onCreateView must run before onStart reaches
        // this check.
        if(saveAsFileName.length() > 1) {

            // Cached text is parsed when present; otherwise an empty string makes parseScreenData
            // read childItems from the screen's own JSON.
            if(BT_fileManager.doesCachedFileExist(saveAsFileName)) {
	            String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);

				//refresh the list
				parseScreenData(parseData);
	        }
	        else {
				//refresh the list
				parseScreenData("");
			}
        }
    }

	//app has resumed from the background
	public void onResume() {
	    super.onResume();

	    // Restoring the selection needs a built list and loaded rows, and the index must be below
	    // the adapter count so that a shrunken list is never asked for a missing row.
	    if(didCreate == true && didLoadData == true) {

	    	if(selectedIndex > -1) {
				if(myListView != null) {

					//restore the previously selected row
					if(myListView.getAdapter().getCount() > selectedIndex) {
						
						// Enters touch mode first so the restored row is selected, then puts that
						// row at the top edge.
						myListView.requestFocusFromTouch();
	   				 	myListView.setSelection(selectedIndex);
	   				 	myListView.setSelectionFromTop(selectedIndex, 0);
					}
			    }
		    }
	    }
	}
    
	@Override
	public void onPause() {
	    super.onPause();
	    
	}

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        
        onSaveInstanceState(null);        
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/**
	 * A change of scroll state runs the end-of-list check with the values onScroll stored.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		currentScrollState = scrollState;
		isScrollCompleted();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}

	public void isScrollCompleted() {
	    if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount && currentVisibleItemCount > 0) {
	    	
		}
	}

	//builds one row per recorded video file, using the first child item as template
    public void parseScreenData(String theJSONString) {
    	
		try {
            // Clearing first means repeated calls from onStart replace the rows instead of
            // appending duplicates.
            childItems.clear();

			JSONArray items = null;
			
			// An empty string selects the screen's bundled JSON, and any other text must parse as
			// an object holding childItems.
			if(theJSONString.length() < 1) {
				if(screenData.getJsonObject().has("childItems")) {
	        		items = screenData.getJsonObject().getJSONArray("childItems");
	        	}
	        }
	        else {
				JSONObject raw = new JSONObject(theJSONString);
	        	if(raw.has("childItems")) {
	        		items = raw.getJSONArray("childItems");
	        	}          
			}
   
			if(items != null) {
				// Nothing is built when childItems is missing or empty, so didLoadData stays false
				// and onResume skips restoring the selection.
				if(items.length() >= 1) {
					
				    // Rows come from the files on disk, not from the JSON entries, and the JSON
				    // only supplies a template.
				    String path = altenor_appDelegate.getAppDelegate().getCameraFileLocation();
				    File file = new File(path);
				    ArrayList<String> array = new ArrayList<String>();
				    // Only names starting with "AlteNorVideo" and ending in "mp4" are kept.
				    // File.listFiles gives no guaranteed order, so the row order follows whatever
				    // the file system returns.
				    if (file.isDirectory()){
						File[] listOfFiles = file.listFiles(); 
				        for (int i = 0; i < listOfFiles.length; i++)
				            if(listOfFiles[i].getName().startsWith("AlteNorVideo") && listOfFiles[i].getName().endsWith("mp4"))
				                array.add(listOfFiles[i].getName());
				    }
					
					// Only the first child item is used; each generated row shares this same
					// JSONObject and differs only in its nickname.
					JSONObject tmpJson = items.getJSONObject(0);
					if(array != null) {
						for(int i = 0; i != array.size(); i++) {
							String fileName = array.get(i);	
							
							BT_item tmpItem = new BT_item();
		
				            if (tmpJson.has("itemId")) {
				                tmpItem.setItemId(tmpJson.getString("itemId"));
				            }
				            if (tmpJson.has("itemType")) {
				                tmpItem.setItemType(tmpJson.getString("itemType"));
				            }
				   			tmpItem.setJsonObject(tmpJson);
				   			// The file name becomes the nickname, which getView parses for the
				   			// title and the tap handler passes on to the next screen.
				   			tmpItem.setItemNickname(fileName);
							
							childItems.add(tmpItem);
						}
						didLoadData = true;
					}
					else {
						showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
					}
				}
			}
        } catch (Exception e) {
        	// A JSON or file error is logged and rows added so far are kept; the click listener
        	// and adapter are still attached below.
        	altenor_appDelegate.writeException(e);
        }	
		
    	// The handler is created again on each parse, and it reads childItems by position, so rows
    	// must stay in the order the adapter shows them.
    	AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectedIndex = position;
				
				BT_item tappedItem = childItems.get(position);
				
				// The target id comes from the shared template JSON, so every generated row points
				// to the same screen unless it is "none", which makes the tap do nothing.
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId","");
				
				String loadScreenWithNickname = tappedItem.getItemNickname();
							
				if(!loadScreenWithItemId.equalsIgnoreCase("none")) {
					
					BT_item tapScreenLoadObject = null;
					
					// An id longer than one character is looked up directly, and the target item
					// is given the tapped file name as its nickname.
					if(loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
	
						//set the nickname from the tapped item
						if(tapScreenLoadObject != null) {
							tapScreenLoadObject.setItemNickname(loadScreenWithNickname);
						}
						
						tappedItem.setItemNickname(loadScreenWithNickname);
					}
					else  {
						// Without a usable id, the nickname is tried as a screen nickname; for
						// generated rows that nickname is a file name of at least 15 characters.
						if(loadScreenWithNickname.length() > 1) {
							tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
					   	}
						else {
							try {
								// The last fallback builds a target item with a fixed id and
								// screen type, reusing the tapped item's JSON.
								if(tappedItem.getJsonObject().has("loadScreenObject")) {
									tapScreenLoadObject = new BT_item();
									
									//hard coded target screen
									String tapScreenWithItemId = "VCBJUYKDB012508E52575C5";
									String tapScreenWithType = "BT_screen_compositeVideoAthleteListSimple";
																		
									tapScreenLoadObject.setItemId(tapScreenWithItemId);
									tapScreenLoadObject.setItemNickname(loadScreenWithNickname);
									tapScreenLoadObject.setItemType(tapScreenWithType);
									
						   			tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
								}
							}
					   		catch(Exception e) {
					        	altenor_appDelegate.writeException(e);
					   		}
					   	}
					}
					
					// When no target is found, a message is logged and an error dialog is shown
					// instead of navigating.
					if(tapScreenLoadObject != null) {
				    	loadScreenObject(tappedItem, tapScreenLoadObject);
				    }
					else {
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);	
				    	showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
			}
    	};
    	
    	myListView.setOnItemClickListener(listItemClickHandler);    	
    	myListView.setAdapter(childItemAdapter);
    	// Scrolls back to the first visible row recorded by onScroll before the rebuild.
    	myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
    	myListView.invalidate();
		
		// Hides any progress shown by refreshScreenData once the list is rebuilt.
		hideProgress();
    }
    
    
    public void refreshScreenData() {
    	showProgress(null, null);
    }
    
    /**
     * Reads childItems directly, so its count and rows change when parseScreenData refills that
     * list.
     */
    class ChildItemAdapter extends BaseAdapter {

        public int getCount() {
            return childItems.size();
        }

        public Object getItem(int position) {

            // A position equal to the count gives null, and in getItemId -1, instead of an index
            // error.
            return position==childItems.size() ? null : childItems.get(position);
        }

        public long getItemId(int position) {
            return position==childItems.size() ? -1 : childItems.get(position).getItemIndex();
        }

        public View getView(int position, View convertView, ViewGroup parent) {

        	View rowView = convertView;

        	BT_item tmpItem = (BT_item)childItems.get(position);
        	
			//the timestamp sits between the first "_" and the extension
			String fileName = tmpItem.getItemNickname();
        	// The nickname is a file name of the form AlteNorVideo_<timestamp>.mp4. The prefix is
        	// 13 characters, so the first "_" sits at 13 and index1 is 14; index2 is the next ".",
        	// which leaves only the timestamp for SDF.
        	int index1 = fileName.indexOf("_") + 1;
        	// When a name has no underscore, index1 becomes 0 and the substring runs from the
        	// start. Because only the first underscore is searched, the underscore inside the
        	// yyyyMMdd_HHmmssSSS stamp stays in the text passed to SDF.
        	int index2 = fileName.indexOf(".", index1);
        	fileName = fileName.substring(index1, index2);
			// The current time is the default and stays when parsing fails, so a badly named file
			// still gets a title.
			Date date = new Date(System.currentTimeMillis());
			try {
				date = SDF.parse(fileName);
			} catch (ParseException e) {
				//keep the current time
			}
			// Date.toString formats the date in the device's default time zone.
			String dateText = date.toString();

        	String titleText = "AlteNor Composite Video | " + dateText;
        	
            // A recycled row is reused and only an absent one is inflated, so every field below is
            // set again on each call.
            if (rowView == null) {

                LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
                rowView = inflater.inflate(R.layout.bt_screen_compositevideolistsimple_item, parent, false);
           }

			TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
            
        	// The font size is set here and again below when it is positive, and the title height
        	// equals the row height style value.
        	titleView.setTextSize(listTitleFontSize);
        	titleView.setHeight(listRowHeight);
            
        	// The tag keeps the row's BT_item on its view.
        	rowView.setTag(tmpItem);
            
            if(listTitleFontColor.length() > 0) {
            	titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
            }
            
            if(listTitleFontSize > 0) {
                titleView.setTextSize(listTitleFontSize);
            }
                        
			titleView.setText(titleText);			            

            return rowView;
        }
    }
}
