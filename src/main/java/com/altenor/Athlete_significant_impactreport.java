/*
 * Shows one athlete's significant-impact counts as a 3D bar chart inside a fragment, and lets the
 * user save or share the chart as a PNG image. onCreateView looks up the athlete's report, builds
 * and styles the chart, and draws the summary view. Each tap on the chart's title, legend,
 * background or axes calls handleChartClicked, which uses viewIndex to swap in the next detail
 * view and wraps back to the summary after the sixth. The Save and Share menu items both ask for a
 * file name through inputText, render the chart to a PNG file, and Share then hands that file to a
 * send chooser. onConfigurationChanged moves the legend and recomputes font sizes when the
 * orientation changes.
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

import com.altenor.domain.AthleteReport;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.Bar3D;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment screen for the impact chart; chart, report and header are set once in onCreateView and
 * reused by every later redraw.
 */
public class Athlete_significant_impactreport extends BT_fragment {

	/**
	 * A long run of spaces, passed as the second and third lines of each left-axis title so the
	 * title always spans three lines.
	 */
	private static final String SPACER = "                                                                                                  ";
	public Device device;
	public TChart chart;
	private Series mainSeries;
	private Series linearSeries;
	private Series rotationSeries;
	private Series velocitySeries;
	private Series accelerationSeries;
	private Series resultantSeries;
	/**
	 * Looked up by the athlete's serial number in onCreateView; every view in handleChartClicked
	 * reads its bar values from this object.
	 */
	private AthleteReport report;
	/**
	 * Which view is on screen now: 0 is the summary, then 1 to 5 are linear, rotation, velocity,
	 * acceleration and resultant detail; handleChartClicked reads it to pick the next view and
	 * then advances it.
	 */
	private int viewIndex = 0;
	/**
	 * Base font size, adjusted from the display metrics in onCreateView and again in
	 * onConfigurationChanged.
	 */
	private int fontSize = 16;
	/**
	 * Built once in onCreateView and reused as the first header line of every view, so switching
	 * views changes only the second line.
	 */
	private String header;
	
	/**
	 * Inflates the layout and, only when the current menu item carries an athlete update, builds
	 * the chart; if there is no update, the view comes back with no chart and chart stays null.
	 * Any exception in the setup is logged, and the partly built view is still returned.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View thisScreensView = inflater.inflate(R.layout.athlete_significant_impact_report, container, false);
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		AthleteUpdate athleteUpdate = item.getAthleteUpdate();		
		try {
			if(athleteUpdate != null) {
				// The report comes from the team roster, not from the update, so the chart shows
				// whatever totals the roster holds for this serial number.
				report = altenor_appDelegate.getTeamRoster().getAthleteReportFromSerialNumber(athleteUpdate.getAthlete().getSerialNumber());
		        LinearLayout layout = (LinearLayout)thisScreensView.findViewById(R.id.LinearLayoutR);
				
		        chart = new TChart(getActivity());
		        layout.addView(chart);
		        chart.getAspect().setView3D(true);
		        
		        ThemesList.applyTheme(chart.getChart(), 1);
				chart.setBackground( Color.transparent );
				chart.getWalls().getBack().setTransparency(60);
		        chart.getWalls().getBottom().setTransparency(60);
		        chart.getWalls().getLeft().setTransparency(60);
		        chart.getWalls().getRight().setTransparency(60);
				chart.setPadding(0,40,40,0);
				chart.getAspect().setZoom(90);
		        layout.setBackgroundResource(R.drawable.backgroundimage7);
		    	
		        chart.getAspect().setOrthogonal(false);
		        chart.getAspect().setSmoothingMode(true);
		        		        
		    	// The legend goes to the right in landscape and to the bottom otherwise;
		    	// onConfigurationChanged repeats this choice when the device is rotated.
		    	if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        chart.getLegend().setAlignment(LegendAlignment.RIGHT);
		    	} else {
		        chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
		    	}
		      	
		        chart.getLegend().setLegendStyle(LegendStyle.SERIES);
		        chart.getLegend().setHorizMargin(30);
		        chart.getLegend().setVisible(false);
	    		chart.getAxes().getLeft().getTitle().setVisible(true);
		        chart.getAxes().getLeft().getTitle().setLines(new String[]{"Significant Impacts by Type", SPACER, SPACER});
		        chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);

				// Added to prevent device 'sleep' when chart visible
				chart.setKeepScreenOn(true);
		        
				// Small screens start at 14, and any density above 1 doubles a size of 16 or less.
				// For example, at 800x900 pixels with scaledDensity 1.5 the size becomes 14 and
				// then 28; at 720x1280 the height is not below 1000, so it stays 16 and doubles to
				// 32; at density 1 it is never doubled.
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					fontSize = 14;
				}
				if(fontSize <= 16 && metrics.scaledDensity > 1) {
					fontSize *= 2;
				}
				
		        chart.getLegend().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().setTitleSize(fontSize);
		        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		       	chart.getAxes().getBottom().setTitleSize(fontSize);
		        // The bottom title's custom size is set only here, not in onConfigurationChanged.
		        chart.getAxes().getBottom().getTitle().setCustomSize(20);
		        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		        // The bottom-axis title font stays fixed at 12, whatever fontSize works out to.
		        chart.getAxes().getBottom().getTitle().getFont().setSize(12);
		        chart.getHeader().getFont().setSize(fontSize);

				// A player number other than -1 puts the first and last name in the header; -1
				// falls back to the sensor serial number. The default team's name is appended only
				// when it is non-null and non-empty.
				header = "Athlete Significant Impact Report";
				if(athleteUpdate.getAthlete().getNumber().intValue() != -1) {
					header += " - " + athleteUpdate.getAthlete().getFirstName() + " " + athleteUpdate.getAthlete().getLastName();
				} else {
					header += " - Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
				}
				if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0) {
					header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}
				
				// The second header line names all six views, with the current one in square
				// brackets; each branch of handleChartClicked rewrites this line to move the
				// brackets.
				String subHeader =  "[Main] - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail - Resultant Detail";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);
					
				// The summary needs at least five values, one bar each; a shorter array throws,
				// which is logged by the catch below after some bars have already been added.
				float[] mainValues = report.getMajorImpactMainValues();
		        chart.getAxes().getLeft().getTitle().setLines(new String[]{"Impact Summary by Measurements", SPACER, SPACER});
		        // Each bar gets its own colour from ATHLETE_COLORS, so the series colour set next
		        // only serves as a default.
		        mainSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null); 
				mainSeries.getMarks().setVisible(false);

			    mainSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
			    mainSeries.add(mainValues[0],"+30 Gs Linear", TeamRosterManager.ATHLETE_COLORS[0]);
			    mainSeries.add(mainValues[1],"+3.0 D Rotation", TeamRosterManager.ATHLETE_COLORS[1]);
			    mainSeries.add(mainValues[2],"+5K RPS Velocity", TeamRosterManager.ATHLETE_COLORS[2]);
			    mainSeries.add(mainValues[3],"+4K RPS2 Accel", TeamRosterManager.ATHLETE_COLORS[3]);
			    mainSeries.add(mainValues[4],"+40K RPS2 Resultant", TeamRosterManager.ATHLETE_COLORS[4]);
		         chart.getAxes().getLeft().setMinimumOffset(10);
		         
		     // chart mouse listener
		        chart.addChartMouseListener(new ChartMouseListener() {
		            //Chart title clicked
		            public void titleClicked(ChartMouseEvent e) {
		              handleChartClicked();
		            }

		            //Legend clicked
		            public void legendClicked(ChartMouseEvent e) {
		              handleChartClicked();
		            }

		            //Chart background clicked
		            public void backgroundClicked(ChartMouseEvent e) {
		              handleChartClicked();
		            }

		            public void axesClicked(ChartMouseEvent e) {
		             handleChartClicked();
		            }
		          });
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		return thisScreensView;
	}
	
	/**
	 * Clears the chart and draws the view after the current one, in the fixed order summary,
	 * linear, rotation, velocity, acceleration, resultant, then back to the summary. Each branch
	 * sets the header, the left-axis title and a fresh Bar3D series, then stores the new index.
	 * This is only reached through the chart listener, so chart, report and header are already
	 * set. A failure part way through is logged and leaves viewIndex unchanged, so the next tap
	 * tries the same view again.
	 */
	public void handleChartClicked() {
		try {
			if(viewIndex == 0) {
				// Removing the old series first keeps exactly one series on the chart, so the bars
				// of two views never mix.
				chart.removeAllSeries();
				
				String subHeader =  "Main - [Linear Detail] - Rotation Detail - Velocity Detail - Acceleration Detail - Resultant Detail";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);				
				
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Significant Impacts by Linear G-Force", SPACER,SPACER});

		    	linearSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				String title = "Linear G-Force Measurements";
				linearSeries.setTitle(title);
				linearSeries.getMarks().setVisible(false);
				
			    linearSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				
				// Each detail view reads ten binned counts from the report, index 0 for the lowest
				// bin up to index 9 for the open-ended top bin; an array with fewer than ten
				// entries throws and is logged.
				float[] linearValues = report.getMajorImpactLinearValues();
		        linearSeries.add(linearValues[0],"0-20 Gs", TeamRosterManager.ATHLETE_COLORS[0]);
		        linearSeries.add(linearValues[1],"20-30 Gs", TeamRosterManager.ATHLETE_COLORS[1]);
		        linearSeries.add(linearValues[2],"30-40 Gs", TeamRosterManager.ATHLETE_COLORS[2]);
		        linearSeries.add(linearValues[3],"40-50 Gs", TeamRosterManager.ATHLETE_COLORS[3]);
		        linearSeries.add(linearValues[4],"50-60 Gs", TeamRosterManager.ATHLETE_COLORS[4]);
		        linearSeries.add(linearValues[5],"60-70 Gs", TeamRosterManager.ATHLETE_COLORS[5]);
		        linearSeries.add(linearValues[6],"70-80 Gs", TeamRosterManager.ATHLETE_COLORS[6]);
		        linearSeries.add(linearValues[7],"80-90 Gs", TeamRosterManager.ATHLETE_COLORS[7]);
		        linearSeries.add(linearValues[8],"90-100 Gs", TeamRosterManager.ATHLETE_COLORS[8]);
		        linearSeries.add(linearValues[9],"100+ Gs", TeamRosterManager.ATHLETE_COLORS[9]);
		        chart.getAxes().getLeft().setMinimumOffset(10);
				// Advancing only after every bar is added means an exception above leaves the
				// index pointing at the view that was on screen before.
				viewIndex = 1;
			} else if(viewIndex == 1) {
				chart.removeAllSeries();

				String subHeader =  "Main - Linear Detail - [Rotation Detail] - Velocity Detail - Acceleration Detail - Resultant Detail";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);			
				
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Significant Impacts by Rotation", SPACER,SPACER});

		    	rotationSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				String title = "Rotation Measurements";
				rotationSeries.setTitle(title);
				rotationSeries.getMarks().setVisible(false);
				
			    rotationSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				
				float[] rotationValues = report.getMajorImpactRotationValues();
				rotationSeries.add(rotationValues[0],"0-1.0 R", TeamRosterManager.ATHLETE_COLORS[0]);
				rotationSeries.add(rotationValues[1],"1.0-2.0 R", TeamRosterManager.ATHLETE_COLORS[1]);
				rotationSeries.add(rotationValues[2],"2.0-3.0 R", TeamRosterManager.ATHLETE_COLORS[2]);
				rotationSeries.add(rotationValues[3],"3.0-4.0 R", TeamRosterManager.ATHLETE_COLORS[3]);
				rotationSeries.add(rotationValues[4],"4.0-5.0 R", TeamRosterManager.ATHLETE_COLORS[4]);
				rotationSeries.add(rotationValues[5],"5.0-6.0 R", TeamRosterManager.ATHLETE_COLORS[5]);
				rotationSeries.add(rotationValues[6],"6.0-7.0 R", TeamRosterManager.ATHLETE_COLORS[6]);
				rotationSeries.add(rotationValues[7],"7.0-8.0 R", TeamRosterManager.ATHLETE_COLORS[7]);
				rotationSeries.add(rotationValues[8],"8.0-10.0 R", TeamRosterManager.ATHLETE_COLORS[8]);
				rotationSeries.add(rotationValues[9],"10.0+ R", TeamRosterManager.ATHLETE_COLORS[9]);
		        chart.getAxes().getLeft().setMinimumOffset(10);
				viewIndex = 2;
			} else if(viewIndex == 2) {
				chart.removeAllSeries();
				
				String subHeader =  "Main - Linear Detail - Rotation Detail - [Velocity Detail] - Acceleration Detail - Resultant Detail";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);			
				
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Significant Impacts by Velocity", SPACER,SPACER});

				velocitySeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				String title = "Velocity Measurements";
				velocitySeries.setTitle(title);
				velocitySeries.getMarks().setVisible(false);
				
			    velocitySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				
				float[] velocityValues = report.getMajorImpactVelocityValues();
				velocitySeries.add(velocityValues[0],"0-1K RPS", TeamRosterManager.ATHLETE_COLORS[0]);
				velocitySeries.add(velocityValues[1],"1K-2K RPS", TeamRosterManager.ATHLETE_COLORS[1]);
				velocitySeries.add(velocityValues[2],"2K-3K RPS", TeamRosterManager.ATHLETE_COLORS[2]);
				velocitySeries.add(velocityValues[3],"3K-4K RPS", TeamRosterManager.ATHLETE_COLORS[3]);
				velocitySeries.add(velocityValues[4],"4K-5K RPS", TeamRosterManager.ATHLETE_COLORS[4]);
				velocitySeries.add(velocityValues[5],"5K-6K RPS", TeamRosterManager.ATHLETE_COLORS[5]);
				velocitySeries.add(velocityValues[6],"6K-7K RPS", TeamRosterManager.ATHLETE_COLORS[6]);
				velocitySeries.add(velocityValues[7],"7K-8K RPS", TeamRosterManager.ATHLETE_COLORS[7]);
				velocitySeries.add(velocityValues[8],"8K-10K RPS", TeamRosterManager.ATHLETE_COLORS[8]);
				velocitySeries.add(velocityValues[9],"10K+ RPS", TeamRosterManager.ATHLETE_COLORS[9]);
		        chart.getAxes().getLeft().setMinimumOffset(10);
				viewIndex = 3;
			} else if(viewIndex == 3) {
				chart.removeAllSeries();
				
				String subHeader =  "Main - Linear Detail - Rotation Detail - Velocity Detail - [Acceleration Detail] - Resultant Detail";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);			
				
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Significant Impacts by Acceleration", SPACER,SPACER});

				accelerationSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				String title = "Acceleration Measurements";
				accelerationSeries.setTitle(title);
				accelerationSeries.getMarks().setVisible(false);
			    accelerationSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				float[] accelerationValues = report.getMajorImpactAccelerationValues();
				accelerationSeries.add(accelerationValues[0],"0-1K RPS2", TeamRosterManager.ATHLETE_COLORS[0]);
				accelerationSeries.add(accelerationValues[1],"1K-2K RPS2", TeamRosterManager.ATHLETE_COLORS[1]);
				accelerationSeries.add(accelerationValues[2],"2K-3K RPS2", TeamRosterManager.ATHLETE_COLORS[2]);
				accelerationSeries.add(accelerationValues[3],"3K-4K RPS2", TeamRosterManager.ATHLETE_COLORS[3]);
				accelerationSeries.add(accelerationValues[4],"4K-5K RPS2", TeamRosterManager.ATHLETE_COLORS[4]);
				accelerationSeries.add(accelerationValues[5],"5K-6K RPS2", TeamRosterManager.ATHLETE_COLORS[5]);
				accelerationSeries.add(accelerationValues[6],"6K-7K RPS2", TeamRosterManager.ATHLETE_COLORS[6]);
				accelerationSeries.add(accelerationValues[7],"7K-8K RPS2", TeamRosterManager.ATHLETE_COLORS[7]);
				accelerationSeries.add(accelerationValues[8],"8K-10K RPS2", TeamRosterManager.ATHLETE_COLORS[8]);
				accelerationSeries.add(accelerationValues[9],"10K+ RPS2", TeamRosterManager.ATHLETE_COLORS[9]);
				chart.getAxes().getLeft().setMinimumOffset(10);
				viewIndex = 4;
			}else if(viewIndex == 4) {
				chart.removeAllSeries();
				
				String subHeader =  "Main - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail - [Resultant Detail]";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);			
				
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Significant Impacts by Resultant", SPACER,SPACER});

				// The series stored in resultantSeries is titled the same as the acceleration
				// series before it.
				resultantSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				String title = "Acceleration Measurements";
				resultantSeries.setTitle(title);
				resultantSeries.getMarks().setVisible(false);
			    resultantSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				float[] resultantValues = report.getMajorImpactResultantValues();
				resultantSeries.add(resultantValues[0],"0-10K RPS2", TeamRosterManager.ATHLETE_COLORS[0]);
				resultantSeries.add(resultantValues[1],"10K-20K RPS2", TeamRosterManager.ATHLETE_COLORS[1]);
				resultantSeries.add(resultantValues[2],"20K-30K RPS2", TeamRosterManager.ATHLETE_COLORS[2]);
				resultantSeries.add(resultantValues[3],"30K-40K RPS2", TeamRosterManager.ATHLETE_COLORS[3]);
				resultantSeries.add(resultantValues[4],"40K-50K RPS2", TeamRosterManager.ATHLETE_COLORS[4]);
				resultantSeries.add(resultantValues[5],"50K-60K RPS2", TeamRosterManager.ATHLETE_COLORS[5]);
				resultantSeries.add(resultantValues[6],"60K-70K RPS2", TeamRosterManager.ATHLETE_COLORS[6]);
				resultantSeries.add(resultantValues[7],"70K-80K RPS2", TeamRosterManager.ATHLETE_COLORS[7]);
				resultantSeries.add(resultantValues[8],"80K-100K RPS2", TeamRosterManager.ATHLETE_COLORS[8]);
				resultantSeries.add(resultantValues[9],"100K+ RPS2", TeamRosterManager.ATHLETE_COLORS[9]);
				chart.getAxes().getLeft().setMinimumOffset(10);
				viewIndex = 5;
			}else if(viewIndex == 5) {
				chart.removeAllSeries();
				
				String subHeader =  "[Main] - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail - Resultant Detail";
				String[] headers = new String[]{header, subHeader};
				chart.getHeader().setLines(headers);			
				
				chart.getAxes().getLeft().getTitle().setLines(new String[]{"Impact Summary by Measurements", SPACER,SPACER});

				mainSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				mainSeries.getMarks().setVisible(false);
				float[] mainValues = report.getMajorImpactMainValues();
			    mainSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
			    mainSeries.add(mainValues[0],"+30 Gs Linear", TeamRosterManager.ATHLETE_COLORS[0]);
			    mainSeries.add(mainValues[1],"+3.0 D Rotation", TeamRosterManager.ATHLETE_COLORS[1]);
			    mainSeries.add(mainValues[2],"+5K RPS Velocity", TeamRosterManager.ATHLETE_COLORS[2]);
			    mainSeries.add(mainValues[3],"+4K RPS2 Accel", TeamRosterManager.ATHLETE_COLORS[3]);
			    mainSeries.add(mainValues[4],"+40K RPS2 Resultant", TeamRosterManager.ATHLETE_COLORS[4]);
		        chart.getAxes().getLeft().setMinimumOffset(10);
				// Setting 0 closes the cycle, so the next tap starts again with the linear detail.
				viewIndex = 0;
			} 
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids 40 and 41 are the values onOptionsItemSelected switches on for Save and Share.
		menu.add(0, 40, 0, Language.getString("Save")).setIcon(R.drawable.bt_save);
		menu.add(0, 41, 0, Language.getString("Share")).setIcon(R.drawable.bt_share);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Save and Share are handled here and consume the event; ids 51 and 52 are also consumed
		// but do nothing, and any other id goes to the superclass.
		switch (item.getItemId()) {
		case 40:  
			doSave();
			break;
		case 41:  
			try {
				// Only an IOException thrown before the dialog opens reaches this toast; errors
				// after the user confirms are handled inside the dialog callback.
				doExport();
			} catch (IOException e) {
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;
		case 51:  
		case 52:  
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Makes sure the chart folder exists, suggests a time-stamped name, and once the user
	 * confirms, writes the chart as a PNG and opens a send chooser for it. The file is written
	 * from the dialog callback, after this method has already returned.
	 */
	private void doExport() throws IOException {
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();	  	
		SimpleDateFormat dateFormatter;
		// The default name is the month abbreviation, two-digit day, four-digit year, then hours
		// on a 12-hour clock, minutes and seconds, formatted in the device locale.
		dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		String text = "AlteNor_Athlete_Impact_Chart_" + dateString;
		inputText("Enter the chart filename below:", text, new InputClickListener() {
			public void onClick(EditText input) {
				// This path does not skip an empty entry, unlike doSave: an empty name becomes the
				// folder path plus the separator plus ".png".
				String text = input.getText().toString();
				try {
					String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation()+File.separator+text;
					filename = checkFileExtension(filename, "png");


		            Intent sendIntent = new Intent(Intent.ACTION_SEND);
		            // The image is rendered at the chart's current on-screen width and height, so
		            // the file shows whichever view is on display at the moment OK is pressed.
		            Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
		            File file = new File(filename);
					FileOutputStream fo = new FileOutputStream(file);
		            // The stream is closed in finally, so it is released even when the save or
		            // flush throws; the outer catch then logs the error and shows a toast.
		            try {
		            	image.save(fo);
		            	fo.flush();
		            } finally {
		            	fo.close();
		            }
		            
		            sendIntent.setType("image/png");
		            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
		            startActivity(Intent.createChooser(sendIntent, "Export"));
				} catch (Exception e) {
					altenor_appDelegate.writeException(e);
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});			
	}
    /**
     * Same flow as doExport up to the point where the file is written, but with no send step; an
     * empty name is ignored and nothing is saved.
     */
    private void doSave() {
    	File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
    	ExtPath.mkdirs();	  	
		SimpleDateFormat dateFormatter;
		dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		String text = "AlteNor_Athlete_Impact_Chart_" + dateString;
		inputText("Enter the chart filename below:", text, new InputClickListener() {
			public void onClick(EditText input) {
				String text = input.getText().toString();
				// An empty entry is treated like a cancel, so no file named only ".png" is created
				// here.
				if(!text.isEmpty()) {
					try {
						String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation()+File.separator+text;
						filename = checkFileExtension(filename, "png");
			            Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
			            File file = new File(filename);
						FileOutputStream fo = new FileOutputStream(file);
			            try {
			            	image.save(fo);
			            	fo.flush();
			            } finally {
			            	fo.close();
			            }
					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}
		});			
    }

	
	/**
	 * Callback run with the dialog's text field after the user presses OK; the caller reads the
	 * entered text from it.
	 */
	public interface InputClickListener {
		void onClick(EditText input);
	}	  
    /**
     * Shows a dialog with a text field prefilled with text. Only the OK button calls onOk, and it
     * reads the field at that moment; Cancel just closes the dialog. The method returns as soon as
     * the dialog is shown.
     */
    protected void inputText(String title, String text, final InputClickListener onOk) {
    	// Builds an AlertDialog to input something, and if the user confirms, calls onOk
    	final EditText input;

    	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    	alert.setTitle(title);
    	alert.setMessage("");
    	input = new EditText(getActivity());
    	input.setText(text);
    	alert.setView(input);
    	alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			onOk.onClick(input);
    		}
    	});
    	alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			/* nothing... */
    		}
    	});
    	alert.show();
    }	
    /**
     * Appends "." plus ext unless the name already ends with it. For example, "chart" becomes
     * "chart.png", while "chart.PNG" is kept as it is because the check ignores case.
     */
    private String checkFileExtension(String text, String ext) {
    	if(!this.hasExtension(text, ext)) {
    		text += "." + ext;
    	}
    	return(text);
    }
    
    private boolean hasExtension(String file, String ext) {
    	// The name is trimmed only for the check, so "chart.png " counts as having the extension
    	// and is returned with the trailing space still in it.
    	return file.trim().toUpperCase().endsWith("." + ext.toUpperCase());
    }	
    
	
	public void onStop() {
		super.onStop();
 	    
	}
		
    /**
     * Reapplies the legend side and font sizes for the new orientation, then always asks the root
     * device to update its size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The chart is null when onCreateView found no athlete update, or failed before creating
		// the chart, so the chart styling is skipped in that case.
		if (chart != null) {
		switch (newConfig.orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			// fontSize keeps its value between calls, so once it goes above 16 it is not doubled
			// again: on a large screen it stays at 32 on every rotation. On a small screen it is
			// reset to 14 and doubled back to 28 each time.
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}
			if(fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize *= 2;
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
		case Configuration.ORIENTATION_PORTRAIT:
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			metrics = new DisplayMetrics();
			wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}
			if(fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize *= 2;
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
		// An undefined orientation is handled like landscape, with the legend on the right.
		case Configuration.ORIENTATION_UNDEFINED:
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			metrics = new DisplayMetrics();
			wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}
			if(fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize *= 2;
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
		default:
			break;
		}
		}
		
		// This runs even when there is no chart, so the root device still learns about the new
		// screen size.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}
	
}
