/*
 * Shows one athlete's risk assessments in a chart screen that switches between two views on each
 * tap, and lets the user save or share the chart as a PNG. onCreateView takes the athlete from the
 * current menu item's update, loads that athlete's update list and report from the team roster by
 * serial number, styles the chart and plots each update's risk value against its creation time.
 * Each tap on the chart calls handleChartClicked, which uses viewIndex to swap between that time
 * plot and a 3D bar chart of the report's ten percentage buckets, rebuilding the series every
 * time. Save and Share both ask for a filename through inputText, render the chart at its current
 * size and write it to the chart folder; Share then offers the file to other apps. fontSize is
 * shared state, recomputed at creation and on each orientation change.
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
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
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

public class Athlete_risk_assessmentreport extends BT_fragment {
	
	//tChart Variables
	public TChart chart;
	/**
	 * Source of the bucket counts for the bar view; only read in handleChartClicked.
	 */
	private AthleteReport report;
	/**
	 * 0 while the time plot is shown, 1 while the bar view is shown; handleChartClicked reads it
	 * to pick the next view and then flips it.
	 */
	private int viewIndex = 0;
	private Athlete athlete;
	/**
	 * A line of spaces added as extra lines of the left axis title, so the title takes more lines
	 * than its text alone.
	 */
	private static final String SPACER = "                                                                                                  ";
	private Series riskAssessmentSeries;
	private Series linearSeries;
	private Series accelerationSeries;
	public Device device;
	private ArrayList<AthleteUpdate> athleteUpdates;
	private String header;
	/**
	 * Starts at 14 and is rewritten by the density check in onCreateView and
	 * onConfigurationChanged.
	 */
	private int fontSize = 14; //Default FontSize
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View thisScreensView = inflater.inflate(R.layout.athlete_risk_assessment_report, container, false);
		// Everything below depends on the athlete update carried by the current menu item; if it
		// is null no chart is built, chart stays null and the bare layout is returned.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		AthleteUpdate athleteUpdate = item.getAthleteUpdate();
		try
		{
			
			//This will instantiate the tChart
				if(athleteUpdate!=null)
				{
					this.athlete = athleteUpdate.getAthlete();
					// The update list feeds the time plot and the report feeds the bar view; both
					// are looked up by the same serial number so they describe the same athlete.
					this.athleteUpdates = altenor_appDelegate.getTeamRoster().getAthleteUpdatesFromSerialNumber(this.athlete.getSerialNumber());
					this.report = altenor_appDelegate.getTeamRoster().getAthleteReportFromSerialNumber(this.athlete.getSerialNumber());
					LinearLayout layout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);
					chart = new TChart(getActivity()); 
					layout.addView(chart);
					chart.getAspect().setView3D(true);
					ThemesList.applyTheme(chart.getChart(), 1);
					chart.setBackground(Color.transparent);
					chart.getWalls().getBack().setTransparency(60);
					chart.getWalls().getBottom().setTransparency(60);
					chart.getWalls().getLeft().setTransparency(60);
					chart.getWalls().getRight().setTransparency(60);
					chart.setPadding(0,40,40,0);
					chart.getAspect().setZoom(90);
					layout.setBackgroundResource(R.drawable.backgroundimage7);
					chart.getAspect().setOrthogonal(false);
					chart.getAspect().setSmoothingMode((true));	//anti aliasing
					// Legend alignment follows the orientation here and again in
					// onConfigurationChanged, even though the legend is hidden a few lines below.
					if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)   
					{
						chart.getLegend().setAlignment(LegendAlignment.RIGHT);
					}
					else
					{
						chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
					}
					chart.getLegend().setLegendStyle(LegendStyle.SERIES);
					chart.getLegend().setHorizMargin(30);
					chart.getLegend().setVisible(false);
					chart.getAxes().getLeft().getTitle().setVisible(true);
					chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
					chart.getAxes().getLeft().getTitle().setLines(new String[]{"Percentage Correlative to Diagnosed Injury", SPACER});
					chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
					chart.setKeepScreenOn(true);
					
					Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					//High-density screens get the font doubled
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					// Worked case: with fontSize at 14, a screen under 1000 pixels on both sides
					// with scaledDensity 2 gets 14, then the next check doubles it to 28.
					if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000){
						fontSize = 14;
					}
					// The <=16 guard keeps the doubling from compounding: once fontSize is 28 it
					// is never doubled again.
					if(fontSize<=16 && metrics.scaledDensity>1)
					{
						fontSize = fontSize*2;
					}
					chart.getLegend().getFont().setSize(fontSize);
					chart.getAxes().getLeft().setTitleSize(fontSize);
					chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
					chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
					chart.getAxes().getBottom().setTitleSize(fontSize);
		            // The bottom axis title keeps a fixed custom size of 20 and font size 12,
		            // independent of fontSize.
		            chart.getAxes().getBottom().getTitle().setCustomSize(20);
		            chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		            chart.getAxes().getBottom().getTitle().getFont().setSize(12);
		            chart.getHeader().getFont().setSize(fontSize);
					header = "Athlete Risk Assessment Report";
					// A number of -1 selects the serial-number header instead of the athlete's
					// name.
					if(this.athlete.getNumber()!=-1)
			    	{
			    		header+=" - "+athlete.getFirstName()+" "+athlete.getLastName();
			    	}
			    	else
			    	{
			    		header+=" - Athlete SN "+ athleteUpdate.getAthlete().getSerialNumber();
			    	}
			    	// The team name is appended only when it is non-null and non-empty.
			    	if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName()!=null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length()>0)
			    	{
			    		header+=" - "+altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
			    	}
					
			    	String subHeader = "[Main] - Risk Assesssment Detail";
			    	String[] headers = {header, subHeader};
					chart.getHeader().setLines(headers);
					
						if(athlete != null)
						{
				            // Creating the Points series adds it to the new chart, so it is the
				            // series at index 0 fetched on the next line.
				            new Points(chart.getChart());
				            this.riskAssessmentSeries = chart.getSeries(0);
				            this.riskAssessmentSeries.setTitle("Risk Assessments");
				            this.riskAssessmentSeries.setColor(com.altenor.util.TeamRosterManager.ATHLETE_COLORS[0]);
				            riskAssessmentSeries.getMarks().setVisible(false);
				            
				            // The time plot uses a fixed 0 to 100 scale; the bar view switches to
				            // an automatic maximum and the return to this view restores the fixed
				            // range.
				            chart.getAxes().getLeft().setMinMax(0, 100);
				            chart.getAxes().getLeft().setMinimumOffset(10);
							//populate charts with data for this player
							for(int i=0; i < this.athleteUpdates.size(); i++)
							{
								AthleteUpdate update = this.athleteUpdates.get(i);
								// Each point's x value is the update's creation time in
								// milliseconds and its y value is the update's risk assessment.
								DateTime time = new DateTime(update.getCreatedDate().getTime());
								float accel = update.getMaxAcceleration();
								
								// The point label joins linear force, acceleration and risk; an
								// acceleration of 4200 appears as "A: 4200.0RPS2" because accel is
								// a float.
								riskAssessmentSeries.add(time, update.getTbiRiskAssessment(), "L: " + update.getMaxLinearForce() + "Gs, A: " + accel + "RPS2, " + update.getTbiRiskAssessment());
							}
			           
					// Clicks on the axes, background, legend or title all toggle the view.
					chart.addChartMouseListener(new ChartMouseListener()
					{
						@Override
						public void axesClicked(ChartMouseEvent arg0) {
							handleChartClicked();
						}

						@Override
						public void backgroundClicked(ChartMouseEvent arg0) {
							handleChartClicked();
						}

						@Override
						public void legendClicked(ChartMouseEvent arg0) {
							handleChartClicked();
						}

						@Override
						public void titleClicked(ChartMouseEvent arg0) {
							handleChartClicked();
						}
					});
					
				}
			}	
		} catch (Exception e) {
			// Any exception during setup is logged and the inflated view is still returned, with
			// the chart possibly only partly configured.
			altenor_appDelegate.writeException(e);	
		}
		return thisScreensView;
	}
	
	/**
	 * Rebuilds the chart for the view not currently shown: from the time plot (viewIndex 0) it
	 * builds the ten-bucket bar chart, from the bar chart (viewIndex 1) it rebuilds the time plot
	 * exactly as onCreateView did, then flips viewIndex; an exception is logged and leaves
	 * viewIndex unchanged.
	 */
	public void handleChartClicked()
	{
		try
		{
			if(viewIndex==0)
			{
				//display Risk Impacts
				chart.removeAllSeries();
				//Add labels
		    	String subHeader = "Main - [Risk Assessment Detail]";
		    	String[] headers = {header, subHeader};
				chart.getHeader().setLines(headers);
				
				// In the bar view the left axis counts impacts per bucket rather than showing a
				// percentage.
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Number of Impacts", SPACER, SPACER});
				// createNewSeries attaches a new 3D bar series to the emptied chart.
				riskAssessmentSeries = com.talverex.teechart.styles.Series.createNewSeries(chart.getChart(), com.talverex.teechart.styles.Bar3D.class, null);
				
					riskAssessmentSeries.setTitle("Risk Assessments by Percentage");
					riskAssessmentSeries.getMarks().setVisible(false);
					chart.getAxes().getLeft().setAutomaticMaximum(true);
					riskAssessmentSeries.setColor(com.altenor.util.TeamRosterManager.ATHLETE_COLORS[0]);
					// The report array needs at least ten entries, and ATHLETE_COLORS at least ten
					// colours; entry i is the bucket from i*10% to (i+1)*10%, so index 3 is
					// "30-40%" drawn in colour 3.
					float[] riskAssessmentValues = report.getRiskAssessmentMainValues();
					riskAssessmentSeries.add(riskAssessmentValues[0], "0-10%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[0]);
					riskAssessmentSeries.add(riskAssessmentValues[1], "10-20%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[1]);
					riskAssessmentSeries.add(riskAssessmentValues[2], "20-30%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[2]);
					riskAssessmentSeries.add(riskAssessmentValues[3], "30-40%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[3]);
					riskAssessmentSeries.add(riskAssessmentValues[4], "40-50%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[4]);
					riskAssessmentSeries.add(riskAssessmentValues[5], "50-60%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[5]);
					riskAssessmentSeries.add(riskAssessmentValues[6], "60-70%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[6]);
					riskAssessmentSeries.add(riskAssessmentValues[7], "70-80%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[7]);
					riskAssessmentSeries.add(riskAssessmentValues[8], "80-90%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[8]);
					riskAssessmentSeries.add(riskAssessmentValues[9], "90-100%", com.altenor.util.TeamRosterManager.ATHLETE_COLORS[9]);
					viewIndex = 1;
			}
			
			else if(viewIndex==1)
			{
				chart.removeAllSeries();
				// Automatic maximum must be turned off, or the 0 to 100 range set next would not
				// hold after the bar view enabled it.
				chart.getAxes().getLeft().setAutomaticMaximum(false);
				chart.getAxes().getLeft().setMinMax(0,100);
				//Add labels
		    	String subHeader = "[Main] - Risk Assessment Detail";
		    	String[] headers = {header, subHeader};
				chart.getHeader().setLines(headers);
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Percentage Correlative to Diagnosed Injury", SPACER});
				
				new Points(chart.getChart());
	            // removeAllSeries above left the chart empty, so the new Points series is again at
	            // index 0.
	            this.riskAssessmentSeries = chart.getSeries(0);
	            this.riskAssessmentSeries.setTitle("Risk Assessments");
	            this.riskAssessmentSeries.setColor(com.altenor.util.TeamRosterManager.ATHLETE_COLORS[0]);
	            riskAssessmentSeries.getMarks().setVisible(false);

				for(int i=0; i < this.athleteUpdates.size(); i++)
				{
					AthleteUpdate update = this.athleteUpdates.get(i);
					DateTime time = new DateTime(update.getCreatedDate().getTime());
					float accel = update.getMaxAcceleration();
					riskAssessmentSeries.add(time, update.getTbiRiskAssessment(), "L: " + update.getMaxLinearForce() + "Gs, A: " + accel + "RPS2, " + update.getTbiRiskAssessment());
				}
				viewIndex=0;
			}
				
		}catch(Exception e)
		{
			altenor_appDelegate.writeException(e);	
		}
	}
	
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item ids 40 and 41 must match the cases handled in onOptionsItemSelected.
        menu.add(0, 40, 0, Language.getString("Save")).setIcon(R.drawable.bt_save);
        menu.add(0, 41, 0, Language.getString("Share")).setIcon(R.drawable.bt_share);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        
	        case 40: //Save
	        	doSave();
	            return true;
	            
	        case 41: //Export
	        	try {
					doExport();
				} catch (IOException e) {
					// Only the IOException declared by doExport reaches here; failures inside the
					// filename callback show their own toast.
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
	            return true;
		
	        // Ids 51 and 52 are consumed and reported as handled without doing anything.
	        case 51:
            case 52:
            	return true;
            default:
            	result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    private void doExport() throws IOException
    {
	  		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation()); 
	 		// The chart folder is created before the dialog opens, so the file written in the
	 		// callback has an existing parent directory.
	 		ExtPath.mkdirs();
	 		// Default name pattern: month abbreviation, day, year, then time on the 12-hour clock
	 		// with no AM/PM marker.
	 		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
			String dateString = dateFormatter.format(new Date());
			String text = "AlteNor_Athlete_Risk_Assess_Chart_" + dateString;
			// The dialog does not block; the file is only written once the user presses OK.
			inputText("Enter the chart filename below:", text, new InputClickListener() {
            @Override
            public void onClick(EditText input) {
                String text = input.getText().toString();
               
                try
    			{
                	text = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
                	text = checkFileExtension(text, "png");
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    			// The image is rendered at the chart's current on-screen width and height in
	    			// pixels.
	    			Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
	    			File file = new File(text);
	    			FileOutputStream fOut = new FileOutputStream(file);
	    			try {
	    				image.save(fOut);
	    				fOut.flush();
	    			} finally {
	    				// Closing in finally releases the stream even when saving or flushing
	    				// throws.
	    				fOut.close();
	    			}
		            sendIntent.setType("image/png");
		            // The shared stream is a file URI built from the full path just written.
		            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + text));
		            startActivity(Intent.createChooser(sendIntent, "Export"));
    			}catch (Exception e) {
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
            }
        });	  	
    }
   
    /**
     * Same flow as doExport without the share step, except that an empty filename skips writing.
     */
    private void doSave() {
 		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation()); 
 		ExtPath.mkdirs();
 		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		String text = "AlteNor_Athlete_Risk_Assess_Chart_" + dateString;
		inputText("Enter the chart filename below:", text, new InputClickListener() {
            @Override
            public void onClick(EditText input) {
                String text = input.getText().toString();
                // Only the exact empty string is skipped; a name of two spaces goes on and, after
                // the extension check, becomes a file named "  .png" in the chart folder.
                if (!text.equals("")) {
                    try
        			{
                		text = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
                		text = checkFileExtension(text, "png");
                		Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
            			File file = new File(text);
            			FileOutputStream fOut = new FileOutputStream(file);
            			try {
            				image.save(fOut);
            				fOut.flush();
            			} finally {
            				fOut.close();
            			}
        				
        			}catch (Exception e) {
        				altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
           			}
                } 
            }
        });	  	
    }
    
    /**
     * Shows a dialog with a text field prefilled with text; OK hands the field itself to onOk so
     * the caller reads whatever was typed at that moment, and Cancel does nothing.
     */
    protected void inputText(String title, String text, final InputClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage("");

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        input.setText(text);
        builder.setView(input);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               onOk.onClick(input);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        builder.show();
    }
    
    /**
     * Case-insensitive test that ignores surrounding whitespace and requires the dot: "Report.Png"
     * matches "png", "reportpng" does not.
     */
    private boolean hasExtension(String text, String extension)
    {
    	boolean result = false;
    	text = text.trim().toUpperCase();
    	extension = extension.toUpperCase();
    	if(text.endsWith("."+extension))
    	{
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Appends the extension only when hasExtension says it is missing: "chart" becomes "chart.png"
     * while "chart.PNG" is kept as is; the trim applies only to the test, so "chart.png " keeps
     * its trailing space.
     */
    private String checkFileExtension(String text, String extension)
    {
    	//If the filename does not have the given extension then add it to the filename
    	if(!hasExtension(text, extension))
    	{
    		text +="."+extension;
    	}
    	return text;
    }
	
	/**
	 * Callback for inputText, given the EditText rather than its text.
	 */
	public static interface InputClickListener{
	    void onClick(EditText input);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Reapplies legend alignment and font sizes for the new orientation, only when a chart was
	 * built; the device size update at the end runs in every case.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(chart != null)
		switch(newConfig.orientation)
		{
			// An undefined orientation is treated like landscape.
			case Configuration.ORIENTATION_UNDEFINED:
			case Configuration.ORIENTATION_LANDSCAPE:
			{
	        	chart.getLegend().setAlignment(LegendAlignment.RIGHT);
	        	
				//Display Size Detector
				Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				//High-density screens get the font doubled
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// Same sizing as onCreateView; on a screen of 1000 pixels or more fontSize is not
				// reset, so a value already doubled to 28 stays 28 instead of being doubled again.
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000){
					fontSize = 14;
				}
				if(fontSize<=16 && metrics.scaledDensity>1)
				{
					fontSize = fontSize*2;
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
			case Configuration.ORIENTATION_PORTRAIT:
			{
        		chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
        		
				//Display Size Detector
				Display display2 = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				//High-density screens get the font doubled
				DisplayMetrics metrics = new DisplayMetrics();
				display2.getMetrics(metrics);
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000){
					fontSize = 14;
				}
				if(fontSize<=16 && metrics.scaledDensity>1)
				{
					fontSize = fontSize*2;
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
		// Runs after the switch whether or not the chart exists.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

}
