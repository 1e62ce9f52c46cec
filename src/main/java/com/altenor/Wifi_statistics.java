/*
 * Shows nearby WiFi networks as a 3D bar chart of signal strength that refreshes about every 3
 * seconds, with menu actions that save or share the chart as a PNG. onCreateView gets the
 * WifiManager and inflates the layout. Once WiFi is on, either directly or after the user accepts
 * the dialog, it starts a scan, builds the chart with setupChart and schedules refreshes with
 * setupWifi. The refresh task runs on a one-thread executor but posts its chart work to the UI
 * thread, where it rebuilds series zero from the latest scan. onStop cancels the schedule, onStart
 * restarts it, and onDestroy shuts the executor down.
 */
package com.altenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.styles.Bar;
import com.talverex.teechart.styles.ValueListOrder;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Wifi_statistics extends BT_fragment {

	/**
	 * Handle of the repeating refresh; null means none is scheduled, which is what setupWifi
	 * checks before scheduling and what onStop restores after cancelling.
	 */
	private ScheduledFuture updateHandler;
	/**
	 * Single worker thread that only triggers refreshes; the chart itself is touched on the UI
	 * thread.
	 */
	private final ScheduledExecutorService mExecutor =
	        Executors.newScheduledThreadPool(1);

	public Device device;
	public TChart chart;
	/**
	 * The bar series added first to the chart, so the refresh task finds it again as series index
	 * 0.
	 */
	private Bar availableNetworks;

	
	/**
	 * Inflated layout kept so setupChart, which may run later from the dialog's OK button, can
	 * find the chart container.
	 */
	private View thisScreensView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		// Wait until WiFi is finished enabling
		while(wifi.getWifiState() == wifi.WIFI_STATE_ENABLING)
		{
		}

		thisScreensView = inflater.inflate(R.layout.wifi_statistics, container, false);

		altenor_appDelegate.rootApp.getCurrentMenuItemData();
		
		//Offer to turn on Wifi if it isn't enabled.
		if(!wifi.isWifiEnabled()) 
		{
			// Shown only when WiFi is off; the chart and refresh are then set up from its OK
			// button instead of directly, so the screen stays empty until the user answers.
			dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.acceptcancel);
			dialog.show();

			dialog.setTitle("Wifi not enabled");

			description = (TextView) dialog.findViewById(R.id.descriptionText1);
			description.setText("Wifi is not enabled\nWould you like to enable WiFi? OK/CANCEL");
			description.setTextColor(android.graphics.Color.WHITE);

			okButton = (Button) dialog.findViewById(R.id.okButton);
			okButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					// Enabling is requested before scanning and building the chart; the periodic
					// refresh from setupWifi then redraws the chart with newer results every 3
					// seconds.
					wifi.setWifiEnabled(true);
					dialog.cancel();
					
					wifi.startScan();
					setupChart();
					setupWifi();
				}
			});

			cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialog.cancel();
					// Declining leaves this screen by popping it off the fragment back stack right
					// away.
					getActivity().getFragmentManager().popBackStackImmediate();
				}
			});
		}
		else
		{
			//Build TChart
			wifi.startScan();
			setupChart();

			//setup the wifi stuff to pull information 
			setupWifi();	
		}

		return thisScreensView;
	}


	Dialog dialog;
	Button okButton, cancelButton, scanButton;
	TextView description;
	WifiManager wifi;
	BroadcastReceiver receiver;
	/**
	 * Creates the chart inside the layout's chart container, styles it, and fills series zero once
	 * from the current scan results; any failure is passed to the app's exception log rather than
	 * thrown.
	 */
	public void setupChart()
	{

		try
		{
			final LinearLayout layout = (LinearLayout)thisScreensView.findViewById(R.id.linearLayoutTchart);
			chart = new TChart(getActivity());
			layout.addView (chart);

			chart.getAspect().setView3D(true);

			ThemesList.applyTheme(chart.getChart(), 1);	

			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			// Axis 0 is capped at 100 with no automatic maximum, so bar heights read as
			// percentages and the scale does not jump between refreshes.
			chart.getAxes().getAxis(0).setMaximum(100);
			chart.getAxes().getAxis(0).setAutomaticMaximum(false);

			chart.getLegend().getTitle().setVisible(true);
			chart.getLegend().getTitle().setText("Intensity level in %");


			int fontsize = 14;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displaymetrics);        

			//Landscape
			if(displaymetrics.widthPixels > 1000)
			{
				fontsize = 14;
			}

			chart.getLegend().getFont().setSize(fontsize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontsize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontsize);
			chart.getHeader().getFont().setSize(fontsize);
			
			chart.getHeader().setText("WiFi Routers Available");

			//add the available networks as the first series (zero)
			availableNetworks = new Bar(chart.getChart());

			// Only the first 10 results are charted, matching the fixed 10-slot arrays; unused
			// slots are never read because both loops stop at the same bound.
			List<ScanResult> results = wifi.getScanResults();
			String[] networksName = new String[10];
			int [] networksSignal = new int[10];

			if (results != null)
			{
				//fill in lists
				for (int i = 0; i < results.size() && i < 10; i++)
				{
					networksName[i] = results.get(i).SSID;
					// Place the signal in one of 10 levels; level 0 counts as 1
					if (WifiManager.calculateSignalLevel(results.get(i).level, 10) == 0)
						networksSignal[i] = 1;
					else
						networksSignal[i] = WifiManager.calculateSignalLevel(results.get(i).level, 10);
				}
				
				// order the bar graph by size
				availableNetworks.getYValues().setOrder(ValueListOrder.DESCENDING);
				
				for (int i = 0; i < results.size() && i < 10; i++)
				{
					// calculateSignalLevel with 10 levels returns 0 to 9, with 0 raised to 1, so
					// each bar is a multiple of 10 from 10 to 90; for example, level 6 becomes a
					// bar of 60, colored yellow by setColor.
					double x = networksSignal[i] * 10;
					
					System.out.println("Network #" + (i+1) + ", Name: " + networksName[i] + ", Signal Strength: " + networksSignal[i] * 10);
					
					//color by signal level
					availableNetworks.add(networksSignal[i] * 10, networksName[i],setColor(x));
				}

				// Sorting Y in the descending order set above reorders the points, and
				// fillSequence then renumbers X as 0, 1, 2 and so on, so the strongest network is
				// drawn first and the bars stay evenly spaced.
				availableNetworks.getYValues().sort();
				availableNetworks.getXValues().fillSequence();
			}
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
	}
	
	/**
	 * Schedules the periodic refresh only if none is scheduled, so repeated calls from
	 * onCreateView, the dialog and onStart do not stack up tasks; it relies on setupChart having
	 * already added series zero.
	 */
	public void setupWifi()
	{
		if (updateHandler == null)
		{
			Runnable updateRunnable = new Runnable() {
				public void run()
				{
					// Chart and view work is wrapped in a second Runnable and posted to the UI
					// thread, since the outer one runs on the executor's thread.
					Runnable r = new Runnable()
					{
						public void run() 
						{
							try
							{
								// Check if WiFi has been disabled since launching app
								if (wifi.isWifiEnabled()) 
								{
									// Each tick requests a new scan but reads whatever results are
									// currently cached, so a tick can show the results of an
									// earlier scan.
									wifi.startScan();
									
									List<ScanResult> results = wifi.getScanResults();
									String[] networksName = new String[10];
									int [] networksSignal = new int[10];

										//fill in lists
										for (int i = 0; i < results.size() && i < 10; i++)
										{
											networksName[i] = results.get(i).SSID;
											// Place the signal in one of 10 levels; level 0 counts as 1
											if (WifiManager.calculateSignalLevel(results.get(i).level, 10) == 0)
												networksSignal[i] = 1;
											else
												networksSignal[i] = WifiManager.calculateSignalLevel(results.get(i).level, 10);
										}
									

									
									// Auto repaint is off while the series is cleared and
									// refilled, so the chart is not drawn half-empty; it is turned
									// back on only after the new bars are added and repainted.
									chart.setAutoRepaint(false);
									
									availableNetworks = (Bar)chart.getSeries(0);
								
									//clear the current list
									availableNetworks.clear();
									
									for (int i = 0; i < results.size() && i < 10; i++)
									{
										double x = networksSignal[i] * 10;
										//color by signal level
										availableNetworks.add(networksSignal[i] * 10, networksName[i],setColor(x));
									}
									
								
									availableNetworks.getYValues().sort();
                                    availableNetworks.getXValues().fillSequence();
                                    
                                    
                                    availableNetworks.repaint();
                                    chart.setAutoRepaint(true);

									// postInvalidate queues a redraw of the chart view.
									chart.postInvalidate();
									
								
								}
							} catch (Exception ex) 
							{
								// Errors as well as exceptions are caught, so a failing refresh is
								// logged instead of propagating out of the UI thread.
								altenor_appDelegate.writeException(ex);
							}
							catch (Error er)
							{
								//treat as exception
								altenor_appDelegate.writeError(er);
							}
						}
					};

					getActivity().runOnUiThread(r);
				}
			};

			// The first run comes after 3 ms, and each later run starts 3000 ms after the previous
			// one ends; a tick only posts work, so UI updates land roughly 3 seconds apart.
			updateHandler =
					mExecutor.scheduleWithFixedDelay(updateRunnable, 3, (long) 3000, TimeUnit.MILLISECONDS );
		}
	}
	
	
	//set the color based on the level
	public Color setColor(double value)
	{
		// Bands of 20 map red through orange and yellow to green; inputs here are multiples of 10
		// from 10 to 90, so 10 is red, 30 orange-red, 50 orange, 70 yellow and 90 green, and
		// anything outside the listed ranges falls to the final green branch.
		if (value >= 0 && value <= 19)
        	return Color.fromArgb(255,0,0);
		else if (value >= 20 && value <= 39)
        	return Color.fromArgb(255,64,0);
        else if (value >= 40 && value <= 59)
        	return Color.fromArgb(255,128,0);
        else if (value >= 60 && value <= 79)
        	return Color.fromArgb(255,255,0);
        else if (value >= 80 && value <= 100) 
        	return Color.fromArgb(0,255,0);
        else
        	return Color.fromArgb(0,255,0);
	}
	
	//give the various menu items
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	MenuItem item;
    	// Ids 40 and 41 are the ones onOptionsItemSelected routes to doSave and doExport.
    	item = menu.add(0, 40, 0, Language.getString("Save"));
    	item.setIcon(R.drawable.bt_save);

    	item = menu.add(0, 41, 0, Language.getString("Share"));
    	item.setIcon(R.drawable.bt_share);

    	super.onCreateOptionsMenu(menu, inflater);
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean ret = true;
    	switch (item.getItemId())
    	{
    		case 40:
    		{
    			doSave();
    			break;
    		}
    		case 41:
    		{
    			try {
    				doExport();
    			} catch (IOException e) {
    				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: "+e.getMessage(), Toast.LENGTH_SHORT);
    			}
    			break;
    		}
    		// Ids 51 and 52 are consumed here without any action, so they never reach the base
    		// class.
    		case 51:
    		case 52:
    		{
    			break;
    		}
    		default:
    		{
    			ret = super.onOptionsItemSelected(item);
    		}
    	}
    	return ret;
    }
    
	private void doExport() throws IOException {
		File ExtPath=new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
        ExtPath.mkdirs();

        // The default name is a timestamp of month abbreviation, day, year and time; hh is the
        // 12-hour hour with no AM/PM marker.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String data = dateFormatter.format(new Date());

		final String text = "AlteNor_Wifi_Chart_"+data;

		inputText("Enter the chart filename below:", text, new InputClickListener() {

			@Override
			public void onClick(EditText input) {
				String fileName = input.getText().toString();

				try {

					String absoluteFileName = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + fileName;
					absoluteFileName = checkFileExtension (absoluteFileName, "png");

					final Intent sendIntent = new Intent(Intent.ACTION_SEND);

					// The image is rendered at the chart view's current pixel size.
					Image pic = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
					File pictureFile = new File(absoluteFileName);
					FileOutputStream fos = new FileOutputStream(pictureFile);
					// The stream is closed in finally even when saving the image fails.
					try {
						pic.save(fos);

						fos.flush();
					} finally {
						fos.close();
					}


					sendIntent.setType("image/png");
					sendIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + absoluteFileName));

					Wifi_statistics.this.startActivity(Intent.createChooser(sendIntent,"Export"));
				} catch (Exception ex){
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + ex.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Same flow as doExport without the share step; an empty filename is ignored without any
	 * message.
	 */
	private void doSave() {
		File ExtPath=new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
        ExtPath.mkdirs();

        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String data = dateFormatter.format(new Date());

		final String text = "AlteNor_Wifi_Chart_"+data;

		inputText("Enter the chart filename below:", text, new InputClickListener() {

			@Override
			public void onClick(EditText input) {
				String fileName = input.getText().toString();

				if (!fileName.isEmpty())
				{
					try {

						String absoluteFileName = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + fileName;
						absoluteFileName = checkFileExtension (absoluteFileName, "png");

						Image pic = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
						File pictureFile = new File(absoluteFileName);
						FileOutputStream fos = new FileOutputStream(pictureFile);
						try {
							pic.save(fos);

							fos.flush();
						} finally {
							fos.close();
						}
					} catch (Exception ex){
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + ex.getMessage(), Toast.LENGTH_SHORT);
					}	
				}
			}
		});
	}
	
	/**
	 * Builds a dialog with a text field prefilled with data; OK passes the field to the listener,
	 * which reads the text itself, and Cancel just closes the dialog.
	 */
	protected void inputText(String title, String data, final InputClickListener oc)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);
		builder.setMessage("");

		final EditText input = new EditText(getActivity());
		input.setText(data);

		builder.setView(input);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				oc.onClick(input);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		builder.show();
	}

	public interface InputClickListener{
		public void onClick(EditText input);
	}

	/**
	 * Appends the extension unless it is already there; for example, 'wifi' becomes 'wifi.png',
	 * while 'wifi.PNG' is kept as is because hasExtension compares case-insensitively.
	 */
	private String checkFileExtension (String fileName, String ext){
		if (hasExtension(fileName, ext) == false)
		{
			fileName += "." + ext;
		}

		return fileName;
	}
	
	private boolean hasExtension (String fileName, String ext){
		// Trimming only affects this check; the caller's name keeps its spaces, so 'a.png ' counts
		// as having the extension and is returned unchanged.
		fileName = fileName.trim();
		if (fileName.toUpperCase().endsWith("."+ext.toUpperCase()))
		{
			return true;
		}
		
		return false;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Restarts the refresh that onStop cancelled; setupWifi schedules only when none is running.
		if (chart != null)
			setupWifi();
	}

	@Override
	public void onStop() {
		if (updateHandler != null && updateHandler.isCancelled() == false)
		{
			// After cancelling, updateHandler is cleared, so onStart or a new view schedules again.
			updateHandler.cancel(true);
		}
		updateHandler = null;
		
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow also interrupts a running tick; after this the executor accepts no new
		// tasks.
		mExecutor.shutdownNow();
	}
}
