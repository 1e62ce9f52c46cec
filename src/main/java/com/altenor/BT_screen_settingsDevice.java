/*
 * Builds a settings screen that lists facts about the running device in a ListView, one text row
 * each, with checkboxes on the trailing capability rows. onCreateView reads the screen's style
 * values, styles the list, then settles a latitude and longitude from the device record, stored
 * preferences and the last known fix, and writes them back to both. onStart calls parseScreenData
 * once, which builds the row model through getModel and attaches a ChildItemAdapter. getModel
 * reads the device record, the process runtime and /proc/cpuinfo, so onCreateView must run first
 * for the location rows to show the settled values. Tapping a checkbox schedules a rebuild of the
 * whole list 200 ms later.
 */
package com.altenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.domain.BiometricGlobalPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BT_screen_settingsDevice extends BT_fragment {

	// fields
	public ChildItemAdapter childItemAdapter;
	/**
	 * Set true at the end of getModel; onStart checks it so the list is built only on the first
	 * start of this fragment instance, while reloads through mLaunchTask bypass the flag.
	 */
	private boolean didLoadData = false;
	public boolean didCreate = false;
	public String JSONData = "";
	private ListView myListView = null;
	public AlertDialog confirmClearCacheSport = null;
	
	public String listStyle = "";
	private String preventAllScrolling = "";
	private String listBackgroundColor = "";
	private String listRowBackgroundColor = "";
	public String listTitleFontColor = "";
	private String listRowSeparatorColor = "";
	/**
	 * Row height, title height and font size are parsed in onCreateView from the large- or
	 * small-device style keys, defaulting to 45, 25 and 20.
	 */
	public int listRowHeight = 0;
	public int listTitleHeight = 0;
	public int listTitleFontSize = 0;
	
	
	// create view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// first inflate the layout
		View thisScreensView = inflater.inflate(R.layout.bt_screen_settingsdevice, container, false);
		
		// set screen variables
		listStyle = BT_strings.getStyleValueForScreen(screenData, "listStyle", "plain");
		preventAllScrolling = BT_strings.getStyleValueForScreen(screenData, "preventAllScrolling", "0");
		listBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listBackgroundColor", "clear");
		listRowBackgroundColor = BT_strings.getStyleValueForScreen(screenData, "listRowBackgroundColor", "clear");
		listTitleFontColor = BT_strings.getStyleValueForScreen(screenData, "listTitleFontColor", "#2F4F4F");
		listRowSeparatorColor = BT_strings.getStyleValueForScreen(screenData, "listRowSeparatorColor", "#2F4F4F");
		// The large-device flag picks which key set is read; a style value that is not an integer
		// makes Integer.parseInt throw NumberFormatException, which nothing here catches.
		if (altenor_appDelegate.rootApp.getRootDevice().getIsLargeDevice()) {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightLargeDevice", "45"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightLargeDevice", "25"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeLargeDevice", "20"));
		} else {
			listRowHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listRowHeightSmallDevice", "45"));
			listTitleHeight = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleHeightSmallDevice", "25"));
			listTitleFontSize = Integer.parseInt(BT_strings.getStyleValueForScreen(screenData, "listTitleFontSizeSmallDevice", "20"));
		}
	
		// set basic list options
		myListView = (ListView) thisScreensView.findViewById(R.id.listView);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setHorizontalScrollBarEnabled(false);
		if (preventAllScrolling.equalsIgnoreCase("1")) {
		}
		// Each color string has a non-empty default, so these length checks only skip when the
		// screen data itself supplies an empty string.
		if (listBackgroundColor.length() > 0) {
			myListView.setBackgroundColor(BT_color.getColorFromHexString(listBackgroundColor));
		}
		if (listRowBackgroundColor.length() > 0) {
		}
		if (listRowSeparatorColor.length() > 0) {
			// The separator is a plain ColorDrawable, and the divider height is set after the
			// drawable and fixed at 1 pixel.
			ColorDrawable myDivider = new ColorDrawable(BT_color.getColorFromHexString(listRowSeparatorColor));
			myListView.setDivider(myDivider);
			myListView.setDividerHeight(1);
		}
		
		// set device data
		BiometricGlobalPreferences preferences = altenor_appDelegate.getGlobalPreferences();
		BT_device device = altenor_appDelegate.rootApp.getRootDevice();
		// Latitude comes from the device record string unless it reads "0", "0.0" or blank, and is
		// then replaced by the stored preference whenever that is non-zero, so the preference
		// wins. Example: device "12.5" with preference 40.1 gives 40.1; device "12.5" with
		// preference 0.0 gives 12.5. A non-numeric device string makes Double.valueOf throw.
		Double latitude = 0.0;
		String tempLatitude = device.getDeviceLatitude();
		if ( !tempLatitude.equals("0") && !tempLatitude.equals("0.0") && !tempLatitude.trim().equals("") )
			latitude = Double.valueOf(tempLatitude);
		if (altenor_appDelegate.getGlobalPreferences().getLastKnownLocationLatitude() != 0.0)
			latitude = preferences.getLastKnownLocationLatitude();
		// Longitude follows the same precedence as latitude: device string first, then a non-zero
		// preference.
		Double longitude = 0.0;
		String tempLongitude = device.getDeviceLongitude();
		if ( !tempLongitude.equals("0") && !tempLongitude.equals("0.0") && !tempLongitude.trim().equals("") )
			longitude = Double.valueOf(tempLongitude);
		if (preferences.getLastKnownLocationLongitude() != 0.0)
			longitude = preferences.getLastKnownLocationLongitude();

		// Accuracy keeps this value unless a location fix is read below.
		Float accuracy = 100.0f;
		// A fix is fetched only when either coordinate is still exactly 0.0, and it replaces both
		// coordinates, not just the missing one. The provider lookup considers only enabled
		// providers; a null provider or a null last known location leaves the current values and
		// accuracy untouched.
		if ( latitude == 0.0 || longitude == 0.0 ) {	
			// get geo location
		    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		    String provider = lm.getBestProvider(new Criteria(), true);
		    Location location = provider == null ? null : lm.getLastKnownLocation(provider);
	        if(location != null) {
	            latitude = location.getLatitude();
	            longitude = location.getLongitude();
	            accuracy = location.getAccuracy();
	        }
		}
        // The settled values are written back as strings, so a coordinate left at 0.0 is stored as
        // "0.0", which the checks above treat as unset on the next visit.
        device.setDeviceLatitude(String.valueOf(latitude));
        device.setDeviceLongitude(String.valueOf(longitude));
        device.setDeviceAccuracy(String.valueOf(accuracy));
        
        // store in preferences
        preferences.setLastKnownLocationLatitude(latitude);
        // A 0.0 stored into the preferences is skipped by the non-zero checks above next time, so
        // the device string then decides. The preferences record is afterwards passed to the
        // database task service to persist both coordinates.
        preferences.setLastKnownLocationLongitude(longitude);

        // store changes in global preferences record
        altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);

		// finalize
		didCreate = true;
		
		
		return thisScreensView;
	}

	
	@Override
	public void onStart() {
		// Runs after onCreateView, so myListView already exists when parseScreenData uses it.
		super.onStart();
	
		// parse screen data
		if ( !didLoadData ) {
			parseScreenData();
		}
	}
	
	
	// parse screen data
	public void parseScreenData() {

		// set data
		myListView.invalidate();		
			
		// now set an adapter
		ArrayAdapter<ChildItemsDataModel> adapter = new ChildItemAdapter(getActivity(), getModel());
		// Every call builds a fresh model through getModel and attaches a new adapter, so each
		// reload re-reads device data, CPU info and cache size and discards any checkbox changes.
		myListView.setAdapter(adapter);
		
	}
	
    /**
     * Picks the largest power of the unit not above bytes as floor(log(bytes) / log(unit)), then
     * prints one decimal with the matching prefix. Example: 1500 with si gives exp 1, prefix "k"
     * and "1.5 kB"; 2048 without si gives "2.0 KiB". Values below the unit, including negatives
     * such as -1, print as plain bytes. The prefix strings cover exponents 1 to 6, and the decimal
     * separator follows the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

	/**
	 * Row order is fixed: model, version, Android level, memory, one row per cpuinfo line,
	 * connection, resolution, cache size, latitude, longitude, accuracy, then five capability rows
	 * and a blank spacer. The adapter counts checkbox rows from the end, so the last six entries
	 * must stay the five capabilities and the spacer.
	 */
	private List<ChildItemsDataModel> getModel() {
		
		// setup
	    List<ChildItemsDataModel> list = new ArrayList<ChildItemsDataModel>();
	    
	    // setup model
        String modelInfo = String.valueOf(getString(R.string.deviceModel)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceModel();
        list.add(getChildItem(modelInfo));
        String modelVersion = String.valueOf(getString(R.string.deviceVersion)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceVersion();
        list.add(getChildItem(modelVersion));
        Codenames codeName = Codenames.getCodename();
        // Example: ICE_CREAM_SANDWICH_MR1 becomes "Ice Cream Sandwich Mr1", and M stays "M".
        // Levels after M have no codename here.
        String name = codeName == null ? "" : makeReadableCodename(codeName.name());
        // For SDK_INT 22 this row reads the label followed by ": 22 (Lollipop Mr1)".
        String androidVersion = String.valueOf(getString(R.string.androidVersion)) + ": " + android.os.Build.VERSION.SDK_INT + " (" + name + ")";
        list.add(getChildItem(androidVersion));
        long freeMemory=0, totalMemory=0, usedMemory=-1;
        try {
			// Runtime figures describe this process's heap, not the device's physical memory.
			final Runtime info = Runtime.getRuntime();
			// All three are in bytes, and usedMemory is totalMemory minus freeMemory. If the
			// runtime call throws, freeMemory and totalMemory stay 0 and usedMemory stays -1,
			// which prints as "-1 B".
			freeMemory=info.freeMemory();
			totalMemory=info.totalMemory();
			usedMemory = (totalMemory - freeMemory);
		} catch (Exception e) {
		}
        // Each figure uses decimal units, so 8,000,000 bytes shows as "8.0 MB".
        String totalMem = String.valueOf(getString(R.string.totalMemory)) + ": " + humanReadableByteCount(totalMemory, true) + ", " + String.valueOf(getString(R.string.usedMemory)) + ": " + humanReadableByteCount(usedMemory, true) + ", " + String.valueOf(getString(R.string.availableMemory)) + ": " + humanReadableByteCount(freeMemory, true);
        list.add(getChildItem(totalMem));
        String androidProcessorInfo = readCPUinfo();
        // Each non-blank line of the cpuinfo text becomes its own row; an empty result from
        // readCPUinfo adds none.
        StringTokenizer tokens = new StringTokenizer(androidProcessorInfo, "\n"); 
    	while (tokens.hasMoreElements()) {
			String aRow = String.valueOf(tokens.nextElement()).trim();
			if (aRow.length() > 0) {
				// aRow is trimmed and non-empty, so it begins with a non-tab character and the
				// first nextElement below always succeeds.
				StringTokenizer aToken = new StringTokenizer(aRow, "\t");
				String aItem = String.valueOf(aToken.nextElement()).trim();
				if (aToken.hasMoreElements()) {
					String aDescription = String.valueOf(aToken.nextElement()).trim();
					// Lines of /proc/cpuinfo look like "processor\t: 0". The second tab token is
					// ": 0", and dropping its first two characters leaves "0". Consecutive tabs
					// count as one delimiter, and any further tab tokens are ignored. A second
					// token shorter than two characters gives an empty description.
					aDescription = aDescription.substring(Math.min(2, aDescription.length()), aDescription.length());
					aDescription = aDescription.trim();
					list.add(getChildItem(String.valueOf(aItem) + ": " + aDescription));
				} else {
					// A line with no tab becomes a row holding just its trimmed text.
					list.add(getChildItem(String.valueOf(aItem)));
				}
			}
		}
        String modelConnection = String.valueOf(getString(R.string.deviceConnection)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType();
        list.add(getChildItem(modelConnection));
        String screenInfo = String.valueOf(getString(R.string.deviceResolution)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceWidth() + " x " + altenor_appDelegate.rootApp.getRootDevice().getDeviceHeight();
        list.add(getChildItem(screenInfo));
        long cacheDataSize = BT_fileManager.getCachedDataSize();
        String cacheSize = String.valueOf(getString(R.string.deviceCacheSize)) + ": " + BT_strings.formatBytes(cacheDataSize, true);
        list.add(getChildItem(cacheSize));
        // These rows show the strings onCreateView wrote back to the device record, so they match
        // the settled coordinates and accuracy.
        String modelLatitude = String.valueOf(getString(R.string.deviceLatitude)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceLatitude();
        list.add(getChildItem(modelLatitude));
        String modelLongitude = String.valueOf(getString(R.string.deviceLongitude)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceLongitude();
        list.add(getChildItem(modelLongitude));
        String modelAccuracy = String.valueOf(getString(R.string.deviceAccuracy)) + ": " + altenor_appDelegate.rootApp.getRootDevice().getDeviceAccuracy() + "%";
        list.add(getChildItem(modelAccuracy));

        // add can make phone calls selector
        ChildItemsDataModel deviceCanMakePhoneCallsModel = getChildItem(getString(R.string.deviceCanMakePhoneCalls));
		// Each capability row starts unselected from getChildItem and is then set from the
		// device's flag; the checkbox shows this value.
		if ( altenor_appDelegate.rootApp.getRootDevice().canMakeCalls() ) {
	        deviceCanMakePhoneCallsModel.setSelected(true);
		} else {
	        deviceCanMakePhoneCallsModel.setSelected(false);
		}
        list.add(deviceCanMakePhoneCallsModel);
        
        // add can take pictures selector
        ChildItemsDataModel deviceCanTakePicturesModel = getChildItem(getString(R.string.deviceCanTakePictures));
		if ( altenor_appDelegate.rootApp.getRootDevice().canTakePictures() ) {
	        deviceCanTakePicturesModel.setSelected(true);
		} else {
	        deviceCanTakePicturesModel.setSelected(false);
		}
        list.add(deviceCanTakePicturesModel);
        
        // add can take videos selector
        ChildItemsDataModel deviceCanTakeVideosModel = getChildItem(getString(R.string.deviceCanTakeVideos));
		if ( altenor_appDelegate.rootApp.getRootDevice().canTakeVideos() ) {
	        deviceCanTakeVideosModel.setSelected(true);
		} else {
	        deviceCanTakeVideosModel.setSelected(false);
		}
        list.add(deviceCanTakeVideosModel);
        
        // add can make sms selector
        ChildItemsDataModel deviceCanSendSMSModel = getChildItem(getString(R.string.deviceCanSendSMS));
		if ( altenor_appDelegate.rootApp.getRootDevice().canMakeCalls() ) {
	        deviceCanSendSMSModel.setSelected(true);
		} else {
	        deviceCanSendSMSModel.setSelected(false);
		}
        list.add(deviceCanSendSMSModel);
        
        // add can send email selector
        ChildItemsDataModel deviceCanSendEmailModel = getChildItem(getString(R.string.deviceCanSendEmail));
		if ( altenor_appDelegate.rootApp.getRootDevice().canSendEmail() ) {
	        deviceCanSendEmailModel.setSelected(true);
		} else {
	        deviceCanSendEmailModel.setSelected(false);
		}
        list.add(deviceCanSendEmailModel);

        // add space
		list.add(getChildItem(""));
		
		// set flag
		didLoadData = true;
		
        // The trailing empty row still counts in list.size() for the adapter's last-six rule, but
        // its own checkbox is hidden by the empty-name check.
        return list;
	  }
	
	/**
	 * Splits on underscores and capitalizes each word, first letter upper case and the rest lower
	 * case, joined by single spaces. Example: "BASE_1" gives "Base" as the first word; no further
	 * underscore is found, so "1" is the last word and the result is "Base 1". Every word must be
	 * at least one character, since substring(0, 1) on an empty word throws; each Codenames
	 * constant meets this.
	 */
	private String makeReadableCodename(String codeName) {

		String tempName = "";
		int index = 0;
        
        // loop through all _'s
        int newStart = codeName.indexOf("_", index);

        if ( newStart != -1 ) { // multiple words
	        StringBuffer buffer = new StringBuffer();
	        
	        // first word
	        String tempWord = codeName.substring(index, newStart);
	        String itemName = tempWord.substring(0, 1).toUpperCase();
	        buffer.append(itemName);
	        buffer.append(tempWord.substring(1, tempWord.length()).toLowerCase());
	        index = newStart + 1;

	        // now loop through all others
	        newStart = codeName.indexOf("_", index + 1);
            while ( newStart != -1 ) {
        		tempWord = codeName.substring(index, newStart);
        		itemName = tempWord.substring(0, 1).toUpperCase();
	        	buffer.append(" ");
	        	buffer.append(itemName);
	        	buffer.append(tempWord.substring(1, tempWord.length()).toLowerCase());
	        	index = newStart + 1;
                newStart = codeName.indexOf("_", index + 1);
            }
            
            // last word
	        tempWord = codeName.substring(index, codeName.length());
	        itemName = tempWord.substring(0, 1).toUpperCase();
	        buffer.append(" ");
	        buffer.append(itemName);
	        buffer.append(tempWord.substring(1, tempWord.length()).toLowerCase());

	        // done
	        tempName = buffer.toString();
        	
        } else { // only one word
        	
        	// A single word such as "KITKAT" becomes "Kitkat"; "M" stays "M" because its remainder
        	// is empty.
        	tempName = codeName.substring(0, 1).toUpperCase();
	        tempName = tempName + codeName.substring(1, codeName.length()).toLowerCase();
        	
        }

        return tempName;
		
	}
	
    /**
     * Runs cat on /proc/cpuinfo as a child process and appends its standard output in 1024-byte
     * chunks, each decoded with the platform default charset. On IOException the stack trace is
     * printed and whatever was read so far is returned, possibly an empty string.
     */
    private String readCPUinfo() {
        ProcessBuilder cmd;
        String result = "";
        
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            cmd = new ProcessBuilder(args);
    
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            while ((count = in.read(re)) != -1) {
                result = result + new String(re, 0, count);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    
    /**
     * Constants are declared in ascending API order, and getCodename picks one from the running
     * SDK_INT.
     */
    enum Codenames {
        BASE, BASE_1, CUPCAKE, DONUT, ECLAIR, ECLAIR_MR1,
        ECLAIR_MR2, FROYO, GINGERBREAD, GINGERBREAD_MR1, HONEYCOMB,
        HONEYCOMB_MR1, HONEYCOMB_MR2, ICE_CREAM_SANDWICH, ICE_CREAM_SANDWICH_MR1, JELLY_BEAN,
        JELLY_BEAN_MR1, JELLY_BEAN_MR2, KITKAT, KITKAT_WATCH, LOLLIPOP, LOLLIPOP_MR1, M;

        // maps the running API level to its codename, null if unknown
        public static Codenames getCodename() {
            switch (android.os.Build.VERSION.SDK_INT) {
                case android.os.Build.VERSION_CODES.BASE: {
                    return BASE;
                }
                case android.os.Build.VERSION_CODES.BASE_1_1: {
                    return BASE_1;
                }
                case android.os.Build.VERSION_CODES.CUPCAKE: {
                    return CUPCAKE;
                }
                case android.os.Build.VERSION_CODES.DONUT: {
                    return DONUT;
                }
                case android.os.Build.VERSION_CODES.ECLAIR: {
                    return ECLAIR;
                }
                case android.os.Build.VERSION_CODES.ECLAIR_0_1: {
                    return ECLAIR_MR1;
                }
                case android.os.Build.VERSION_CODES.ECLAIR_MR1: {
                    return ECLAIR_MR2;
                }
                case android.os.Build.VERSION_CODES.FROYO: {
                    return FROYO;
                }
                case android.os.Build.VERSION_CODES.GINGERBREAD: {
                    return GINGERBREAD;
                }
                case android.os.Build.VERSION_CODES.GINGERBREAD_MR1: {
                    return GINGERBREAD_MR1;
                }
                case android.os.Build.VERSION_CODES.HONEYCOMB: {
                    return HONEYCOMB;
                }
                case android.os.Build.VERSION_CODES.HONEYCOMB_MR1: {
                    return HONEYCOMB_MR1;
                }
                case android.os.Build.VERSION_CODES.HONEYCOMB_MR2: {
                    return HONEYCOMB_MR2;
                }
                case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH: {
                    return ICE_CREAM_SANDWICH;
                }
                case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1: {
                    return ICE_CREAM_SANDWICH_MR1;
                }
                case android.os.Build.VERSION_CODES.JELLY_BEAN: {
                    return JELLY_BEAN;
                }
                // From level 17 on, cases are matched as integer literals, with the matching
                // constant name in the trailing comment.
                case 17: {// Build.VERSION_CODES.JELLY_BEAN_MR1
                    return JELLY_BEAN_MR1;
                }
                case 18: {// Build.VERSION_CODES.JELLY_BEAN_MR2
                    return JELLY_BEAN_MR2;
                }
                case 19: {// Build.VERSION_CODES.KITKAT
                    return KITKAT;
                }
                case 20: {// Build.VERSION_CODES.KITKAT_WATCH
                    return KITKAT_WATCH;
                }
                case 21: {// Build.VERSION_CODES.LOLLIPOP
                    return LOLLIPOP;
                }
				case 22: {// Build.VERSION_CODES.LOLLIPOP_MR1
					return LOLLIPOP_MR1; 
				} 
				case 23: {// Build.VERSION_CODES.M
					return M; 
				} 
            }
			// Any SDK_INT without a case returns null, which getModel turns into an empty name,
			// e.g. "24 ()".
			return null;
        }
    }
    
    
	/**
	 * Every row created here starts with selected false.
	 */
	private ChildItemsDataModel getChildItem(String name) {
		return new ChildItemsDataModel(name);
	}
	
	
	/**
	 * Renders each model as title text plus a checkbox, reusing recycled row views through a
	 * ViewHolder kept as the view's tag.
	 */
	public class ChildItemAdapter extends ArrayAdapter<ChildItemsDataModel> {
		private final Activity context;
		private final List<ChildItemsDataModel> list;
		
		public ChildItemAdapter(Activity context, List<ChildItemsDataModel> list) {
			super(context, R.layout.bt_screen_settingsdevice_checkbox, list);
			this.context = context;
			this.list = list;
		}
		
		class ViewHolder {
			protected TextView text;
			protected CheckBox checkbox;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// define view
			View view = null;
			
			// process
			if (convertView == null) {
				LayoutInflater inflator = context.getLayoutInflater();
				view = inflator.inflate(R.layout.bt_screen_settingsdevice_checkbox, null);
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = (TextView) view.findViewById(R.id.titleView);
				viewHolder.checkbox = (CheckBox) view.findViewById(R.id.checkboxView);
				viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap posts mLaunchTask 200 ms later on a Handler bound to the current
						// thread; the rebuild resets every checkbox from the device flags, so the
						// tapped state shows briefly and then reverts to the device-derived value.
						Handler mHandler = new Handler();
						mHandler.postDelayed(mLaunchTask, 200);
					}
				});
				viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				});
				view.setTag(viewHolder);
				// The checkbox tag holds the model for the row's current position; the else branch
				// refreshes it because a recycled view may have shown another position.
				viewHolder.checkbox.setTag(list.get(position));
			} else {
				view = convertView;
				((ViewHolder) view.getTag()).checkbox.setTag(list.get(position));
			}
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.text.setText(list.get(position).getName());
			// Checked state is reapplied on every call so a recycled row does not keep another
			// row's state; the checked-change listener does nothing, so this has no side effect.
			// Checkbox visibility then follows position: with 30 rows, positions 0 to 23 hide it
			// and 24 to 29 show it, where 24 to 28 are the capabilities and 29 is the blank
			// spacer, hidden again by the empty-name check.
			holder.checkbox.setChecked(list.get(position).isSelected());
			
			// fill in and return view
			if ( position < list.size() - 6 ) { // hide checkbox for all other items as these cannot be changed
				holder.checkbox.setVisibility(View.GONE);
			} else { // show checkboxes
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			if ( list.get(position).getName().length() < 1 ) { // hide checkbox for empty items
				holder.checkbox.setVisibility(View.GONE);
			}

			return view;
		}
		
	}
	
	/**
	 * Row model holding display text and checkbox state; the constructor always starts unselected.
	 */
	public class ChildItemsDataModel {
		private String name;
		private boolean selected;
		
		public ChildItemsDataModel(String name ) {
			this.name = name;
			this.selected = false;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	
	
	/**
	 * Rebuilds and reattaches the list; any exception thrown by the rebuild is caught and
	 * discarded, so a failing delayed reload does not propagate.
	 */
	private Runnable mLaunchTask = new Runnable() {
		@Override
		public void run() {

			// reload list
			try {
				parseScreenData();
			} catch ( Exception e ) {
			}
			
		}
	};
	
}
