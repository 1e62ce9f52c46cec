/*
 * Shows a list in which each row gathers consecutive updates for one athlete into a single impact,
 * labelled with name, start time, peak linear force and summed duration. onCreateView reads the
 * style values and attaches ChildItemAdapter to the ListView. onStart then passes parseScreenData
 * either a cached JSON file or an empty string, which makes it use the screen's own JSON.
 * parseScreenData uses the first childItems entry as a template, groups the team roster's updates
 * into BT_item rows in childItems, and installs the tap handler. The adapter reads childItems
 * directly. selectedIndex and the scroll fields let onResume and later parses restore the list
 * position.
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
 * Implements the scroll listener so the list's visible range is recorded as the user scrolls.
 */
public class BT_screen_linearMultiReplayListSimple extends BT_fragment implements AbsListView.OnScrollListener {

	/**
	 * Reads childItems directly, so every row it draws comes from the latest parseScreenData run.
	 */
	ChildItemAdapter				childItemAdapter;
	/**
	 * Set at the end of onCreateView; onResume restores the selection only once both this and
	 * didLoadData are true.
	 */
	boolean didCreate = false;
	boolean didLoadData = false;
	/**
	 * Holds the grouped rows; parseScreenData clears and refills it in place, so the adapter keeps
	 * its reference.
	 */
	ArrayList<BT_item> childItems = null;
	ListView myListView = null;
	/**
	 * Position of the last tapped row, or -1 when no row has been tapped yet.
	 */
	int selectedIndex = -1;
	
	/**
	 * These four stay -1 until the list calls onScroll or onScrollStateChanged for the first time.
	 */
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;

	/**
	 * An empty dataURL makes onCreateView delete the cached file, so onStart falls back to the
	 * screen's built-in childItems.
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
	 * Row and font sizes are chosen by device size in onCreateView; each value is given in its own
	 * style's units.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View thisScreensView = inflater.inflate(R.layout.bt_screen_linearmultireplaylistsimple, container, false);
		childItems = new ArrayList<BT_item>();
		
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
		// Cache name per screen, e.g. an item id "abc" gives "abc_screenData.txt"; onStart reads
		// this file when it exists.
		saveAsFileName = screenData.getItemId() + "_screenData.txt";
		
		if ( dataURL.length() < 1 ) {
			BT_fileManager.deleteFile(saveAsFileName);
		}
		
		// Get style information and set default values
		
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData,"listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData,"listRowSelectionStyle", "");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData,"listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData,"listRowSeparatorColor", "#2F4F4F");
		
		// Large devices use their own style keys and larger defaults (70/60/25 against 50/50/22).
		// Integer.parseInt throws NumberFormatException if a style value is not numeric.
		if ( altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice() ) {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeLargeDevice", "25"));
		} else {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData,"listTitleFontSizeSmallDevice", "22"));
		}
		
	    // The view after the list gets the separator colour, so the last row looks divided like
	    // the rows above it.
	    View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
		lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		myListView = (ListView) thisScreensView.findViewById(R.id.listView);
    	myListView.setOnScrollListener(this);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		myListView.setFastScrollEnabled(false);
		myListView.setSmoothScrollbarEnabled(false);
	    childItemAdapter = new ChildItemAdapter();
    	// The adapter is set here while childItems is still empty; parseScreenData sets it again
    	// after filling the list.
    	myListView.setAdapter(childItemAdapter);
	    
		preventAllScrolling = "1";
		preventAllScrolling.equalsIgnoreCase("1");
		
		if (listBackgroundColor.length() > 0) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		if (listRowSeparatorColor.length() > 0) {
	        ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
	        myListView.setDivider(dividerColor);
	        // ListView divider height is in pixels, so each separator is a one-pixel line of the
	        // separator colour.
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

		if ( childItemAdapter == null ) {
			childItemAdapter = new ChildItemAdapter();
		}
		
		// saveAsFileName always has the "_screenData.txt" suffix, so this test passes whenever
		// onCreateView has run.
		if ( saveAsFileName.length() > 1 ) {
		   
			if ( BT_fileManager.doesCachedFileExist(saveAsFileName) == true ) {
    			String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
    			parseScreenData(parseData);
     		} else{
     			parseScreenData("");
     		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Restores the position when returning from a screen opened by tapping a row;
		// selectedIndex is set by the click handler.
		if (didCreate && didLoadData && selectedIndex > -1 ) {
			if ( myListView != null ) {
				// Checks that the stored index still exists, because a reparse may have produced
				// fewer rows.
				if ( myListView.getAdapter().getCount() > selectedIndex ) {
		            myListView.requestFocusFromTouch();
		            myListView.setSelection(selectedIndex);
		            // The tapped row is placed at the top of the list.
		            myListView.setSelectionFromTop(selectedIndex, 0);
				}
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
		onSaveInstanceState(null);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    }
	
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// Only records the state; the visible-range values it relies on come from onScroll.
    	currentScrollState = scrollState;
    	isScrollCompleted();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	currentFirstVisibleItem = firstVisibleItem;
    	currentVisibleItemCount = visibleItemCount;
    	currentTotalItemCount = totalItemCount;
    }

    public void isScrollCompleted() {
    	
        // True when the last row is on screen, e.g. first=7, visible=3, total=10 gives 10 >= 10.
        if ( (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount) && (currentVisibleItemCount > 0) ) {
        }
    }
	
	public void parseScreenData( String theJSONString ) {
		JSONArray tmpJSONArray = null;
		
		try {
			// The list is cleared first, so a parse that fails or finds no updates leaves it empty
			// rather than holding stale rows.
			childItems.clear();
						
			if ( theJSONString.length() < 1 ) {
				if ( screenData.getJsonObject().has("childItems") ) {
		    		tmpJSONArray = screenData.getJsonObject().getJSONArray("childItems");
				}
			} else {
				JSONObject jsonScreenData = new JSONObject(theJSONString);
				if ( jsonScreenData.has("childItems")) {
					tmpJSONArray = jsonScreenData.getJSONArray("childItems");
				}
			}
		
			// Only element 0 is read; its itemId, itemType and JSON are copied into every row,
			// while the rows themselves come from the roster's updates.
			if ( tmpJSONArray != null && tmpJSONArray.length() >= 1 ) {
				JSONObject tmpJson = tmpJSONArray.getJSONObject(0);
				// A null roster list skips grouping and shows an error. An empty list reaches
				// get(-1) below, which throws; the catch then logs it.
				ArrayList<AthleteUpdate> athleteUpdates = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
				if ( athleteUpdates != null ) {
					BT_item tmpItem = null;
					AthleteUpdate athleteUpdate1 = null;
					AthleteUpdate athleteUpdate2 = null;
					ArrayList<AthleteUpdate> tmpImpactUpdates = new ArrayList<AthleteUpdate>(); 
					
					// Group consecutive updates of the same athlete that are close in time into one impact
					for ( int i = 0; i < athleteUpdates.size() - 1; i++ ) {
						athleteUpdate1 = athleteUpdates.get(i);
						athleteUpdate2 = athleteUpdates.get(i+1);
						if ( athleteUpdate1.getAthlete().getSerialNumber().equals(athleteUpdate2.getAthlete().getSerialNumber()) ) {
							// Example with updates A@5000, A@4000, A@1000, B. At i=0 the gap is
							// 1000 < 2000, so the pending run is [A5000]. At i=1 the gap is 3000,
							// so A4000 is prepended and the row [A4000, A5000] is emitted. At i=2
							// the athlete changes, so the row [A1000] is emitted. The block after
							// the loop then emits [B].
							if ( (athleteUpdate1.getCreatedDate().getTime() - athleteUpdate2.getCreatedDate().getTime()) < 2000 ) {
								// Prepending keeps the run in reverse order of the loop, so index
								// 0, which getView uses for the name and start time, is the last
								// update added.
								tmpImpactUpdates.add(0, athleteUpdate1);
							} else {
								if ( tmpImpactUpdates.size() > 0 ) {
									tmpImpactUpdates.add(0, athleteUpdate1);
									tmpItem = new BT_item();
							    	if ( tmpJson.has("itemId") ) {
							    		tmpItem.setItemId(tmpJson.getString("itemId"));
							    	}
							    	if ( tmpJson.has("itemType") ) {
							    		tmpItem.setItemType(tmpJson.getString("itemType"));
							    	}
							    	tmpItem.setJsonObject(tmpJson);
									tmpItem.setAthleteUpdates(tmpImpactUpdates);
									childItems.add(tmpItem);
									// A new list is needed because the emitted item keeps a
									// reference to the old one.
									tmpImpactUpdates = new ArrayList<AthleteUpdate>();
								} else {
									// With no pending run, an update far from its successor forms
									// a row on its own.
									tmpItem = new BT_item();
							    	if ( tmpJson.has("itemId") ) {
							    		tmpItem.setItemId(tmpJson.getString("itemId"));
							    	}
							    	if ( tmpJson.has("itemType") ) {
							    		tmpItem.setItemType(tmpJson.getString("itemType"));
							    	}
							    	tmpItem.setJsonObject(tmpJson);
									ArrayList<AthleteUpdate> tmpImpactUpdates2 = new ArrayList<AthleteUpdate>();
									tmpImpactUpdates2.add(athleteUpdate1);
									tmpItem.setAthleteUpdates(tmpImpactUpdates2);
									childItems.add(tmpItem);
								}
							}
						} else {
							// A change of athlete ends the run: update1 joins whatever
							// tmpImpactUpdates holds and they become one row.
							tmpItem = new BT_item();
					    	if ( tmpJson.has("itemId") ) {
					    		tmpItem.setItemId(tmpJson.getString("itemId"));
					    	}
					    	if ( tmpJson.has("itemType") ) {
					    		tmpItem.setItemType(tmpJson.getString("itemType"));
					    	}
					    	tmpItem.setJsonObject(tmpJson);
							tmpImpactUpdates.add(0, athleteUpdate1);
							tmpItem.setAthleteUpdates(tmpImpactUpdates);
							childItems.add(tmpItem);
							tmpImpactUpdates = new ArrayList<AthleteUpdate>();
						}
					}
					
					// Both are set to the last update (the loop does not run for a single one).
					// This block decides how the final element is emitted.
					athleteUpdate1 = athleteUpdates.get(athleteUpdates.size() - 1);
					athleteUpdate2 = athleteUpdates.get(athleteUpdates.size() - 1);

					if ( athleteUpdate1.getAthlete().getSerialNumber().equals(athleteUpdate2.getAthlete().getSerialNumber()) ) {
						// Both variables hold the same update, so the serials match and the
						// difference is 0. The final update is therefore prepended to any pending
						// run and emitted as one row.
						if ( (athleteUpdate1.getCreatedDate().getTime() - athleteUpdate2.getCreatedDate().getTime()) < 1200 ) {
							tmpImpactUpdates.add(0, athleteUpdate1);
							tmpItem = new BT_item();
					    	if ( tmpJson.has("itemId") ) {
					    		tmpItem.setItemId(tmpJson.getString("itemId"));
					    	}
					    	if ( tmpJson.has("itemType") ) {
					    		tmpItem.setItemType(tmpJson.getString("itemType"));
					    	}
					    	tmpItem.setJsonObject(tmpJson);
							tmpItem.setAthleteUpdates(tmpImpactUpdates);
							childItems.add(tmpItem);
						} else {
							if ( tmpImpactUpdates.size() > 0 ) {
								tmpImpactUpdates.add(0, athleteUpdate1);
								tmpItem = new BT_item();
						    	if ( tmpJson.has("itemId") ) {
						    		tmpItem.setItemId(tmpJson.getString("itemId"));
						    	}
						    	if ( tmpJson.has("itemType") ) {
						    		tmpItem.setItemType(tmpJson.getString("itemType"));
						    	}
						    	tmpItem.setJsonObject(tmpJson);
								tmpItem.setAthleteUpdates(tmpImpactUpdates);
								childItems.add(tmpItem);
								
								ArrayList<AthleteUpdate> tmpImpactUpdates2 = new ArrayList<AthleteUpdate>();
								tmpImpactUpdates2.add(athleteUpdate1);
								tmpItem = new BT_item();
						    	if ( tmpJson.has("itemId") ) {
						    		tmpItem.setItemId(tmpJson.getString("itemId"));
						    	}
						    	if ( tmpJson.has("itemType") ) {
						    		tmpItem.setItemType(tmpJson.getString("itemType"));
						    	}
						    	tmpItem.setJsonObject(tmpJson);
								tmpItem.setAthleteUpdates(tmpImpactUpdates2);
								childItems.add(tmpItem);
							} else {
								tmpItem = new BT_item();
						    	if ( tmpJson.has("itemId") ) {
						    		tmpItem.setItemId(tmpJson.getString("itemId"));
						    	}
						    	if ( tmpJson.has("itemType") ) {
						    		tmpItem.setItemType(tmpJson.getString("itemType"));
						    	}
						    	tmpItem.setJsonObject(tmpJson);
								ArrayList<AthleteUpdate> tmpImpactUpdates2 = new ArrayList<AthleteUpdate>();
						    	tmpImpactUpdates2.add(athleteUpdate1);
								tmpItem.setAthleteUpdates(tmpImpactUpdates2);
								childItems.add(tmpItem);
							}
						}
					} else {
						tmpItem = new BT_item();
				    	if ( tmpJson.has("itemId") ) {
				    		tmpItem.setItemId(tmpJson.getString("itemId"));
				    	}
				    	if ( tmpJson.has("itemType") ) {
				    		tmpItem.setItemType(tmpJson.getString("itemType"));
				    	}
				    	tmpItem.setJsonObject(tmpJson);
						ArrayList<AthleteUpdate> tmpImpactUpdates2 = new ArrayList<AthleteUpdate>();
				    	tmpImpactUpdates2.add(athleteUpdate1);
						tmpItem.setAthleteUpdates(tmpImpactUpdates2);
						childItems.add(tmpItem);
					}
					
					// Set only when the roster list was present; onResume checks it before
					// restoring the selection.
					didLoadData = true;
					
				} else {
					showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
				}
			}
			
		} catch( Exception e ) {
			altenor_appDelegate.writeException(e);
			
		}
		
		// The handler is attached even when parsing failed, so taps are handled on whatever rows
		// exist.
		AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> a, View v, int itemPosition, long id) {
        		
        		selectedIndex = itemPosition;
				BT_item tapItem = childItems.get(itemPosition);
				BT_item tapScreenLoadObject = null;
		    
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tapItem.getJsonObject(), "loadScreenWithItemId", "");
				String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tapItem.getJsonObject(), "loadScreenWithNickname", "");
		    
				// "none" as the item id turns off navigation for the row; an empty id falls
				// through to the nickname and loadScreenObject checks.
				if ( loadScreenWithItemId.equalsIgnoreCase("none") == false ) {
	
					if ( loadScreenWithItemId.length() > 1 && loadScreenWithItemId.equalsIgnoreCase("none") == false ) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
					} else if ( loadScreenWithNickname.length() > 1 ) {
						tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);				
					} else {
						try {
							// Without a linked id or nickname, a row whose JSON has
							// loadScreenObject opens a screen built here from a fixed item id,
							// nickname and type, reusing the row's JSON.
							if ( tapItem.getJsonObject().has("loadScreenObject") ) {
								
								tapItem.getAthleteUpdates();
								
								tapScreenLoadObject = new BT_item();								
								String tmpItemId = "DSGH6677AB1AFSDGTRHSHTR";
								String tmpItemNickname = "Linear Report Extended";
								String tmpItemType = "LinearExtendedReplay";
								
								tapScreenLoadObject.setItemId(tmpItemId);
								tapScreenLoadObject.setItemNickname(tmpItemNickname);
								tapScreenLoadObject.setItemType(tmpItemType);
								tapScreenLoadObject.setJsonObject(tapItem.getJsonObject());
							}
						} catch(Exception e) {
							altenor_appDelegate.writeException(e);
						}
					}
	   		
					// With no target found, the failure is logged with this fragment's name and an
					// error is shown instead of navigating.
					if ( tapScreenLoadObject != null ) {
						loadScreenObject(tapItem, tapScreenLoadObject); 
					} else {
						altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
						showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
					}
				}
        	}
		};
		myListView.setOnItemClickListener(listItemClickHandler);
		myListView.setAdapter(childItemAdapter);
		// currentFirstVisibleItem holds the last onScroll value, so a reparse keeps the same row
		// at the top.
		myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
		myListView.invalidate();
		
		// Ends the progress shown by refreshScreenData or by the caller that started the load.
		hideProgress();
	}

	public void refreshScreenData() {
    	// Only starts the progress indicator; it stays up until a later parseScreenData reaches
    	// hideProgress.
    	showProgress(null, null);
	}

	class ChildItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return childItems.size();
		}
	
		@Override
		public Object getItem(int position) {
			// A position equal to the size returns null; any other position past the end throws
			// from ArrayList.get.
			return (position == childItems.size()) ? null : childItems.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return (position == childItems.size()) ? -1 : childItems.get(position).getItemIndex();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View rowView = convertView;
		    BT_item tmpItem = childItems.get(position);
		    
		    // Each row has at least one update, since every row is created with one added, so
		    // get(0) has a value.
		    String startTime = formatDate(tmpItem.getAthleteUpdates().get(0).getCreatedDate().getTime());
		    
		    String title = tmpItem.getAthleteUpdates().get(0).getAthlete().getFirstName();
		    // Builds "First Last #N" when a first name exists; it skips a missing last name and
		    // any number that is null or not positive. With no first name, the row shows the
		    // serial number instead.
		    if ( title != null && title.trim().length() > 0 ) {
		    	String lastName = tmpItem.getAthleteUpdates().get(0).getAthlete().getLastName();
		    	if ( lastName != null && lastName.length() > 0 ) {
		    		title += " " + lastName; 
		    	}
		    	Integer athleteNumber = tmpItem.getAthleteUpdates().get(0).getAthlete().getNumber();
		    	if ( athleteNumber != null && athleteNumber.intValue() > 0 ) {
		    		title += " #" + athleteNumber.toString(); 
		    	}
		    } else {
		    	title = "Athlete SN " + tmpItem.getAthleteUpdates().get(0).getAthlete().getSerialNumber();
		    }
		    
		    title += " - " + startTime;
		    
		    float maxLinearForce = 0f;
		    float duration = 0f;
		    // Durations are summed and the force is the maximum over all updates in the impact, so
		    // a three-update row shows the largest of the three forces.
		    for ( int y = 0; y < tmpItem.getAthleteUpdates().size(); y++ ) {
		    	duration += tmpItem.getAthleteUpdates().get(y).getDuration();
		    	if ( tmpItem.getAthleteUpdates().get(y).getMaxLinearForce() > maxLinearForce ) {
		    		maxLinearForce = tmpItem.getAthleteUpdates().get(y).getMaxLinearForce();
		    	}
		    }

		    title += " - Max G-Force: " + maxLinearForce;
		    
		    // Scales the summed duration by 1000 and rounds it half-up to no decimals. For
		    // example, 0.012 + 0.030 gives 42 ms.
		    int durationInt = (int)round(duration * 1000, 0, BigDecimal.ROUND_HALF_UP);
		    title += " - Duration: " + durationInt + "ms";
		    
		    // Recycled rows keep their views; only the text and style below are set again for the
		    // new position.
		    if (rowView == null) {
		      LayoutInflater inflater = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      rowView = inflater.inflate(R.layout.bt_screen_linearmulitreplaylistsimple_item, parent, false);
		    }

		    TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
		    titleView.setTextSize(listTitleFontSize);
    		titleView.setHeight(listRowHeight);
			
			if ( listTitleFontColor.length() > 0 ) {
				titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			}
			if ( listTitleFontSize > 0 ) {
				titleView.setTextSize(listTitleFontSize);
			}
			

		    titleView.setText(title);

		    // Tags the row with its item so code holding only the view can find the BT_item it
		    // shows.
		    rowView.setTag(tmpItem);

		    return rowView;
		}
	
	}
}
