/*
 * Shows one athlete's body-heat readings as a 3D point chart and lets the chart be saved or shared
 * as a PNG. onCreateView takes the athlete from the current menu item's update, gathers every
 * roster update with the same serial number, styles the chart and plots one point per update on a
 * 0 to 140 left axis. The options menu sends Save to doSave and Share to doExport; both ask for a
 * filename through inputText and write the chart image into the chart folder, and Share then
 * offers the file through a send chooser. onConfigurationChanged moves the legend and recomputes
 * font sizes when orientation changes.
 */
package com.altenor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.Points;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/// *******************************************************************************
/// This class is the custom report child - which handles and parses the 
/// updates that were loaded dynamically and generates the report (BodyHeat) for individual Athletes.
///
/// *******************************************************************************

public class Athlete_body_heatreport extends BT_fragment {
    
    /**
     * Blank second line appended to the left axis title lines, so the title is laid out as two
     * lines with the second one empty.
     */
    private static final String SPACER = "                                                                                                  ";
    
    /**
     * Stays null when the menu item carries no athlete update, which is why onConfigurationChanged
     * checks it before use.
     */
    public TChart chart;
    private Series bodyHeatSeries;
    private int viewIndex = 0;
    /**
     * Base font size for legend, axes and header; it starts at 14 and is doubled on dense screens
     * by the sizing code in onCreateView and onConfigurationChanged.
     */
    private int fontSize = 14;
    public Device device;
    private Athlete athlete;
    /**
     * Every update on the roster for this athlete's serial number, plotted in list order.
     */
    private ArrayList<AthleteUpdate> athleteUpdates;
    private String header;
    private AthleteReport report;


    public Athlete_body_heatreport() {
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View thisScreensView = inflater.inflate(R.layout.athlete_body_heat_report, container, false);		
		
		// The athlete to chart comes from the current menu item, through the update attached to
		// it.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		AthleteUpdate athleteUpdate = item.getAthleteUpdate();
		// Any exception while building the chart goes to writeException and the view is still
		// returned, possibly with a partly styled or missing chart.
		try {
    	
			// Without an update no chart is created at all, so the screen shows only the inflated
			// layout.
			if (athleteUpdate != null) {
				athlete = athleteUpdate.getAthlete();
				athleteUpdates = altenor_appDelegate.getTeamRoster().getAthleteUpdatesFromSerialNumber(athlete.getSerialNumber());

				// Get reference to LinearLayout
				LinearLayout layout = (LinearLayout)thisScreensView.findViewById(R.id.LinearLayoutR);
				chart = new TChart(this.getActivity());
		        layout.addView(chart);
		        
		        // The chart is 3D, non-orthogonal and smoothed, with walls at 60 percent
		        // transparency over a transparent background so the layout's background image
		        // shows through.
		        chart.getAspect().setView3D(true);
				ThemesList.applyTheme(chart.getChart(), 1/*index*/);
				
				chart.setBackground(com.talverex.teechart.drawing.Color.transparent);
				
				chart.getWalls().getBack().setTransparency(60);
				chart.getWalls().getBottom().setTransparency(60);
				chart.getWalls().getLeft().setTransparency(60);
				chart.getWalls().getRight().setTransparency(60);
				
				chart.setPadding(0, 40, 40, 0);
				chart.getAspect().setZoom(90);
		        layout.setBackgroundResource(R.drawable.backgroundimage7);
		        
				chart.getAspect().setOrthogonal(false);
				chart.getAspect().setSmoothingMode(true);
		
				// Initial legend placement follows the current orientation and
				// onConfigurationChanged keeps it in step, though the legend itself is hidden just
				// below.
				if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
					chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				} else {
					chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}
				chart.getLegend().setLegendStyle(LegendStyle.SERIES);
				chart.getLegend().setHorizMargin(30);				
				chart.getLegend().setVisible(false);
				
		
				chart.getAxes().getLeft().getTitle().setVisible(true);
				chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
				// Placeholder title; it is replaced by the body heat title once the athlete check
				// below passes.
				chart.getAxes().getLeft().getTitle().setLines(new String[]{ "Percentage Correlative to Diagnosed Injury", SPACER });
				chart.getAxes().getLeft().getTitle().getFont().setColor(com.talverex.teechart.drawing.Color.WHITE);
		        
				chart.setKeepScreenOn(true);
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display d = wm.getDefaultDisplay();
		        d.getMetrics(displaymetrics);
		        
		        // A screen under 1000 pixels in both directions resets the size to 14; then any
		        // size up to 16 on a density above 1 is doubled, so 14 becomes 28. On a later pass
		        // 28 is above 16 and stays, unless a small screen first resets it to 14.
		        if (displaymetrics.widthPixels < 1000 && displaymetrics.heightPixels < 1000) {
		        	fontSize = 14;
		        }
		        if (fontSize <= 16 && displaymetrics.scaledDensity > 1) {
		        	fontSize = fontSize * 2;
		        }
		        chart.getLegend().getFont().setSize(fontSize);
		        
		        chart.getAxes().getLeft().setTitleSize(fontSize);
		        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		        
		        chart.getAxes().getBottom().setTitleSize(fontSize);
		        chart.getAxes().getBottom().getTitle().setCustomSize(20);
		        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		        // The bottom axis title font is fixed at 12 and does not follow fontSize.
		        chart.getAxes().getBottom().getTitle().getFont().setSize(12);

		        chart.getHeader().getFont().setSize(fontSize);
		        
				header = "Athlete Body Heat Report";
				
				// A number of -1 makes the header name the athlete by serial, giving for example
				// "Athlete Body Heat Report - Athlete SN 123"; otherwise first and last name are
				// used.
				if (athlete.getNumber() != -1) {
					header += " - " + athlete.getFirstName() + " " + athlete.getLastName();
				} else {
					header += " - Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
				}
				// The default team's name is added only when it is non-null and non-empty.
				if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0) {
					header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}
				
		        String subHeader = "[Main] - Body Heat Detail";
				// Line one is the athlete header, line two the fixed sub-header.
				String headerText[] = new String[2];
				headerText[0] = header;
				headerText[1] = subHeader;
				chart.getHeader().setLines(headerText);
				
				if (athlete != null) {
					
					// Turning off the automatic maximum lets setMinMax below pin the left axis to
					// 0 to 140 whatever temperatures are plotted.
					chart.getAxes().getLeft().setAutomaticMaximum(false);
					
					chart.getHeader().setLines(headerText);
					chart.getAxes().getLeft().getTitle().setLines(new String[]{ "Body Heat (Fahrenheit)", SPACER });
					
					// Constructing the point series with the chart attaches it; being the chart's
					// only series, it is read back at index 0.
					new Points(chart.getChart());
					bodyHeatSeries = (com.talverex.teechart.styles.Series) chart.getSeries(0);

					bodyHeatSeries.setTitle("Body Heat (Fahrenheit)");
					bodyHeatSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
					bodyHeatSeries.getMarks().setVisible(false);

					chart.getAxes().getLeft().setMinMax(0,140);
					chart.getAxes().getLeft().setMinimumOffset(10);
					
					String labelText = "";
					
					// One point per update: x is the update's creation time, y its current
					// temperature, and the label has three lines, the date, the short time, and
					// the temperature followed by F.
					for (int i = 0; i < athleteUpdates.size(); i++) {
						AthleteUpdate update = athleteUpdates.get(i);
						DateTime dateTime = new DateTime(update.getCreatedDate().getTime());
						labelText = dateTime.toString() + ",\n" + dateTime.toShortTimeString() + ",\n" + update.getCurrentTemperature() + "F";
						bodyHeatSeries.add(dateTime, update.getCurrentTemperature(), labelText);
					}
					
					// Title, legend, background and axes clicks all route to handleChartClicked.
					chart.addChartMouseListener(new ChartMouseListener() {
				
						@Override
						public void titleClicked(ChartMouseEvent arg0) {
							handleChartClicked();
				
						}
				
						@Override
						public void legendClicked(ChartMouseEvent arg0) {
							handleChartClicked();
				
						}
				
						@Override
						public void backgroundClicked(ChartMouseEvent arg0) {
							handleChartClicked();
				
						}
				
						@Override
						public void axesClicked(ChartMouseEvent arg0) {
							handleChartClicked();
				
						}
					});
				}
			}
		} catch (Exception e) {
			
			altenor_appDelegate.writeException(e);

		}

        
    	return thisScreensView;
  	

	}
    
    public void handleChartClicked() {
    }
   
        
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item IDs 40 and 41 are the values onOptionsItemSelected switches on for save and share.
		menu.add(	0, 40, 0, Language.getString("Save")).setIcon(R.drawable.bt_save);
		menu.add(0, 41, 0, Language.getString("Share")).setIcon(R.drawable.bt_share);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		try {
			switch (item.getItemId()) {
			// IDs 51 and 52 are consumed without action and return true; unknown IDs fall through
			// to the superclass.
			case 51:
				break;

			case 52:
				break;   

			case 40:
				doSave();
				break;
			case 41:
				doExport();
				break;
	
			default:
				result = super.onOptionsItemSelected(item);
			}
		} catch (IOException e) {
			altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
		}
		return result;
	}


	/**
	 * Shows the filename dialog, then writes the chart as a PNG in the chart folder and offers it
	 * through a send chooser. Errors after OK are shown in a short toast.
	 */
	private void doExport() throws IOException {
	    
	    // The chart folder is created before the dialog opens, so the chosen file can be written
	    // into it.
	    File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
	    ExtPath.mkdirs();
	    
	    // The suggested name uses the current time to the second: abbreviated month, day,
	    // four-digit year, an underscore, then 12-hour hours, minutes and seconds.
	    SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
	    String dateString = dateFormatter.format(new Date());
	    
	    String text = "AlteNor_Athlete_Body_Heat_Chart_" + dateString;
		inputText("Enter the chart filename below:", text, new InputClickListener() {
			
			@Override
			public void onClick(EditText input) {
				String text = input.getText().toString();
				try {
					// The typed name is joined to the chart folder and gets ".png" unless it
					// already ends with it in any letter case.
					String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
					filename = checkFileExtension(filename, "png");
				    
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					
					// The image is rendered at the chart's current on-screen width and height.
					Image img = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
					File file = new File(filename);
					FileOutputStream os = new FileOutputStream(file);
					// The finally block closes the stream even if saving the image fails; that
					// failure then reaches the outer catch.
					try {
						img.save(os);
						os.flush();
					} finally {
						os.close();
					}
					
					sendIntent.setType("image/png");
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
					startActivity(Intent.createChooser(sendIntent, "Export"));
				} catch (Exception e) {
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void doSave() {
	    
	    File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
	    ExtPath.mkdirs();
	    
	    SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
	    String dateString = dateFormatter.format(new Date());
	    
	    String text = "AlteNor_Athlete_Body_Heat_Chart_" + dateString;
		inputText("Enter the chart filename below:", text, new InputClickListener() {
			
			@Override
			public void onClick(EditText input) {
				String text = input.getText().toString();
				// An empty name closes the dialog without writing anything and without a message.
				if (!text.isEmpty()) {
					
					try {
						String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
						filename = checkFileExtension(filename, "png");
						
						Image img = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
						File file = new File(filename);
						FileOutputStream os = new FileOutputStream(file);
						try {
							img.save(os);
							os.flush();
						} finally {
							os.close();
						}
					} catch (Exception e) {
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
						
					}
				}
			}
		});
	}
	
	/**
	 * Shows a dialog with one text field prefilled with text; OK hands that field to onOk, Cancel
	 * only closes the dialog.
	 */
	protected void inputText(String title, String text, final InputClickListener onOk) {
        
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        
        alert.setTitle(title);
        alert.setMessage("");

        // Set an EditText view to get user input 
        final EditText input = new EditText(getActivity());
        input.setText(text);
        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	onOk.onClick(input);
          }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // Canceled.
          }
        });

        alert.show();
        
	}
	
	/**
	 * Callback for inputText's OK button, given the dialog's text field so the caller reads the
	 * final value.
	 */
	public interface InputClickListener {
		public void onClick(EditText input);
	}
	
	/**
	 * Appends the extension only when missing: "run" becomes "run.png", while "run.PNG" is kept as
	 * is.
	 */
	private String checkFileExtension(String text, String ext) {
		if (!hasExtension(text, ext)) {
			text += "." + ext;
		}	
		return text;
	}
	
	/**
	 * Trims the name and upper-cases it and the extension, so the match ignores letter case and
	 * trailing spaces.
	 */
	private boolean hasExtension(String file, String ext) {
		return (file.trim().toUpperCase().endsWith("." + ext.toUpperCase()));
	}
	
    @Override
    public void onStop() {
        super.onStop();
    } 
    
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	
    	// Without a chart only the device size update at the end runs. Undefined orientation is
    	// treated like landscape with the legend on the right, portrait puts it at the bottom, and
    	// each case repeats the font sizing from onCreateView.
    	if (chart != null) switch (newConfig.orientation) {
			case Configuration.ORIENTATION_UNDEFINED: {
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
		        DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display d = wm.getDefaultDisplay();
		        d.getMetrics(displaymetrics);
		        
		        if (displaymetrics.widthPixels < 1000 && displaymetrics.heightPixels < 1000) {
		        	fontSize = 14;
		        }
		        if (fontSize <= 16 && displaymetrics.scaledDensity > 1) {
		        	fontSize = fontSize * 2;
		        }
		        chart.getLegend().getFont().setSize(fontSize);
		        
		        chart.getAxes().getLeft().setTitleSize(fontSize);
		        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		        
		        chart.getAxes().getBottom().setTitleSize(fontSize);
		        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getBottom().getTitle().getFont().setSize(12);
		        
		        chart.getHeader().getFont().setSize(fontSize);
				break;
			}
			
			case Configuration.ORIENTATION_PORTRAIT: {
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
		        DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display d = wm.getDefaultDisplay();
		        d.getMetrics(displaymetrics);
		        
		        	        
		        if (displaymetrics.widthPixels < 1000 && displaymetrics.heightPixels < 1000) {
		        	fontSize = 14;
		        }
		        if (fontSize <= 16 && displaymetrics.scaledDensity > 1) {
		        	fontSize = fontSize * 2;
		        }
		        chart.getLegend().getFont().setSize(fontSize);
		        
		        chart.getAxes().getLeft().setTitleSize(fontSize);
		        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		        
		        chart.getAxes().getBottom().setTitleSize(fontSize);
		        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getBottom().getTitle().getFont().setSize(12);
		        
		        chart.getHeader().getFont().setSize(fontSize);
				break;
			}
				
			case Configuration.ORIENTATION_LANDSCAPE: {
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);

		        DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display d = wm.getDefaultDisplay();
		        d.getMetrics(displaymetrics);
		        
		        
		        
		        if (displaymetrics.widthPixels < 1000 && displaymetrics.heightPixels < 1000) {
		        	fontSize = 14;
		        }
		        if (fontSize <= 16 && displaymetrics.scaledDensity > 1) {
		        	fontSize = fontSize * 2;
		        }
		        
		        chart.getLegend().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().setTitleSize(fontSize);
		        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		        
		        chart.getAxes().getBottom().setTitleSize(fontSize);
		        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getBottom().getTitle().getFont().setSize(12);
		        chart.getHeader().getFont().setSize(fontSize);

				break;
			}			 
		}

    	// Runs on every configuration change, whether or not a chart exists.
    	altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
    
    }

    
}
