/*
 * Shows a list screen in which each row is one athlete update from the team roster, drawn as a
 * single title line with name, date, peak acceleration and duration. onCreateView reads style
 * values from the screen's JSON and sets up the ListView and its adapter. onStart then calls
 * parseScreenData with a cached file's text or an empty string, and parseScreenData rebuilds
 * childItems by pairing the first childItems JSON entry with each roster update. The adapter reads
 * the shared childItems list on every draw, and the click handler records selectedIndex so that
 * onResume can restore the selection. A tapped row opens the screen found by item id, then by
 * nickname, then a fixed screen built from the row's JSON, through loadScreenObject.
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

public class BT_screen_compositeReportListSimple extends BT_fragment implements AbsListView.OnScrollListener {
	
	/**
	 * Created in onCreateView and recreated in onStart if null; parseScreenData sets it on the
	 * list again after rebuilding childItems.
	 */
	ChildItemAdapter childItemAdapter;
	/**
	 * didCreate and didLoadData together gate the selection restore in onResume; didLoadData
	 * becomes true only when the roster returns a non-null update list.
	 */
	boolean didCreate=false;
	boolean didLoadData=false;

	/**
	 * Backing list for the adapter, cleared at the start of every parse, so a parse that finds no
	 * childItems array leaves the list empty.
	 */
	ArrayList<BT_item> childItems=null;
	ListView myListView=null;
	
	/**
	 * -1 means no row has been tapped yet; the click handler sets it and onResume reads it.
	 */
	int selectedIndex=-1;
	
	/**
	 * The last values reported by onScroll; they stay -1 until the list first reports a scroll.
	 */
	int currentFirstVisibleItem=-1;
	int currentVisibleItemCount=-1;
	int currentTotalItemCount=-1;
	int currentScrollState=-1;
	
	/**
	 * dataURL comes from the screen JSON; saveAsFileName is built from the item id, so an id of
	 * "abc" gives "abc_screenData.txt".
	 */
	String dataURL="";
	String saveAsFileName="";

	//styles
	String listStyle="";
	String preventAllScrolling="";  //can be 0 or 1
	String listBackgroundColor="";
	String listRowBackgroundColor="";
	String listRowSelectionStyle="";
	String listTitleFontColor="";
	String listRowSeparatorColor="";
	
	/**
	 * Filled in onCreateView from the large- or small-device style keys, in pixels for height and
	 * text size units for the font.
	 */
	int listRowHeight=0;
	int listTitleHeight=0;
	int listTitleFontSize=0;
	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisScreensView=inflater.inflate(R.layout.bt_screen_linearreportlistsimple, container, false);
        
        
        //get the jsonobject for this screen and its info
        childItems=new ArrayList<BT_item>();
        // A missing dataURL property yields the empty default, which triggers the cache delete
        // below.
        dataURL=BT_strings.getJsonPropertyValue(screenData.getJsonObject(), "dataURL", "");
        saveAsFileName=screenData.getItemId()+"_screenData.txt";
        if(dataURL.length()<1){
        	// onStart prefers a cached file of this name over the screen's own JSON, so it is
        	// removed when the screen has no dataURL.
        	BT_fileManager.deleteFile(saveAsFileName); 
        }

        
        preventAllScrolling=BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
        listBackgroundColor=BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
        listRowBackgroundColor=BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
        listRowSelectionStyle=BT_strings.getStyleValueForScreen(screenData, "listRowSelectionStyle", "");
        listTitleFontColor=BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
        listRowSeparatorColor=BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
        
        // Integer.parseInt throws NumberFormatException on a non-numeric style value, and nothing
        // here catches it.
        if(altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()){
        	listRowHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "70"));
        	listTitleHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "60"));
        	listTitleFontSize=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "25"));
        }
        else{
        	listRowHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "50"));
        	listTitleHeight=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "50"));
        	listTitleFontSize=Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "22"));
        }
        
		 
		 View lastDivider=(View)thisScreensView.findViewById(R.id.listViewEnd);
		 // The end-of-list view takes the separator colour so it matches the row dividers set
		 // below.
		 lastDivider.setBackgroundColor(BT_color.getColorFromHexString(listRowSeparatorColor));
		 
        //get a handle to the listview
		 myListView=(ListView)thisScreensView.findViewById(R.id.listView);
		
		// Scroll callbacks come to this fragment and are kept in the current* fields.
		myListView.setOnScrollListener(this);
		 myListView.setVerticalScrollBarEnabled(false);
		 myListView.setHorizontalScrollBarEnabled(false);
		 myListView.setFastScrollEnabled(false);
		 myListView.setSmoothScrollbarEnabled(false);
		 
		 // The adapter is set before any data exists; getCount returns 0 until parseScreenData
		 // fills childItems.
		 childItemAdapter = new ChildItemAdapter();
	     myListView.setAdapter(childItemAdapter);
        
        preventAllScrolling="1";
        if(preventAllScrolling.equalsIgnoreCase("1")){
        }
        
        if(listBackgroundColor.length()>0){
			// The cache colour hint matches the background so scrolling rows are drawn on the same
			// colour; the default "clear" means this branch runs unless the style is set to an
			// empty string.
			myListView.setCacheColorHint(BT_color.getColorFromHexString(listBackgroundColor));
        	myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
        }
        
        if(listRowSeparatorColor.length()>0){
        	ColorDrawable dividerColor=new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
        	myListView.setDivider(dividerColor);
        	// The divider is a 1-pixel line in the separator colour.
        	myListView.setDividerHeight(1);
        }
        
        didCreate=true;
        return thisScreensView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
    }


    @Override
    public void onStart() {
    	super.onStart();

    	if(childItemAdapter==null){
    	    childItemAdapter = new ChildItemAdapter();
    	}
		
    	// The name always ends in "_screenData.txt" once onCreateView has run, so the check fails
    	// only if that has not happened.
    	if(saveAsFileName.length()>1){
			//see if we have a stored file for this screen
    		if(BT_fileManager.doesCachedFileExist(saveAsFileName)){
    			// The cached text must be a JSON object; parseScreenData reads its childItems
    			// array.
    			String parseData=BT_fileManager.readTextFileFromCache(saveAsFileName);
    			parseScreenData(parseData);
    		}
    		else{
    			//use the data from the screen's own json
    			parseScreenData("");
    		}
    	}

    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
    	//sometimes items are selected - when a user comes back from selecting an item, make sure it is selected in the list
    	if(didCreate==true && didLoadData==true && selectedIndex>-1){
    		// The count check stops setSelection going past the end if the list has shrunk since
    		// the tap.
    		if(myListView!=null && myListView.getAdapter().getCount()>selectedIndex){
    			myListView.requestFocusFromTouch();
				myListView.setSelection(selectedIndex);
				// The selected row is placed at the top of the list so it stays in view.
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
    public void onDestroy(){
    	super.onDestroy();
    	onSaveInstanceState(null);
    }

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
    //onScroll listeners
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState=scrollState;
	    isScrollCompleted();
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// currentFirstVisibleItem is reused by parseScreenData to keep the scroll position when
		// the list is rebuilt.
		currentFirstVisibleItem=firstVisibleItem;
		currentVisibleItemCount=visibleItemCount;
		currentTotalItemCount=totalItemCount;
	}
	public void isScrollCompleted() {
	    if (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount && currentVisibleItemCount>0) {
	    }
	}

	
	/**
	 * Builds the rows from the given JSON text; an empty string means the screen's own JSON is
	 * read instead.
	 */
	public void parseScreenData(String theJSONString){

        // Any exception here is logged. Rows added before the failure stay, and the click
        // handler, adapter and hideProgress below still run.
        try {
        	childItems.clear();
        	
        	JSONArray childItemsArray=null;
        	
			if(theJSONString.length()<1){

	      		//check if jsonObject contains items
	        	if(screenData.getJsonObject().has("childItems")){
	        		childItemsArray=screenData.getJsonObject().getJSONArray("childItems");
	        	}
			}
			else{
				JSONObject jsonObject=new JSONObject(theJSONString);
	      		//check if jsonObject contains items
	        	if(jsonObject.has("childItems")){
	        		childItemsArray=jsonObject.getJSONArray("childItems");
	        	}
				
			}

        	// A missing or empty childItems array skips row building, leaving childItems empty and
        	// didLoadData unchanged.
        	if(childItemsArray!=null && childItemsArray.length()>=1){
        		
        		//the first child item's json is used as the template for every athlete update
        		JSONObject tmpJson = childItemsArray.getJSONObject(0);
        		
        		//get athlete updates from roster
        		ArrayList<AthleteUpdate> athleteUpdates=altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
        		    		
        		// The row count follows the roster, not the JSON: three updates give three rows,
        		// each carrying tmpJson's itemId and itemType.
        		if(athleteUpdates!=null) {
        			//iterate athlete updates from roster
    	    		for(int i=0; i<athleteUpdates.size(); i++){
    	    			AthleteUpdate update=athleteUpdates.get(i);
    	                BT_item tmpItem=new BT_item();
    	                
    	                //convert json to itemobjects
    	                if(tmpJson.has("itemId"))		tmpItem.setItemId(tmpJson.getString("itemId"));
    	                if(tmpJson.has("itemType"))	tmpItem.setItemType(tmpJson.getString("itemType"));
    	                // Every row is handed the same tmpJson, so all rows resolve to the same
    	                // tap target and differ only by their athlete update.
    	                tmpItem.setJsonObject(tmpJson);
    	                tmpItem.setAthleteUpdate(update);
    	                
    	                childItems.add(tmpItem);
    	            }
    	    		
    	    		didLoadData = true;
	    		}
	    		else {
	    			// A null update list shows an error dialog, and the list stays empty.
	    			String errorTitle = getString(R.string.errorTitle);
	    			String errorMessage = getString(R.string.errorItems);
	    			showSport(errorTitle, errorMessage);
	    		}
        	}
        	
        } catch (Exception ex) {
        	altenor_appDelegate.writeException(ex);
        }
        
        //define click handler
        AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener(){
   		@Override
   		public void onItemClick(AdapterView<?> parent, View v, int position, long id){
   			
   			// The position is stored before the target is resolved, so onResume reselects this row
   			// even if no screen loads.
   			selectedIndex=position;
   			
   			//get the item
   			BT_item tappedItem=childItems.get(position);
   			
   			String loadScreenWithItemId=BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithItemId","");
			String loadScreenWithNickname=BT_strings.getJsonPropertyValue(tappedItem.getJsonObject(),"loadScreenWithNickname","");
			    
			// A target id of "none" makes the row do nothing on tap.
			if(loadScreenWithItemId.equalsIgnoreCase("none")){
				//do nothing
			}
			else{
					BT_item tapScreenLoadObject=null;
					
					// An item id longer than one character takes priority; the nickname is tried
					// only when the id is empty or one character.
					if(loadScreenWithItemId.length()>1 && loadScreenWithItemId.equalsIgnoreCase("none")==false){
						
						//lookup the root screen this item connects with
						tapScreenLoadObject=altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
						
					}
					else{
						if(loadScreenWithNickname.length()>1){
							tapScreenLoadObject=altenor_appDelegate.rootApp.getScreenDataByItemNickname(loadScreenWithNickname);
						}
						else{
							//load screenObject if no screens are connected to screenData
							//is there a screenObject in the jsonData?
							try{
								// Only the presence of loadScreenObject is checked; its value is
								// not read, and the target is a fixed id, nickname and type
								// carrying the row's JSON.
								if(tappedItem.getJsonObject().has("loadScreenObject")){
									AthleteUpdate athleteUpdate = tappedItem.getAthleteUpdate();
								
									BT_item tmpSData = new BT_item();
									
									//hard coded screen for this item
									String tmpScreenItemId = "GHFS6677AB1AFAF06A0909C";
									String tmpScreenItemNickname = "Composite Report";
									String tmpScreenItemType = "Composite_impact_report";    
									
									tmpSData.setItemId(tmpScreenItemId);
									tmpSData.setItemNickname(tmpScreenItemNickname);
									tmpSData.setItemType(tmpScreenItemType);
									
									tmpSData.setJsonObject(tappedItem.getJsonObject()); //just pass along the json for this item
									
									tapScreenLoadObject = tmpSData;
								}
							} catch (Exception e){
								// A failure while building the fallback is logged, and
								// tapScreenLoadObject stays null, which leads to the error dialog
								// below.
								altenor_appDelegate.writeException(e);
							}
							
						}
					}
					
		   			if(tapScreenLoadObject!=null){
		   				// loadScreenObject receives both the tapped row and the resolved target
		   				// screen.
		   				loadScreenObject(tappedItem, tapScreenLoadObject);		   				
		   			}
		   			else{
		   				//give error dialog that no screen is connected with this table item
		   				altenor_appDelegate.write("No screen is connected with this item: "+fragmentName);
		   				// Shows the error when neither id, nickname nor loadScreenObject produced
		   				// a target.
		   				showSport(altenor_appDelegate.getApplication().getString(R.string.errorTitle), altenor_appDelegate.getApplication().getString(R.string.errorNoScreenConnected));
		   			}
			}
   		}
   	};
   	
   	myListView.setOnItemClickListener(listItemClickHandler);
   	
   	// Setting the adapter again makes the list re-read getCount after childItems has been
   	// replaced.
   	myListView.setAdapter(childItemAdapter);
	myListView.setSelectionFromTop(currentFirstVisibleItem, 0); //stay in place when this screen was already loaded
	myListView.invalidate();
	
	// The progress indicator is hidden after every parse, whether it succeeded or not.
	hideProgress();
	}; 
	
	
	
	public void refreshScreenData(){
		  showProgress(null, null);
	}

	
	
	//a data array of only the data to display was passed along
	class ChildItemAdapter extends BaseAdapter {
		
		/**
		 * The count reads childItems directly, so it changes as soon as parseScreenData clears or
		 * fills that list.
		 */
		public int getCount() {
            return childItems.size();
        }
		
		public Object getItem(int position) {
            // A position equal to the size returns null, and getItemId returns -1 for the same
            // position; any other out-of-range position throws from ArrayList.get.
            if (position == childItems.size()) {
                return null;
            }
            return childItems.get(position);
        }
        public long getItemId(int position) {
            if (position == childItems.size()) {
                return -1;
            }
            // Returns the item's stored index rather than the list position.
            return childItems.get(position).getItemIndex();  //return the index of this item stored in itemGroup object
        }

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rowView = convertView;
			final BT_item tmpItem = childItems.get(position);
			
			String titleText = "";
			
			String reportDate = "";
			
			// Each row assumes a non-null athlete update with a created date; parseScreenData sets
			// the update on every row it builds.
			reportDate = formatDate(tmpItem.getAthleteUpdate().getCreatedDate().getTime());
			
			String nameFirst = tmpItem.getAthleteUpdate().getAthlete().getFirstName();
			
			// A blank first name switches to a serial-number label and ignores last name and
			// number, so serial 42 gives "Athlete SN 42".
			if(nameFirst == null || nameFirst.trim().length() <= 0) {
				nameFirst = "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
				titleText = nameFirst;
			}
			else {
				String nameLast = tmpItem.getAthleteUpdate().getAthlete().getLastName();
				if(nameLast != null && nameLast.length() > 0) {
					nameFirst = nameFirst + " " + nameLast;
				}
				Integer number = tmpItem.getAthleteUpdate().getAthlete().getNumber();
				// The jersey number is appended only when positive, giving for example "Ann Lee
				// #12".
				if(number != null && number > 0) {
					nameFirst = nameFirst + " " + "#" + number.toString();
				}
				titleText = nameFirst;
			}
			

			titleText = titleText + " - " + reportDate;
			
			float maxAccel = tmpItem.getAthleteUpdate().getMaxAcceleration();
			// Rounds to zero places with BigDecimal's ROUND_HALF_UP mode, which takes 12.5 to 13,
			// then truncates to int.
			int accel = (int)round(maxAccel, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - Max Acceleration: " + accel + " RPS2";
			
			//Duration in seconds
			float duration = tmpItem.getAthleteUpdate().getDuration();
			// Seconds are scaled to milliseconds before rounding, so 0.0125 s becomes 12.5 and
			// then 13 ms.
			int durationMS = (int)round(1000 * duration, 0, BigDecimal.ROUND_HALF_UP);
			titleText += " - Duration: " + durationMS + "ms";
			
			
			//only create a new view if we absolutely have to
			if (rowView == null) {
				
			     // A new row view is inflated only when the list has no recycled view to reuse.
			     LayoutInflater inflater=(LayoutInflater)altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 rowView=inflater.inflate(R.layout.bt_screen_compositereportlistsimple_item, parent, false);
			}
			 
			 TextView titleView = (TextView) rowView.findViewById(R.id.titleView);
			 titleView.setTextSize(listTitleFontSize);
			 // Setting the title's height to listRowHeight sets the row height, since the title is
			 // the view being sized.
			 titleView.setHeight(listRowHeight);
			 // The tag holds this row's item so the view can be linked back to its data.
			 rowView.setTag(tmpItem);
			 
			 
			 // An empty colour style leaves the layout's own text colour in place.
			 if(listTitleFontColor.length()>0)    titleView.setTextColor(BT_color.getColorFromHexString(listTitleFontColor));
			 if(listTitleFontSize>0)    titleView.setTextSize(listTitleFontSize);
			 
			 titleView.setText(titleText);

			 return rowView;
	     }
		

	}
}
