/*
 * Shows one athlete's subconcussive impact counts as a 3D bar chart and lets the user step through
 * six views of them. onCreateView looks up the athlete's report by serial number, builds and
 * styles the chart, fills the summary view and registers a click listener. Each click on the
 * title, legend, background or axes calls handleChartClicked, which rebuilds the chart for the
 * next view from the shared report, header and viewIndex fields. The Save and Share menu items
 * open a filename dialog through inputText, then render the chart to a PNG in the chart folder;
 * Share also passes the file to a send chooser. onConfigurationChanged moves the legend and
 * reapplies font sizes when the orientation changes.
 */
package com.altenor;

import android.app.AlertDialog;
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

public class Athlete_subconcussive_impactreport extends BT_fragment 
{	
	/**
	 * Created only when the current menu item carries an athlete update; otherwise it stays null,
	 * which is why onConfigurationChanged checks it before use.
	 */
	public TChart chart;
	/**
	 * Each view replaces every series on the chart. These fields hold the latest series built for
	 * each view, and mainSeries is reassigned whenever the summary is rebuilt.
	 */
	private Series mainSeries, linearSeries, rotationSeries, velocitySeries, accelerationSeries, resultantSeries;
	public Device device;
	/**
	 * Looked up once in onCreateView and read again on every click in handleChartClicked. The
	 * click listener is registered only when this is non-null, so the click path never sees it
	 * null.
	 */
	private AthleteReport report;
	/**
	 * First header line, built once in onCreateView and reused as line one by every view, so only
	 * the second line changes between views.
	 */
	private String header;
	/**
	 * Appended twice after each left-axis title text, so every title is three lines, two of them
	 * made only of spaces.
	 */
	private static final String SPACER = "                                                                                                  ";
	
	/**
	 * Index of the view currently shown: 0 summary, 1 linear, 2 rotation, 3 velocity, 4
	 * acceleration, 5 resultant. handleChartClicked reads it to choose the next view, then stores
	 * that view's index.
	 */
	private int viewIndex = 0;
	/**
	 * Shared by onCreateView and onConfigurationChanged, so a size that has already been doubled
	 * carries over from one orientation change to the next.
	 */
	private int fontSize = 14;

	/**
	 * Builds the screen. With no athlete update the inflated layout is returned with no chart. Any
	 * exception during setup is logged, and the partly built view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View thisScreensView = inflater.inflate(R.layout.athlete_subconcussive_impact_report, container, false);
        
        BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
        
        AthleteUpdate athleteUpdate = item.getAthleteUpdate();
        
        try
        {
        	if( athleteUpdate != null )
        	{
        		 // May be null. In that case the chart shows only its headers and titles, with no
        		 // bars and no click handling.
        		 report = altenor_appDelegate.getTeamRoster().getAthleteReportFromSerialNumber( athleteUpdate.getAthlete().getSerialNumber() );
               
        		 LinearLayout layout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);
                 // The chart is added to the layout first. Every later call in this block only
                 // changes its settings.
                 chart = new TChart(getActivity());
                 layout.addView(chart);
                 chart.getAspect().setView3D(true);
                 ThemesList.applyTheme(chart.getChart(), 1);
                 chart.setBackground(Color.transparent);
                 // With the chart background transparent and the walls at transparency 60, the
                 // layout's background image set below remains partly visible behind the plot.
                 chart.getWalls().getBack().setTransparency(60);
                 chart.getWalls().getBottom().setTransparency(60);
                 chart.getWalls().getLeft().setTransparency(60);
                 chart.getWalls().getRight().setTransparency(60);
                chart.setPadding(0,40,40,0);
                 
                chart.getAspect().setZoom(90);
                 
                 layout.setBackgroundResource(R.drawable.backgroundimage7);

                 chart.getAspect().setOrthogonal(false);
                 chart.getAspect().setSmoothingMode(true);
               	 // The legend side at creation follows the current orientation, the same rule
               	 // onConfigurationChanged applies later. The legend is hidden below, so its side
               	 // matters only if it is made visible.
               	 if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
               	 {
               		 chart.getLegend().setAlignment( LegendAlignment.RIGHT );
               	 }
               	 else
               	 {
               		 chart.getLegend().setAlignment( LegendAlignment.BOTTOM );
               	 }
               	 chart.getLegend().setLegendStyle( LegendStyle.SERIES);
                 chart.getLegend().setHorizMargin(30);
                 // Because the legend is hidden, the series titles set in each detail view do not
                 // appear in a legend.
                 chart.getLegend().setVisible(false);
                 chart.getAxes().getLeft().getTitle().setVisible( true );
                 chart.getAxes().getLeft().getTitle().setLines( new String[] { 
           		 "Subconcussive Impacts by Type", 
                  SPACER, SPACER } );
                 
                 chart.getAxes().getLeft().getTitle().getFont().setColor( Color.WHITE );
                 chart.setKeepScreenOn( true );
                 
                 DisplayMetrics metrics = new DisplayMetrics();
                 // "window" is the system service name for the WindowManager. The default
                 // display's metrics drive the font sizing below.
                 WindowManager wm = (WindowManager)getActivity().getSystemService("window");
                 wm.getDefaultDisplay().getMetrics(metrics);
                 
                 // Starting from 14, this check changes nothing on first use. It matters when the
                 // same logic reruns after a size has been doubled: on a screen under 1000 pixels
                 // in both directions it resets the size to 14 before doubling.
                 if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000){
                 	fontSize = 14;
                 }
                 
                 // The <= 16 guard stops a doubled size from doubling again. On a display with
                 // scaledDensity above 1, 14 becomes 28; on a later run on a large screen, 28 is
                 // above 16 and stays 28. At a density of exactly 1 the size stays 14.
                 if(fontSize <= 16){
	                 if (metrics.scaledDensity > 1.0f){
	             		fontSize = fontSize*2;
	                 }
                 }
                 
                 chart.getLegend().getFont().setSize(fontSize);
                 chart.getAxes().getLeft().setTitleSize(fontSize);
                 chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
                 chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
                 chart.getAxes().getBottom().setTitleSize(fontSize);
                 // The bottom title's custom size of 20 is set only here. onConfigurationChanged
                 // does not set it again.
                 chart.getAxes().getBottom().getTitle().setCustomSize(20);
                 chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
                 chart.getAxes().getBottom().getTitle().getFont().setSize(12);
                 chart.getHeader().getFont().setSize(fontSize);
                 
                 header = "Athlete Subconcussive Report";
               
                 // An athlete number of -1 stands for no number. Any other number adds " - " and
                 // the first and last name, joined by a space.
                 if( athleteUpdate.getAthlete().getNumber().intValue() != -1 ) 
                 {
                	 header += " - " + athleteUpdate.getAthlete().getFirstName() +" "+ athleteUpdate.getAthlete().getLastName();
                 }
                 else // no athlete number, identify by serial number
                 {
                	 header += " - Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
                 }
               
               	// The team name is appended only when the default team has a non-null, non-empty
               	// name.
               	if( altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0 ) {	
                	header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
               	}
                 
                 // Brackets mark the view being shown. Each branch of handleChartClicked builds
                 // its own copy of this line with the brackets moved.
                 String subHeader = "[Main] - Linear Detail - Rotation Detail - Velocity Detail" +
           	 " - Acceleration Detail - Resultant Detail";
                 
                 String[] headers= { header, subHeader };
                  
                 chart.getHeader().setLines( headers );
                  
                 if( report != null ) {
                	 // The summary array needs at least five entries. A shorter one throws inside
                	 // this try; the exception is logged and the chart is left without all its
                	 // bars and without a click listener.
                	 float[] mainValues = report.getSubconcussiveImpactMainValues();
                  
                	 chart.getAxes().getLeft().getTitle().setLines( new String[] { 
                			 "Number of Subconcussive Impacts",
                			 SPACER, SPACER } );
                  
                	 // Attaches a new Bar3D series to the chart. Values are then added one bar at
                	 // a time, each with its label and colour.
                	 mainSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
                  
                	 mainSeries.getMarks().setVisible(false);
                  
                	// Every bar gets its own colour from its add call. The series colour is set to
                	// the first palette entry.
                	mainSeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
                  
                	 mainSeries.add( mainValues[0], "+15 Gs Linear", TeamRosterManager.ATHLETE_COLORS[0] );
                  
                	 mainSeries.add( mainValues[1], "+1.5 D Rotation", TeamRosterManager.ATHLETE_COLORS[1] );
                  
                	 mainSeries.add( mainValues[2], "+2500 RPS Velocity", TeamRosterManager.ATHLETE_COLORS[2] );
                  
                	 mainSeries.add( mainValues[3], "+2000 RPS2 Accel", TeamRosterManager.ATHLETE_COLORS[3] );
                  
                	 mainSeries.add( mainValues[4], "+20000 RPS2 Resultant", TeamRosterManager.ATHLETE_COLORS[4] );
                  
                  // The same left-axis offset of 10 is set again in every view after its series is
                  // rebuilt.
                  chart.getAxes().getLeft().setMinimumOffset(10);
                  
                  // any click on the chart cycles to the next detail view
                  chart.addChartMouseListener( new ChartMouseListener() {
                
      				@Override
      				public void titleClicked(ChartMouseEvent arg0) {
      					handleChartClicked();
      				}
      				@Override
      				public void legendClicked( ChartMouseEvent e ) {
      					handleChartClicked();
      				}
                
      				@Override
      				public void backgroundClicked( ChartMouseEvent e ) {
      					handleChartClicked();
      				}
                
      				@Override
      				public void axesClicked( ChartMouseEvent e ) {
      					handleChartClicked();
      				}
                  
                  });
                }
        	}
        }
        catch( Exception e ) {
        	// Exceptions are logged, not rethrown, so the screen still opens.
        	altenor_appDelegate.writeException(e);
        }
        
        return thisScreensView;
	}
	
	/**
	 * Advances the chart by one view. Each branch clears every series, moves the brackets in the
	 * subtitle, sets the left-axis title, fills a new Bar3D series and records the new index. For
	 * example, from viewIndex 4 a click builds the resultant view and stores 5; the next click
	 * rebuilds the summary and stores 0. The method is called only from the listener, which exists
	 * only when report is non-null.
	 */
	public void handleChartClicked() {
		try {
			if( viewIndex == 0) {
				// Clears first so the new view's bars are not drawn together with the previous
				// series.
				chart.removeAllSeries();
               
				String subHeader = "Main - [Linear Detail] - Rotation Detail" +
						" - Velocity Detail - Acceleration Detail - Resultant Detail";
				
				 String[] headers= { header, subHeader };
				  
				 chart.getHeader().setLines( headers );
               
				chart.getAxes().getLeft().getTitle().setLines( new String[] {
						"Subconcussive Impacts by Linear Force",
					 SPACER, SPACER } );
				
				linearSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				
				String title = "Linear G-Force Measurements";
				
				linearSeries.setTitle( title );

				linearSeries.getMarks().setVisible(false);
				
				linearSeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
               
				// Each detail array needs at least ten entries. Index i goes with the i-th range
				// label, in order.
				float[] linearValues = report.getSubconcussiveImpactLinearValues();
               
				linearSeries.add( report.getSubconcussiveImpactLinearValues()[0],
						"0-20 Gs", TeamRosterManager.ATHLETE_COLORS[0] );
               
				linearSeries.add( linearValues[1], "20-30 Gs", TeamRosterManager.ATHLETE_COLORS[1] );
				linearSeries.add( linearValues[2], "30-40 Gs", TeamRosterManager.ATHLETE_COLORS[2] );
				linearSeries.add( linearValues[3], "40-50 Gs", TeamRosterManager.ATHLETE_COLORS[3] );
				linearSeries.add( linearValues[4], "50-60 Gs", TeamRosterManager.ATHLETE_COLORS[4] );
				linearSeries.add( linearValues[5], "60-70 Gs", TeamRosterManager.ATHLETE_COLORS[5] );
				linearSeries.add( linearValues[6], "70-80 Gs", TeamRosterManager.ATHLETE_COLORS[6] );
				linearSeries.add( linearValues[7], "80-90 Gs", TeamRosterManager.ATHLETE_COLORS[7] );
				linearSeries.add( linearValues[8], "90-100 Gs", TeamRosterManager.ATHLETE_COLORS[8] );
				linearSeries.add( linearValues[9], "100+ Gs", TeamRosterManager.ATHLETE_COLORS[9] );
               
				chart.getAxes().getLeft().setMinimumOffset(10);
               
				// The index is stored only after every add succeeds. If an array is too short, the
				// exception leaves viewIndex unchanged, so the next click tries the same view
				// again on a chart whose series were already removed.
				viewIndex = 1;
			}
       
			else if( viewIndex == 1) {
				chart.removeAllSeries();
               
				String subHeader = "Main - Linear Detail - [Rotation Detail]" +
				" - Velocity Detail - Acceleration Detail - Resultant Detail";
				
				 String[] headers= { header, subHeader };
				  
				 chart.getHeader().setLines( headers );
               
				chart.getAxes().getLeft().getTitle().setLines( new String[] {
						"Subconcussive Impacts by Rotation",
					 SPACER, SPACER } );
				
				rotationSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				
				String title = "Rotation Measurements";
				
				rotationSeries.setTitle( title );
               
               rotationSeries.getMarks().setVisible(false);
               
               rotationSeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
               
               float[] rotationValues = report.getSubconcussiveImpactRotationValues();
               
               rotationSeries.add( rotationValues[0], "0-1.0 R", TeamRosterManager.ATHLETE_COLORS[0] );
               
               rotationSeries.add( rotationValues[1], "1.0-2.0 R", TeamRosterManager.ATHLETE_COLORS[1] );
               
               rotationSeries.add( rotationValues[2], "2.0-3.0 R", TeamRosterManager.ATHLETE_COLORS[2] );
               
               rotationSeries.add( rotationValues[3], "3.0-4.0 R", TeamRosterManager.ATHLETE_COLORS[3] );
               
               rotationSeries.add( rotationValues[4], "4.0-5.0 R", TeamRosterManager.ATHLETE_COLORS[4] );
               
               rotationSeries.add( rotationValues[5], "5.0-6.0 R", TeamRosterManager.ATHLETE_COLORS[5] );
               
               rotationSeries.add( rotationValues[6], "6.0-7.0 R", TeamRosterManager.ATHLETE_COLORS[6] );
               
               rotationSeries.add( rotationValues[7], "7.0-8.0 R", TeamRosterManager.ATHLETE_COLORS[7] );
               
               // Every bucket is one unit wide except the ninth, which spans 8.0 to 10.0, and the
               // last, which has no upper bound.
               rotationSeries.add( rotationValues[8], "8.0-10.0 R", TeamRosterManager.ATHLETE_COLORS[8] );
               
               rotationSeries.add( rotationValues[9], "10.0+ R", TeamRosterManager.ATHLETE_COLORS[9] );
               
               chart.getAxes().getLeft().setMinimumOffset(10);
               
               viewIndex = 2;
			}
			
			else if( viewIndex == 2) {
				chart.removeAllSeries();
				
				String subHeader = "Main - Linear Detail - Rotation Detail" +
				" - [Velocity Detail] - Acceleration Detail - Resultant Detail";
				
				 String[] headers= { header, subHeader };
				  
				 chart.getHeader().setLines( headers );
				
				chart.getAxes().getLeft().getTitle().setLines( new String[] {
						"Subconcussive Impacts by Velocity",
					 SPACER, SPACER } );
               
               velocitySeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
               String title = "Velocity Measurements";
               
               velocitySeries.setTitle( title );
               
               velocitySeries.getMarks().setVisible(false);
               
               velocitySeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
               
               // Same ten-bucket layout as rotation, in units of 1K RPS.
               float[] velocityValues = report.getSubconcussiveImpactVelocityValues();
               
               velocitySeries.add( velocityValues[0], "0-1K RPS", TeamRosterManager.ATHLETE_COLORS[0] );
               
               velocitySeries.add( velocityValues[1], "1K-2K RPS", TeamRosterManager.ATHLETE_COLORS[1] );
               
               velocitySeries.add( velocityValues[2], "2K-3K RPS", TeamRosterManager.ATHLETE_COLORS[2] );
               
               velocitySeries.add( velocityValues[3], "3K-4K RPS", TeamRosterManager.ATHLETE_COLORS[3] );
               
               velocitySeries.add( velocityValues[4], "4K-5K RPS", TeamRosterManager.ATHLETE_COLORS[4] );
               
               velocitySeries.add( velocityValues[5], "5K-6K RPS", TeamRosterManager.ATHLETE_COLORS[5] );
               
               velocitySeries.add( velocityValues[6], "6K-7K RPS", TeamRosterManager.ATHLETE_COLORS[6] );
        
               velocitySeries.add( velocityValues[7], "7K-8K RPS", TeamRosterManager.ATHLETE_COLORS[7] );
               
               // Like the rotation view, the ninth bucket is two steps wide (8K to 10K) and the
               // tenth has no upper bound.
               velocitySeries.add( velocityValues[8], "8K-10K RPS", TeamRosterManager.ATHLETE_COLORS[8] );
               
               velocitySeries.add( velocityValues[9], "10K+ RPS", TeamRosterManager.ATHLETE_COLORS[9] );
               chart.getAxes().getLeft().setMinimumOffset(10);
               
               viewIndex = 3;
			}
			
			else if( viewIndex == 3) {
				chart.removeAllSeries();
               
				String subHeader = "Main - Linear Detail - Rotation Detail" +
				" - Velocity Detail - [Acceleration Detail] - Resultant Detail";
				
				 String[] headers= { header, subHeader };
				  
				 chart.getHeader().setLines( headers );
               
				chart.getAxes().getLeft().getTitle().setLines( new String[] {
						"Subconcussive Impacts by Acceleration",
					 SPACER, SPACER } );
				
				accelerationSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
				
				String title = "Acceleration Measurements";
				
				accelerationSeries.setTitle( title );
               
               accelerationSeries.getMarks().setVisible(false);
               
               accelerationSeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
               
               // Same ten-bucket layout as velocity, in units of 1K RPS2.
               float[] accelerationValues = report.getSubconcussiveImpactAccelerationValues();
               
               accelerationSeries.add( accelerationValues[0], "0-1K RPS2", TeamRosterManager.ATHLETE_COLORS[0] );
               
               accelerationSeries.add( accelerationValues[1], "1K-2K RPS2", TeamRosterManager.ATHLETE_COLORS[1] );
               
               accelerationSeries.add( accelerationValues[2], "2K-3K RPS2", TeamRosterManager.ATHLETE_COLORS[2] );
               
               accelerationSeries.add( accelerationValues[3], "3K-4K RPS2", TeamRosterManager.ATHLETE_COLORS[3] );
               
               accelerationSeries.add( accelerationValues[4], "4K-5K RPS2", TeamRosterManager.ATHLETE_COLORS[4] );
               
               accelerationSeries.add( accelerationValues[5], "5K-6K RPS2", TeamRosterManager.ATHLETE_COLORS[5] );
               
               accelerationSeries.add( accelerationValues[6], "6K-7K RPS2", TeamRosterManager.ATHLETE_COLORS[6] );
        
               accelerationSeries.add( accelerationValues[7], "7K-8K RPS2", TeamRosterManager.ATHLETE_COLORS[7] );
        
               accelerationSeries.add( accelerationValues[8], "8K-10K RPS2", TeamRosterManager.ATHLETE_COLORS[8] );
               
               accelerationSeries.add( accelerationValues[9], "10K+ RPS2", TeamRosterManager.ATHLETE_COLORS[9] );
               
               chart.getAxes().getLeft().setMinimumOffset(10);
               
               viewIndex = 4;
			}
			
			else if( viewIndex == 4) {
				chart.removeAllSeries();
               
				String subHeader = "Main - Linear Detail - Rotation Detail" +
				" - Velocity Detail - Acceleration Detail - [Resultant Detail]";
				
				 String[] headers= { header, subHeader };
				  
				 chart.getHeader().setLines( headers );
               
				chart.getAxes().getLeft().getTitle().setLines( new String[] {
						"Subconcussive Impacts by Resultant",
					 SPACER, SPACER } );
               
				resultantSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
               
               String title = "Acceleration Measurements";
               
              resultantSeries.setTitle( title );
               
              resultantSeries.getMarks().setVisible(false);
               
              resultantSeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
               
               // Buckets here step by 10K RPS2, ten times wider than the acceleration view. The
               // ninth spans 80K to 100K and the last has no upper bound.
               float[] resultantValues = report.getSubconcussiveImpactResultantValues();
               
              resultantSeries.add( resultantValues[0], "0-10K RPS2", TeamRosterManager.ATHLETE_COLORS[0] );
               
              resultantSeries.add( resultantValues[1], "10K-20K RPS2", TeamRosterManager.ATHLETE_COLORS[1] );
               
              resultantSeries.add( resultantValues[2], "20K-30K RPS2", TeamRosterManager.ATHLETE_COLORS[2] );
               
              resultantSeries.add( resultantValues[3], "30K-40K RPS2", TeamRosterManager.ATHLETE_COLORS[3] );
               
               resultantSeries.add( resultantValues[4], "40K-50K RPS2", TeamRosterManager.ATHLETE_COLORS[4] );
               
              resultantSeries.add( resultantValues[5], "50K-60K RPS2", TeamRosterManager.ATHLETE_COLORS[5] );
               
              resultantSeries.add( resultantValues[6], "60K-70K RPS2", TeamRosterManager.ATHLETE_COLORS[6] );
        
             resultantSeries.add( resultantValues[7], "70K-80K RPS2", TeamRosterManager.ATHLETE_COLORS[7] );
        
              resultantSeries.add( resultantValues[8], "80K-100K RPS2", TeamRosterManager.ATHLETE_COLORS[8] );
               
              resultantSeries.add( resultantValues[9], "100K+ RPS2", TeamRosterManager.ATHLETE_COLORS[9] );
               
               chart.getAxes().getLeft().setMinimumOffset(10);
               
              viewIndex = 5;
			}
			
			else if( viewIndex == 5) {
				// Returns to the summary with the same five values, labels and colours as
				// onCreateView, under a different left-axis title, and sets viewIndex back to 0 so
				// the cycle restarts.
				chart.removeAllSeries();
               
				String subHeader = "[Main] - Linear Detail - Rotation Detail" +
				" - Velocity Detail - Acceleration Detail - Resultant Detail";
				
				 String[] headers= { header, subHeader };
				  
				 chart.getHeader().setLines( headers );
               
				chart.getAxes().getLeft().getTitle().setLines( new String[] {
						"Impact Summary by Measurements",
					 SPACER, SPACER } );
				
				mainSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
               
				mainSeries.getMarks().setVisible(false);
               
               float[] mainValues = report.getSubconcussiveImpactMainValues();
	               
	              mainSeries.setColor( TeamRosterManager.ATHLETE_COLORS[0] );
	               
	              mainSeries.add( mainValues[0], "+15 Gs Linear", TeamRosterManager.ATHLETE_COLORS[0] );
	               
	              mainSeries.add( mainValues[1], "+1.5 D Rotation", TeamRosterManager.ATHLETE_COLORS[1] );
	               
	               mainSeries.add( mainValues[2], "+2500 RPS Velocity", TeamRosterManager.ATHLETE_COLORS[2] );
	               
	              mainSeries.add( mainValues[3], "+2000 RPS2 Accel", TeamRosterManager.ATHLETE_COLORS[3] );
	               
	              mainSeries.add( mainValues[4], "+20000 RPS2 Resultant", TeamRosterManager.ATHLETE_COLORS[4] );
               
               chart.getAxes().getLeft().setMinimumOffset(10);
               
               viewIndex = 0;
			}
		}
       
		catch( Exception e ) {
			altenor_appDelegate.writeException(e);
		}
	}
   
   /**
    * Adds Save (id 40) and Share (id 41), with labels looked up through the chart library's
    * Language strings. onOptionsItemSelected dispatches on these ids.
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
   	menu.add(0, 40, 0, Language.getString("Save")).setIcon(R.drawable.bt_save);
   	menu.add(0, 41, 0, Language.getString("Share")).setIcon(R.drawable.bt_share);
       super.onCreateOptionsMenu(menu, inflater);
   }

   /**
    * Ids 40 and 41 start the save and share flows. Ids 51 and 52 are marked handled with no
    * action. Every other id goes to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
       boolean result;
       
       switch (item.getItemId())
       {
		   case 40:
		       doSave();
		       result = true;
		       break;
		       
		   case 41:
		       try{
		       	doExport();
		       }
		       catch(IOException ex){
		           // This toast only covers an IOException thrown before the dialog appears.
		           // Failures while writing the file happen later, inside the dialog callback, and
		           // are reported there.
		           altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: "+ex.getMessage(), Toast.LENGTH_SHORT);
		       }
		       result = true;
		       break;
		       
		   case 51:
		   case 52:
		       result = true;
		       break;
		       
		   default:
		       result = super.onOptionsItemSelected(item);
		       break;
       }
       
       return result;
   }
   
   /**
    * Only prepares a default file name and opens the name dialog; rendering and sharing happen in
    * the OK callback. The stamp is the locale's month abbreviation, day, four-digit year, then
    * 12-hour hour, minutes and seconds, in the pattern MMMddyyyy_hhmmss.
    */
   private void doExport() throws IOException{

   	File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
       // Creates the chart folder and any missing parent folders; it has no effect when the folder
       // already exists.
       ExtPath.mkdirs();
   	SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
   	final String dateString = dateFormatter.format(new Date());
   	String title = "Enter the chart filename below:";
   	String macroName="AlteNor_Athlete_Subconcussive_Chart_"+dateString;
   	
   	// The callback runs only when OK is pressed. It reads the text at that moment, so edits made
   	// in the dialog are used. Any exception shows a toast, and the share chooser is not shown.
   	inputText(title, macroName, new InputClickListener(){
   		@Override
		public void onClick(EditText input){
			// Unlike doSave, an empty name goes ahead here. The path then ends in the separator,
			// and checkFileExtension turns that into a file named only ".png" in the chart folder.
			String text = input.getText().toString();
			try{
				String fullfile = altenor_appDelegate.getAppDelegate().getChartFileLocation()+File.separator+text;
				fullfile =  checkFileExtension(fullfile,"png");
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				Image image;
				// Renders at the chart's current on-screen width and height, so the file shows
				// whichever view is selected when OK is pressed.
				image = chart.getExport().getImage().image(chart.getWidth(),chart.getHeight());

				File file = new File(fullfile);
		        // If opening the stream fails, control goes to the catch below. Once the stream is
		        // open, the finally block closes it even if save or flush throws.
		        FileOutputStream os = new FileOutputStream(file);
		        try {
		        	image.save(os);
		        	os.flush();
		        }
		        finally {
		        	os.close();
		        }

		        sendIntent.setType("image/png");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fullfile));
				// The chooser opens only after the stream is closed, so the image file is complete
				// by then.
				startActivity(Intent.createChooser(sendIntent, "Export"));
		    
			}
			catch(Exception ex){
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: "+ex.getMessage(), Toast.LENGTH_SHORT);
				return; 
			}
		}
   	});

   }
   
   /**
    * Callback for the filename dialog. It receives the dialog's EditText, so the listener reads
    * the text only when OK is pressed.
    */
   public interface InputClickListener {
		void onClick(EditText input);
	}

   /**
    * Uses the same dialog, default name and PNG rendering as doExport, but only writes the file;
    * nothing is shared. Failures show a "Cannot save Chart" toast.
    */
   private void doSave(){
   	
   	 File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
       ExtPath.mkdirs();
   	SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
       	final String dateString = dateFormatter.format(new Date());
       	String title = "Enter the chart filename below:";
       	String macroName="AlteNor_Athlete_Subconcussive_Chart_"+dateString;
       	inputText(title, macroName, new InputClickListener(){
       		@Override
       		public void onClick(EditText input){
       			String text = input.getText().toString();
       			
       			// Only an exactly empty entry is skipped. A name made of spaces still passes and
       			// is used as the file name.
       			if ( !text.equals(""))
       			{

       			try{
       				String fullfile = altenor_appDelegate.getAppDelegate().getChartFileLocation()+File.separator+text;
       				fullfile =  checkFileExtension(fullfile,"png");
       				Image image;
       				image = chart.getExport().getImage().image(chart.getWidth(),chart.getHeight());

       				File file = new File(fullfile);
       		        FileOutputStream os = new FileOutputStream(file);
       		        try {
       		        	image.save(os);

       		        	os.flush();
       		        }
       		        finally {
       		        	os.close();
       		        }
       			}
       			catch(Exception ex){
       				altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: "+ex.getMessage(), Toast.LENGTH_SHORT);
       				return; 
       			}
       			}
       		}
       	});
   	
   	
   }
   /**
    * Builds and shows an OK/Cancel dialog with an EditText prefilled with text, then returns at
    * once without waiting for input. onOk runs later, only on OK, with that EditText; Cancel just
    * closes the dialog.
    */
   protected void inputText(String title, String text, final InputClickListener onOk) {
      	
   	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	builder.setTitle(title);
	builder.setMessage("");

	// Set up the input
	final EditText input = new EditText(getActivity());
	input.setText(text);
	builder.setView(input);

	// Set up the buttons
	builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() { 
	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	onOk.onClick(input);
	    }
	});
	builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	});

	builder.show();
	
   }   
   /**
    * Appends "." and the extension unless hasExtension finds it already there. For example, "run1"
    * becomes "run1.png", while "run1.PNG" is returned unchanged.
    */
   private String checkFileExtension(String fileText, String extension){
   	
   	String newFileText = fileText;
   	
   	if (!hasExtension(fileText, extension)){
   		newFileText += "." +  extension;
   	}
   	
   	return newFileText;
   	
   }
   /**
    * Ignores case, and trims surrounding whitespace only for the test. The caller keeps the
    * untrimmed name, so "a.png " passes unchanged, trailing space included.
    */
   private boolean hasExtension(String fileText, String extension){
   	
   	return (fileText.trim().toUpperCase().endsWith("." +  extension.toUpperCase()));
   	
   }
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	/**
	 * Sets the legend side and reapplies font sizes for the new orientation, but only when a chart
	 * exists. updateDeviceSize runs in every case.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	    	
        if (chart != null) switch (newConfig.orientation) {
           
           // Square orientation leaves the chart as it is.
           case Configuration.ORIENTATION_SQUARE:
        	   
        	   break;
           case Configuration.ORIENTATION_LANDSCAPE:
        	   chart.getLegend().setAlignment( LegendAlignment.RIGHT );
        	   DisplayMetrics metrics = new DisplayMetrics();
               WindowManager wm = (WindowManager)getActivity().getSystemService("window");
               wm.getDefaultDisplay().getMetrics(metrics);
               
               // Same sizing rule as onCreateView. A screen under 1000 pixels in both directions
               // resets the size to 14, which doubles to 28 when scaledDensity exceeds 1, so
               // repeated rotations give the same size.
               if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000){
               	fontSize = 14;
               }
               
               if(fontSize <= 16){
	                if (metrics.scaledDensity > 1.0f){
	            		  fontSize = fontSize*2;
	                }
               }
               
               chart.getLegend().getFont().setSize(fontSize);
               chart.getAxes().getLeft().setTitleSize(fontSize);
               chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
               chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
               chart.getAxes().getBottom().setTitleSize(fontSize);
               chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
               // The bottom title keeps a fixed font size of 12 whatever fontSize is.
               chart.getAxes().getBottom().getTitle().getFont().setSize(12);
               chart.getHeader().getFont().setSize(fontSize);
        	   
        	   break;
           case Configuration.ORIENTATION_PORTRAIT:
        	   // Portrait puts the legend at the bottom, matching the rule used in onCreateView.
        	   chart.getLegend().setAlignment( LegendAlignment.BOTTOM );
        	   
        	   
        	   DisplayMetrics metrics1 = new DisplayMetrics();
               WindowManager wm1 = (WindowManager)getActivity().getSystemService("window");
               wm1.getDefaultDisplay().getMetrics(metrics1);
               
               if(metrics1.widthPixels < 1000 && metrics1.heightPixels < 1000){
               	fontSize = 14;
               }
               
               if(fontSize <= 16){
	                if (metrics1.scaledDensity > 1.0f){
	            		  fontSize = fontSize*2;
	                }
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
           // Undefined orientation is handled like landscape, with the legend on the right.
           case Configuration.ORIENTATION_UNDEFINED:
        	   chart.getLegend().setAlignment( LegendAlignment.RIGHT );
        	   
        	   DisplayMetrics metrics3 = new DisplayMetrics();
               WindowManager wm3 = (WindowManager)getActivity().getSystemService("window");
               wm3.getDefaultDisplay().getMetrics(metrics3);
               
               if(metrics3.widthPixels < 1000 && metrics3.heightPixels < 1000){
               	fontSize = 14;
               }
               
               if(fontSize <= 16){
	                if (metrics3.scaledDensity > 1.0f){
	            		  fontSize = fontSize*2;
	                }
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
        
        // Runs after the switch whether or not a chart was built.
        altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}
}
