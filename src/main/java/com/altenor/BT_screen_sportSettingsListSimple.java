/*
 * Shows a list with one row per athlete in the team roster's unique-update list, and each row
 * opens the sport-settings screen for that athlete. onCreateView reads the style values and builds
 * the ListView with its adapter. onStart then passes either the cached screen JSON or the screen's
 * own JSON to parseScreenData. parseScreenData fills childItems from the first template entry, one
 * item per athlete update, and attaches the click handler. childItems is shared by the parser, the
 * adapter and the click handler, and selectedIndex carries the tapped row to onResume for
 * reselection.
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

import com.altenor.domain.BiometricSportPreferences;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BT_screen_sportSettingsListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	
	/**
	 * didCreate and didLoadData must both be true before onResume will restore a selection.
	 */
	boolean didCreate=false;
	boolean didLoadData=false;
	ChildItemAdapter childItemAdapter;
	ArrayList<BT_item> childItems=null;
	ListView myListView=null;
	
	/**
	 * -1 means no row has been tapped yet; the click handler sets it to the tapped position.
	 */
	int selectedIndex=-1;
	
	/**
	 * These stay at -1 until the list's first onScroll callback stores real values.
	 */
	int currentFirstVisibleItem =-1;
	int currentVisibleItemCount=-1;
	int currentTotalItemCount=-1;
	int currentScrollState=-1;
	
	String dataURL="";
	String saveAsFileName="";

	String listStyle="";
	String preventAllScrolling="";
	
	String listBackgroundColor="";
	String listRowBackgroundColor="";
	String listRowSelectionStyle="";
	String listTitleFontColor="";
	String listRowSeparatorColor="";
	
	int listRowHeight=0;
	int listTitleHeight=0;
	int listTitleFontSize=0;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		
    	View thisScreensView = inflater.inflate(R.layout.bt_screen_sportsettingslistsimple, container, false);  
    	
		childItems=new ArrayList<BT_item>();
		
		// The do/while(false) body runs exactly once.
		do {
			
			dataURL=BT_strings.getJsonPropertyValue(screenData.getJsonObject(),"dataURL","");
			// The cache name is derived from the screen's item id, so each screen gets its own
			// cached JSON file.
			saveAsFileName=screenData.getItemId()+"_screenData.txt";
			
			// Without a dataURL the cached file is deleted, so onStart finds no cache and falls
			// back to the childItems embedded in the screen's own JSON.
			if (dataURL.length()<1) {
				BT_fileManager.deleteFile(saveAsFileName);
			}
			
			preventAllScrolling=BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
			
			listBackgroundColor=BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
			listRowBackgroundColor=BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
			listRowSelectionStyle=BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
			listTitleFontColor=BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
			listRowSeparatorColor=BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
			
	        

	        // The defaults depend on device size: 70/60/25 for large devices and 50/50/22 for
	        // small ones. parseInt throws NumberFormatException if a configured style value is not
	        // a whole number.
	        if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
	        	listRowHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
	        	listTitleHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
	        	listTitleFontSize=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
			} else {
				listRowHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
				listTitleHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
				listTitleFontSize=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
			}
	        
	        //setup listView row separator color to end of list
	        View lastDivider=thisScreensView.findViewById(R.id.listViewEnd);
	        // The end-of-list view takes the separator color so that the last row also shows a
	        // divider line below it.
	        lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
	        
	        myListView=(ListView)thisScreensView.findViewById(R.id.listView);
	        
	        // The fragment listens to its own list so that onScroll can record the visible range
	        // that parseScreenData later scrolls back to.
	        myListView.setOnScrollListener(this);
	        
	        //setup list view
	        
	        //set scroll indicators off
	        myListView.setVerticalScrollBarEnabled(false);
	        myListView.setHorizontalScrollBarEnabled(false);
	        myListView.setFastScrollEnabled(false);
	        myListView.setSmoothScrollbarEnabled(false);
	        
	        //setup adapter
	        childItemAdapter=new ChildItemAdapter();  
	        // The adapter reads childItems, which is still empty here, so the list shows no rows
	        // until parseScreenData fills it.
	        myListView.setAdapter(childItemAdapter);
		        
		    preventAllScrolling="1";
		    preventAllScrolling.equalsIgnoreCase("1");
			
	        if (listBackgroundColor.length()>0) {
	        		        	
		        myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
		        myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
	        }
	        
	        // Dividers are drawn 1 pixel high in the separator color; an empty color string keeps
	        // the ListView's default divider.
	        if (listRowSeparatorColor.length()>0) {
		        ColorDrawable dividerColor=new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
		        myListView.setDivider(dividerColor);
		        myListView.setDividerHeight(1);
	        }
	        
	        didCreate=true;
	        
		} while (false);
		
		return thisScreensView;
    }    
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
   		super.onActivityCreated(savedInstanceState);
    } 
    
    @Override 
    public void onStart() {
        super.onStart();
		
		// If the view was not created first, this ensures the adapter exists before
		// parseScreenData attaches it.
		if (childItemAdapter==null) {childItemAdapter=new ChildItemAdapter(); } //setup adapter
		
		// The name is empty until onCreateView sets it, and in that case nothing is loaded.
		// Passing an empty string makes parseScreenData use the screen's own JSON.
		if (saveAsFileName.length()>1) {
			if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {
				//show cached screens immediately
				String parseData=BT_fileManager.readTextFileFromCache(saveAsFileName);
				parseScreenData(parseData);
			} else {
				parseScreenData("");
			}
		} 
		
    }    
    @Override 
    public void onResume() {
        super.onResume();
        
        //on rotate this is called so we can try to reselect.  
        //Need to reset the focus so the clicked items appear clicked.
        if (didCreate && didLoadData) {
        	//do the first requested row
        	if (selectedIndex>-1) {
        		// The adapter count is checked first, so that an index from an earlier, longer
        		// list is never selected.
        		if (myListView!=null && myListView.getAdapter().getCount()>selectedIndex) {
        			//just add the selections back again
        			myListView.requestFocusFromTouch();
        			myListView.setSelection(selectedIndex);
        			// The selected row is placed at the top of the list.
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
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
        this.isScrollCompleted();
    }
 
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// These values are only stored here; parseScreenData uses the first visible row to restore
		// the scroll position.
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
    }
 
    public void isScrollCompleted() {
        // This is true once the last row is on screen. For example, a first visible row of 5 with
        // 6 visible rows and 11 in total gives 5+6 >= 11.
        if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount && currentVisibleItemCount>0) {
        }
    }
	
	/**
	 * Exceptions are logged and not rethrown, so the list keeps whatever rows were added before the failure. The
	 * click handler and adapter are attached either way.
	 */
	public void parseScreenData(String theJSONString) {
		
		try {
			
			// The list is cleared first, so calling this again replaces the rows instead of
			// appending to them.
			childItems.clear();
			
			JSONArray jArray=null;
			if (theJSONString.length()<1) {
				if (screenData.getJsonObject().has("childItems")) {
					jArray=screenData.getJsonObject().getJSONArray("childItems");
				}
			} else {
				
				JSONObject theJSONObject = new JSONObject(theJSONString);
				
				if (theJSONObject.has("childItems")) {
					jArray=theJSONObject.getJSONArray("childItems");	
				}
			}	
			
			if (jArray!=null) {
				// Only the first element of childItems is used. It serves as the template for
				// every row, so 3 athlete updates give 3 items that share the same JSONObject and
				// differ only in their AthleteUpdate.
				if (jArray.length()>=1) {
					//will create all the items from this one template
					
					JSONObject tmpJson=jArray.getJSONObject(0);
					
					ArrayList<AthleteUpdate> updates = altenor_appDelegate.getTeamRoster().getAthleteUniqueUpdates();
					if (updates != null) {
						int len = updates.size();
						for(int i=0;i<len;i++) {
							AthleteUpdate update = updates.get(i);
							BT_item tmpItem=new BT_item();
							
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
						// didLoadData is only set when the roster returned an update list.
						// Otherwise an error alert is shown and onResume will not try to reselect
						// a row.
						didLoadData=true;	
					} else {
						showSport(getString(R.string.errorTitle),getString(R.string.errorItems));
					}
				}
			}
			
		} catch (Exception e) {
			// A parse error is logged and the method carries on, so the handler and adapter below
			// are still attached to whatever rows were built.
			altenor_appDelegate.writeException(e);
		}  
		
		
        AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener ()  { 
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
        		// The position is saved so that onResume can reselect this row.
        		selectedIndex=position;
        		BT_item tappedItem=childItems.get(position);
				//try to load the athletes user preferences for this sport.
				if(tappedItem.getAthleteUpdate() != null) {
					String serialNumber = tappedItem.getAthleteUpdate().getAthlete().getSerialNumber();
					// The athlete's stored preferences for this sport are looked up by serial
					// number and made the current preferences before the next screen opens.
					BiometricSportPreferences preferences = altenor_appDelegate.getAthleteSportPreferences(serialNumber);
					altenor_appDelegate.setAthleteSportPreferences(preferences);
				}

				//if screen is listed in jsonObject then load correct screen
        		
        		String loadScreenWithItemId=BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithItemId", "");
	        	String loadScreenWithNickname=BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(), "loadScreenWithNickname", "");
	        	
	        	// The value "none" turns the tap off completely.
	        	if (loadScreenWithItemId.equalsIgnoreCase("none")) {
		        	//do nothing.
	        	} else {
		        	BT_item tapScreenLoadObject=null;
		        	// The item id is tried before the nickname. A value of one character or less
		        	// counts as absent, so "A" falls through to the nickname.
		        	if (loadScreenWithItemId.length()>1 && !loadScreenWithItemId.equalsIgnoreCase("none")) {
		        		tapScreenLoadObject=altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);		
		        	}else if (loadScreenWithNickname.length()>1) {
		    			tapScreenLoadObject=altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);		
		            } else {
		            	
		            	try {
			            	// When neither link is given, a screen object is built from a fixed
			            	// id, nickname and type. It carries the tapped item's JSON and athlete
			            	// update, so the next screen knows which athlete to use.
			            	if (tappedItem.getJsonObject().has("loadScreenObject")) {
								
			            		tapScreenLoadObject=new BT_item();
								String tapScreenWithItemId="41385271E2DFD47BBB21528";
								String tapScreenWithNickname="Sport Settings";
								String tapScreenWithType="Sport_settings";
								
								tapScreenLoadObject.setItemId(tapScreenWithItemId);
								tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
								tapScreenLoadObject.setItemType(tapScreenWithType);
								tapScreenLoadObject.setJsonObject(tappedItem.getJsonObject());
								tapScreenLoadObject.setAthleteUpdate(tappedItem.getAthleteUpdate());
								
							}	
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
		            	
		            }
		            
		            // A missing target is logged and shown to the user as an error alert.
		            if (tapScreenLoadObject!=null) {
						loadScreenObject(tappedItem,tapScreenLoadObject);
		            } else {
		            	altenor_appDelegate.write("No screen is connected with this item: " + fragmentName);
		            	showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
		            }
	        	}
        	} 
        }; //END listItemClickListener
    	myListView.setOnItemClickListener(listItemClickHandler); 
    	myListView.setAdapter(childItemAdapter); 
        // This scrolls back to the first row recorded by onScroll before the rebuild.
        myListView.setSelectionFromTop(currentFirstVisibleItem , 0);
        myListView.invalidate();  
		// This hides the progress indicator that refreshScreenData shows.
		hideProgress();
	}

	public void refreshScreenData() {
		// Only the progress indicator is shown here; parseScreenData hides it when it finishes.
		showProgress(null,null);
	}
	
	class ChildItemAdapter extends BaseAdapter {  
        /**
         * The row count is the size of childItems, so the list always reflects the last parse.
         */
        public int getCount() {  
            return childItems.size(); 
        }  
        public Object getItem(int position) {  
            // A position equal to the list size returns null instead of indexing past the end.
            if (position==childItems.size()){
            	return null;
            } else {	
    			return childItems.get(position);
    		}  
        }  
        public long getItemId(int position) {  
            // A position equal to the list size returns -1; any other position returns the item's
            // own index.
            if (position==childItems.size()){	
            	return -1;
            } else {
    			return childItems.get(position).getItemIndex(); 
    		}
        }  
        public View getView(int position, View convertView, ViewGroup parent) {  

        	// Android hands back a scrolled-off row as convertView. Each attribute is set again
        	// below, so a recycled row never keeps another athlete's text or style.
        	View rowView = convertView;
        	
			BT_item tmpItem = childItems.get(position); 
			String titleText = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			// With no first name the title falls back to the serial number, and last name, number
			// and position are then left out. For example, first name "Ana", last name "Ruiz",
			// number 7 and position "Forward" give "Ana Ruiz #7 | Position: Forward".
			if (titleText == null || titleText.trim().length() <= 0) {
				titleText = "Athlete SN "+tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
			} else {
				String lastName = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(lastName != null && lastName.length() > 0) {
					titleText += (" " + lastName);
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// A number of zero or less is left out of the title.
				if(number != null && number.intValue() > 0) {
					titleText += (" #" + number.toString());
				}
				String position2 = tmpItem.getAthleteUpdate().getAthlete().getPosition();
				if(position2 != null && position2.length() > 0) {
					titleText += (" | Position: " + position2);
				}
			}
			
			if (rowView==null) {  
				LayoutInflater vi = (LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);								
			    rowView= vi.inflate(R.layout.bt_screen_sportsettingslistsimple_item, parent, false);  
		    }  

			TextView titleView=(TextView)rowView.findViewById(R.id.titleView);
			titleView.setTextSize(listTitleFontSize);
			titleView.setHeight(listRowHeight);
			
    		// The tag holds the row's BT_item, so it can be read back from the view itself.
    		rowView.setTag(tmpItem); //store the item
			
			//apply the style elements
			if (listTitleFontColor.length()>0) {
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
