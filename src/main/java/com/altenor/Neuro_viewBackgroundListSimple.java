/*
 * Shows a list with one row per athlete on the team roster; tapping a row opens a
 * background-information screen for that athlete. onCreateView reloads this screen's JSON, reads
 * style values sized for large or small devices, and sets up the ListView with its adapter.
 * onStart then calls parseScreenData with cached text or an empty string. That call rebuilds
 * childItems from the roster and the first child item's JSON, attaches the tap handler and hides
 * the progress indicator. ChildItemAdapter draws each row from childItems and the style fields,
 * and a tap stores selectedIndex, which onResume uses to scroll back to that row.
 */
package com.altenor;

import android.content.Context;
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

import com.altenor.domain.Athlete;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Neuro_viewBackgroundListSimple extends BT_fragment implements OnScrollListener{
	
	/**
	 * Created in onCreateView and created again in onStart if null; both the ListView and
	 * parseScreenData use this same instance.
	 */
	ChildItemAdapter childItemAdapter;
	
	/**
	 * didCreate is set at the end of onCreateView and didLoadData once roster rows are built;
	 * onResume restores the selection only when both are true.
	 */
	boolean didCreate = false;
	boolean didLoadData = false;
	
	/**
	 * Filled only by parseScreenData, which clears it first; the adapter reads it directly, so its
	 * size is the row count.
	 */
	ArrayList<BT_item> childItems = null;
	
	ListView myListView = null;
	
	/**
	 * Stays -1 until a row is tapped; the click handler stores the tapped position here.
	 */
	int selectedIndex = -1;
	/**
	 * Updated on every onScroll callback; currentFirstVisibleItem keeps -1 until the first
	 * callback and is passed to setSelectionFromTop in parseScreenData.
	 */
	int currentFirstVisibleItem = -1;
	int currentVisibleItemCount = -1;
	int currentTotalItemCount = -1;
	int currentScrollState = -1;
	
	String dataURL = "";
	/**
	 * Built from the item id, so item id "abc" gives "abc_screenData.txt"; the name is never empty
	 * once onCreateView has run.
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
	 * Parsed with Integer.parseInt in onCreateView, so a non-numeric style value throws
	 * NumberFormatException there.
	 */
	int listRowHeight = 0;
	int listTitleHeight = 0;
	int listTitleFontSize = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisScreensView = inflater.inflate(R.layout.neuro_viewbackgroundlistsimple, container, false);

		// Replaces screenData's JSON with the app's copy found by the same item id, so the style
		// and dataURL lookups below read the app's current configuration.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		childItems = new ArrayList<BT_item>();
		
		dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
		saveAsFileName = screenData.getItemId() + "_screenData.txt";
		
		// With no dataURL, any earlier cache file is deleted, so onStart finds no cache and parses
		// the childItems embedded in screenData instead.
		if(dataURL.length() < 1) {
			BT_fileManager.deleteFile(saveAsFileName);
		}

		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listRowSelectionStyle = BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");

		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		
		// Large devices read the LargeDevice keys with defaults 70, 60 and 25; others read the
		// SmallDevice keys with defaults 50, 50 and 22.
		if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
			
		} else {
			
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
			
		}
		
        // The end-of-list view below the last row gets the separator color, matching the dividers
        // between rows.
        View lastDivider = thisScreensView.findViewById(R.id.listViewEnd);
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
		
		if(preventAllScrolling.equalsIgnoreCase("1")) {
		}
		
		// The default "clear" is non-empty, so this runs unless the style sets an empty value; the
		// cache color hint matches the background so rows drawn during scrolling use the same
		// color.
		if(listBackgroundColor.length() > 0) {
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		
		// Each divider is drawn as a one-pixel line in the separator color.
		if(listRowSeparatorColor.length() > 0) {
			ColorDrawable dividerColor = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(dividerColor);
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

		if(childItemAdapter == null) {
			childItemAdapter = new ChildItemAdapter();
		}
		
		// The name always ends in "_screenData.txt" after onCreateView, so parsing is skipped only
		// if onStart runs before onCreateView has set it.
		if(saveAsFileName.length() > 1) {
			
			if(BT_fileManager.doesCachedFileExist(saveAsFileName)) {

				String parseData = BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
				
			} else {
				parseScreenData("");
			}
			
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs when the user returns from a tapped row's screen, bringing that row back to the
		// top.
		if(didCreate && didLoadData && selectedIndex > -1) {
			
			// The count check keeps selectedIndex inside the list if the roster has since shrunk.
			if(myListView != null && myListView.getAdapter().getCount() > selectedIndex) {
				
				myListView.requestFocusFromTouch();
				myListView.setSelection(selectedIndex);
				// The selected row is placed at the top of the list.
				myListView.setSelectionFromTop(selectedIndex, 0);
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
		
		// The state is stored before the end-of-list check so that check sees the latest state.
		currentScrollState = scrollState;
	    this.isScrollCompleted();
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	    currentFirstVisibleItem = firstVisibleItem;
	    currentVisibleItemCount = visibleItemCount;
	    currentTotalItemCount = totalItemCount;
	}
	
	/**
	 * The list end is visible when first plus visible reaches the total; for example, first 5 and
	 * 10 visible out of 15 rows gives 15 >= 15.
	 */
	public void isScrollCompleted() {
		
	    if(currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount) {
	    	if(currentVisibleItemCount > 0) {
	    		
	        }
	    }
	}
	
	public void parseScreenData(String theJSONString) {
		
        try {
            
        	// Clearing first means repeated calls (each onStart) rebuild rows rather than append
        	// duplicates.
        	childItems.clear();
        	
        	JSONArray items = null;
        	
        	// An empty string selects the JSON already on screenData; any other text is parsed as
        	// a JSON object holding its own childItems array.
        	if(theJSONString.length() < 1) {
        		//  parse using existing data
        		if(screenData.getJsonObject().has("childItems")) {
        			items = screenData.getJsonObject().getJSONArray("childItems");
        		}
        		
        	} else {
        		// parse json string then parse json object
        		JSONObject raw = new JSONObject(theJSONString);
        		
                if(raw.has("childItems")) {
                	items = raw.getJSONArray("childItems");
                }
                
        	}

            if(items != null) {
            	
                if(items.length() >= 1) {
                	
                	// one list row per athlete on the roster, all sharing the first child item's settings
                	JSONObject tmpJson = items.getJSONObject(0);
        			
        			ArrayList<Athlete> athletes;
        			Athlete athlete;

        			// Any child items after the first are ignored, so three child items and twelve
        			// athletes still give twelve rows; a null athlete list shows an error and
        			// leaves didLoadData false.
        			athletes = altenor_appDelegate.getTeamRoster().getAthletes();

        			if(athletes != null) {

        				for (int i = 0; i < athletes.size(); i++) {
        				    
        				    athlete = athletes.get(i);
        				
	                        BT_item tmpItem = new BT_item();
	                
	                        if(tmpJson.has("itemId")) {
	                            tmpItem.setItemId(tmpJson.getString("itemId"));
	                        }
	                        
	                        if(tmpJson.has("itemType")) {
	                            tmpItem.setItemType(tmpJson.getString("itemType"));
	                        }
	
	                        // Every row gets the same tmpJson instance, so all rows share one tap
	                        // configuration and differ only in their athlete.
	                        tmpItem.setJsonObject(tmpJson);
	                        
	                        AthleteUpdate newUpdate = new AthleteUpdate();
	                        newUpdate.setAthlete(athlete);
	                        
	                        tmpItem.setAthleteUpdate(newUpdate);
	                        
	                        childItems.add(tmpItem);
        				}
        				
	    				this.didLoadData = true;
	    				
        			} else {
        				showSport(getString(R.string.errorTitle), getString(R.string.errorItems));
                	}
                	
                }
                
            }
            
        } catch(Exception e) {
        	// A failure, such as malformed cached JSON, is logged and execution continues, so the
        	// list shows whatever rows were added before it.
        	altenor_appDelegate.writeException(e);
        }

	        // A new handler is attached on each parse and replaces the previous one.
	        OnItemClickListener listItemClickHandler = new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	                
	            	// Stored so onResume can scroll back to this row.
	            	selectedIndex = position;
	            	
	                BT_item tappedItem = childItems.get(position);
	                
	                String loadScreenWithItemId = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
	                String loadScreenWithNickname = BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
	            	
	                // A load screen id of "none" makes the tap do nothing.
	                if(!loadScreenWithItemId.equalsIgnoreCase("none")) { // check for "none" load screen action 
	                	
		            	
		            	// The athlete's neurocognitive background is fetched by serial number and
		            	// placed on the app delegate before the target screen is loaded.
		            	SCAT3NeurocognitiveBackground background = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getSCAT3NeurocognitiveBackground((tappedItem.getAthleteUpdate().getAthlete()).getSerialNumber());
		            	altenor_appDelegate.getAppDelegate().setBackground(background);
		            						
	                    BT_item tapScreenLoadObject = null;
	                    
	                    // Targets are tried in order: an item id longer than one character, then a
	                    // nickname longer than one character, then a loadScreenObject key on the
	                    // item JSON, which builds a screen item with a fixed id, nickname and type
	                    // that carries the tapped item's JSON.
	                    if(loadScreenWithItemId.length() > 1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
	                    	tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
	                        
	                    } else if(loadScreenWithNickname.length() > 1) {
	                    	tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
	                        
	                    } else {
	                        
	                        try {
	                            
	                            if(tappedItem.getJsonObject().has("loadScreenObject")) {
	                                
	                            	tapScreenLoadObject = new BT_item();
	                                
	                                String tapScreenWithItemId = "LKJKYUT1318AB773D4A7957";
	                                String tapScreenWithNickname = "View/Edit Background Info";
	                                String tapScreenWithType = "Neuro_backgroundInfo";
	                                
	                                tapScreenLoadObject.setItemId(tapScreenWithItemId);
	                                tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
	                                tapScreenLoadObject.setItemType(tapScreenWithType);
	                                tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
	                                
	                            }
	                            
	                        } catch(Exception e) {
	                            altenor_appDelegate.writeException(e);
	                        }
	                        
	                    }
	                    
	                    // Null means none of the three sources gave a screen, so the tap logs the
	                    // fragment name and shows an error instead.
	                    if(tapScreenLoadObject != null) {
	                        
	                        loadScreenObject(tappedItem, tapScreenLoadObject);
	                        
	                        
	                    } else {
	                        
	                        altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
	                        showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
	                        
	                    }
	                
	                }
	            }
	        };
	        
	        myListView.setOnItemClickListener(listItemClickHandler);
	        
	        // Setting the adapter again makes the ListView re-read the rebuilt childItems.
	        myListView.setAdapter(childItemAdapter);
	        
	        // The first visible row recorded by onScroll is put back at the top of the list after
	        // the rebuild.
	        myListView.setSelectionFromTop(currentFirstVisibleItem, 0);
	        myListView.invalidate();

		// Reached whether or not parsing succeeded, so the progress indicator is always hidden
		// after a parse.
		hideProgress();
	}
	
	public void refreshScreenData() {
		// Only shows the progress indicator; no data is reloaded here.
		showProgress(null, null);
	}
	
    /**
     * Each row maps one-to-one to childItems; getItem and getItemId treat position equal to the
     * size as past the end.
     */
    class ChildItemAdapter extends BaseAdapter {
    	
        public int getCount() {
            return childItems.size();
        }
        
        public Object getItem(int position) {
            // With four rows, position 4 returns null here and -1 from getItemId.
            if(position == childItems.size()) {
                return null;
            } else {
                return childItems.get(position);
            }
        }
        
        public long getItemId(int position) {
            if(position == childItems.size()) {
                return -1;
            } else {
                return childItems.get(position).getItemIndex();
            }
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
    		View rowView = convertView;
    		BT_item tmpItem = childItems.get(position);
    		
    		// The title is the first name, then the last name, the number with "#" when above
    		// zero, and the position; first name "A", last name "B", number 7 and position "P"
    		// give "A B #7 | Position: P".
    		String titleText = (tmpItem.getAthleteUpdate().getAthlete()).getFirstName();
    		
    		if(titleText != null && titleText.trim().length() > 0) {
    			
    			String lastName = (tmpItem.getAthleteUpdate().getAthlete()).getLastName();
        		if(lastName != null && lastName.length() > 0) {
        			titleText += " " + lastName;
        		}
        		
    			Integer number = (tmpItem.getAthleteUpdate().getAthlete()).getNumber();
        		if(number != null && number > 0) {
        			titleText += " #" + number.toString();
        		}

    			String athletePosition = (tmpItem.getAthleteUpdate().getAthlete()).getPosition();
        		if(athletePosition != null && athletePosition.length() > 0) {
        			titleText += " | Position: " + athletePosition;
        		}
        		
    		} else {
    			
    			// A null or blank first name switches to the serial number alone and ignores the
    			// other fields.
    			titleText = "Athlete SN " + (tmpItem.getAthleteUpdate().getAthlete()).getSerialNumber();
    		}
    		
            // The ListView passes back recycled rows in convertView; a new row is inflated only
            // when none is given.
            if(rowView == null) {
                LayoutInflater inflater = (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.neuro_viewbackgroundlistsimple_item, parent, false);
            }
    		
    		TextView titleView = (TextView)rowView.findViewById(R.id.titleView);
    		// TextView.setTextSize(float) takes scaled-pixel units, while setHeight takes pixels,
    		// so listRowHeight is a pixel height.
    		titleView.setTextSize(listTitleFontSize);

    		titleView.setHeight(listRowHeight);
    		
    		// The tag holds the row's item, so code that has only the row view can reach its data.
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
