/*
 * Shows one recorded impact for an athlete as a 3D chart that starts as a four-bar summary of peak
 * values. Each click moves it through linear, rotation, angular velocity and angular acceleration
 * vector views and then back to the summary. The field viewIndex records which view is on screen:
 * handleChartClicked advances it, and titleClicked and chartClicked use it to pick which detail
 * report to open. Each vector view builds a HistogramUpdate that turns the stored acceleration
 * packets into a path of 3D vectors, with one header line per point, paints the whole path, and
 * then replays it segment by segment; a single-thread scheduled executor drives the replay and
 * posts each tick to the UI thread. Options menu items save or share the current chart as a PNG
 * whose name is entered in a dialog, onStop halts the running replay and onDestroy shuts the
 * executor down.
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

import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.ChartRotate;
import com.altenor.util.ChartRotateListener;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.styles.Bar3D;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.Vector3D;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements ChartRotateListener so this fragment can be handed to ChartRotate as its listener.
 */
public class Athlete_vectorreport extends BT_fragment implements ChartRotateListener{

	/**
	 * These four names serve twice: as the first line of the left-axis title in each vector view,
	 * and as the type key that HistogramUpdate compares with equals to choose which packet axes to
	 * plot.
	 */
	public static final String LINEAR_SPLINE = "Linear G-Force Measurements";
	public static final String ROTATION_SPLINE = "Rotation Measurements";
	public static final String VELOCITY_SPLINE = "Angular Velocity Measurements";
	public static final String ACCELERATION_SPLINE = "Angular Acceleration Measurements";
	public static final String SERIES_0 = "Series 0";
	
	private ArrayList<BiometricAcceleration> list;
	private BiometricImpactAnalysis analysis;
	/**
	 * Which view is showing: 0 the bar summary, 1 linear, 2 rotation, 3 angular velocity, 4
	 * angular acceleration. Each branch of handleChartClicked builds the next view and then stores
	 * its number, so a click from 4 rebuilds the summary and returns to 0.
	 */
	private int viewIndex = 0;
	/**
	 * Starts at 16, is set to 14 when both screen sides are under 1000 pixels, and is doubled when
	 * scaledDensity exceeds 1. The <= 16 guard means a value already doubled to 32 is not doubled
	 * again on later passes.
	 */
	private int fontSize = 16;
	private String preHeader = null;
	private String postHeader = null;
	private String subHeader = null;
	private String dateHeader = null;
	private Timestamp nanoDate = null;
	protected static SimpleDateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy zzz HH:mm:ss", Locale.getDefault());
	private Athlete athlete;
	public TChart chart;
	protected ReportDetailDialogFragment dialogFragment;
	private Series mainBarSeries;
	private Vector3D vector3DReplaySeries;
	private AthleteUpdate athleteUpdate;
	private ChartMouseListener mouseListener;
	/**
	 * One worker thread shared by every HistogramUpdate replay; it only runs the scheduling ticks,
	 * while the chart changes themselves are posted to the UI thread.
	 */
	private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
	/**
	 * The replay for the vector view now showing, or null before the first vector view; each view
	 * change stops it before replacing it, and its own last tick stops it through this field.
	 */
	private HistogramUpdate updater;
	public Device device;

	/**
	 * A line of blank spaces used as extra header and left-axis title lines.
	 */
	private static final String SPACER = "                                                                                                  ";

	/**
	 * Builds the chart view: loads the impact analysis and its acceleration packets for the
	 * current menu item, creates the summary bars and click handling, then sets fonts, 3D aspect,
	 * legend placement and header text. A failure while loading or building the chart is logged
	 * and the method carries on with the layout steps.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View thisScreensView =  inflater.inflate(R.layout.athlete_vector_report, container, false);

		// The AthleteUpdate on the current menu item names the athlete and the index ranges of the
		// stored analysis and packets; without it nothing is loaded.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		athleteUpdate = item.getAthleteUpdate();

		if(athleteUpdate != null)
		{
			try
			{
				athlete = athleteUpdate.getAthlete();
				//retrieve the analysis from the database
				int[] indexes = athleteUpdate.getAnalysisIndexes();
				// Each index array is read as a pair, [0] and [1], and passed with the uploaded
				// flag to the database lookup.
				analysis = (BiometricImpactAnalysis) altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricImpactAnalysisFromIndices(
						indexes[0], 
						indexes[1],
						athleteUpdate.isUploaded());

				//retrieve the list of packets from the database
				indexes = athleteUpdate.getAccelIndexes();
				list = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(
						indexes[0], 
						indexes[1],
						athleteUpdate.isUploaded());

				// Sorted by the packets' natural ordering, because HistogramUpdate scans the list
				// from both ends to find where the impact starts and stops.
				Collections.sort(list);

				LinearLayout linearLayout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);

				// The chart is created in code and appended to the LinearLayoutR container from
				// the inflated layout.
				chart = new TChart(getActivity());
				linearLayout.addView(chart);

				ThemesList.applyTheme(chart.getChart(), 1);
				chart.setBackground(Color.transparent);
				chart.getWalls().getBack().setTransparency(60);
				chart.getWalls().getBottom().setTransparency(60);
				chart.getWalls().getLeft().setTransparency(60);
				chart.getWalls().getRight().setTransparency(60);
				chart.getLegend().setTransparent(true);
				chart.getLegend().setTransparency(70);
				linearLayout.setBackgroundResource(R.drawable.backgroundimage7);

				mainBarSeries = new Bar3D(chart.getChart());
				chart.getAxes().getLeft().getTitle().setLines(
						new String[] {     
								"Impact Measurements", 
								SPACER,
								SPACER});

				String title = "Impact Summary by Measurement";

				mainBarSeries.setTitle(title);
				mainBarSeries.getMarks().setVisible(false);
				mainBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				// Four bars, one per peak value, each colored from ATHLETE_COLORS indexes 0 to 3;
				// the same bars are rebuilt when the view cycles back to the summary.
				mainBarSeries.add(analysis.getMaxLinearForce().doubleValue(),
						"Gs - Linear Force",
						TeamRosterManager.ATHLETE_COLORS[0]);
				mainBarSeries.add(analysis.getMaxRotation().doubleValue(),
						"Radians - Rotation",
						TeamRosterManager.ATHLETE_COLORS[1]);
				mainBarSeries.add(analysis.getMaxAngularVelocity().doubleValue(),
						"RPS - Angular Velocity",
						TeamRosterManager.ATHLETE_COLORS[2]);
				mainBarSeries.add(analysis.getTbiRiskAssessment().doubleValue(),
						"% - Risk Assessment",
						TeamRosterManager.ATHLETE_COLORS[3]);
				
				
				// While the summary is shown, a title click opens the detail report for the
				// current view, and clicks on the legend, background or axes advance to the next
				// view. The listener is removed when the linear view is built and added back when
				// the summary is rebuilt.
				mouseListener = new ChartMouseListener()
				{ 	
					@Override
					public void titleClicked(ChartMouseEvent arg0) {
						// viewIndex 0 (summary) and 1 (linear view) both open the linear report.
						if(viewIndex == 0 || viewIndex == 1){
							showReportDetail("linear", athleteUpdate);
						}

						else if(viewIndex == 2){
							showReportDetail("rotation", athleteUpdate);
						}
						else if(viewIndex == 3){
							showReportDetail("velocity", athleteUpdate);
						}
						else if(viewIndex == 4){
							showReportDetail("acceleration", athleteUpdate);	    
						}	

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
				};

				chart.addChartMouseListener(mouseListener);

				// Registers this fragment with ChartRotate as its ChartRotateListener over the
				// chart's inner object.
				new ChartRotate(chart.getChart(), this);

			}

			catch(Exception e)
			{
				altenor_appDelegate.writeException(e);
			}
		}

		// The steps from here on use chart, athlete and athleteUpdate as set in the block above.
		chart.getLegend().setVisible(true);					
		chart.setKeepScreenOn(true);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Font sizing: a screen under 1000 pixels on both sides gets 14, and any size up to 16 is
		// doubled when scaledDensity is above 1. Example: a 720x1280 display at density 2 keeps 16
		// (one side is 1280) and ends at 32; an 800x480 display at density 1.5 gets 14, then 28.
		if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			fontSize = 14;

		if(fontSize <= 16 && metrics.scaledDensity > 1)
		{
			fontSize *= 2;
		}

		chart.getAxes().getLeft().getTitle().setVisible(true);
		chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
		chart.getAspect().setView3D(true);
		chart.getAspect().setOrthogonal(false);

		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();

		// Landscape uses zoom 60 with the legend at the right; any other orientation uses zoom 70
		// with the legend at the bottom. onConfigurationChanged repeats this when the device
		// turns.
		if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE)
		{
			chart.getAspect().setZoom(60);
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
		}
		else
		{
			chart.getAspect().setZoom(70);
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
		}

		// Fixed 3D camera for the summary: rotation and elevation 340, perspective 37, 3D depth 90
		// percent; the summary branch of handleChartClicked sets the same values.
		chart.getAspect().setRotation(340);	    
		chart.getAspect().setElevation(340);
		chart.getAspect().setPerspective(37);
		chart.getAspect().setChart3DPercent(90);

		// preHeader holds the report title, athlete identity and team name; it is kept in a field
		// because every later header line starts with it, including the per-point lines built by
		// HistogramUpdate.
		preHeader = "Single Impact Detailed Report";
		// When the athlete number is -1, the serial number is shown instead of first and last
		// name.
		if(athlete.getNumber() != -1)
		{
			preHeader = preHeader + " - " + athlete.getFirstName() + " " + athlete.getLastName();
		}	
		else
		{
			preHeader = preHeader + " - Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
		}

		// The team name is appended only when the default team has a non-empty name.
		if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && 
				altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0)
		{
			preHeader = preHeader 
					+ " - " 
					+ altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
		}

		// The summary header shows the impact's angular resultant rounded half-up to three
		// decimals, e.g. 12.34567 becomes 12.346.
		if(analysis != null)
			postHeader = " - Angular Resultant [" + analysis.round(analysis.getImpactAngularResultant(),3,BigDecimal.ROUND_HALF_UP) + " T]";

		String tempHeader = preHeader + postHeader;
		if(analysis != null)
		{
			// The summary view shows the creation date through Date.toString, while the vector
			// views format it with formatDate.
			Date date = athleteUpdate.getCreatedDate();
			dateHeader = " - Date [" + date.toString() + "]";
			tempHeader += dateHeader;
		}
		// The second header line works as a menu of the five views, and the bracketed entry marks
		// the one on screen, here Main.
		subHeader = "[Main]"
				+ " - "
				+ "Linear Detail"
				+ " - "	
				+ "Rotation Detail"
				+ " - "
				+ "Velocity Detail"
				+ " - "
				+ "Acceleration Detail";
		// Header lines: the title with its value and date, the view menu, and a blank spacer line.
		String[] headers = new String[]{
				tempHeader,
				subHeader,
				SPACER
		};
		chart.getHeader().setLines(headers);

		chart.getLegend().getFont().setSize(fontSize);
		chart.getAxes().getLeft().setTitleSize(fontSize);
		chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		chart.getAxes().getBottom().setTitleSize(fontSize);
		chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
		chart.getHeader().getFont().setSize(fontSize);
		chart.getAxes().getLeft().setMinimumOffset(40);
		mainBarSeries.getVertAxis().getLabels().getFont().setSize(fontSize);
		mainBarSeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

		return thisScreensView;

	}

	/**
	 * Advances the chart by one view: for the current viewIndex it clears all series, sets new
	 * header lines and axis title, creates the next series and then stores the next index. The
	 * four vector branches follow the same steps with a different title, peak value and packet
	 * type, and the last branch rebuilds the summary. Exceptions are logged, so a step that fails
	 * before the index is stored leaves viewIndex at its old value.
	 */
	public void handleChartClicked()
	{	
		try
		{
			if(viewIndex == 0)//Linear
			{
				chart.removeChartMouseListener(mouseListener);
				chart.removeAllSeries();

				// The creation time is wrapped in a Timestamp, the type that formatDate is given
				// here and in HistogramUpdate's per-point headers.
				nanoDate = new Timestamp(athleteUpdate.getCreatedDate().getTime());
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + dateString + "]";



				// The middle part of the header becomes the peak value for this view, rounded
				// half-up to three places.
				postHeader = " - Linear G-Force [" + analysis.round(analysis.getMaxLinearForce(),3,BigDecimal.ROUND_HALF_UP) + "]";
				subHeader = "Main"
						+ " - "
						+ "["
						+ "Linear Detail"
						+ "]"
						+ " - "	
						+ "Rotation Detail"
						+ " - "
						+ "Velocity Detail"
						+ " - "
						+ "Acceleration Detail";
				String[] headers = new String[]{
						preHeader 
						+ postHeader
						+ dateHeader,
						subHeader,
						SPACER
				};
				chart.getHeader().setLines(headers);




				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle().setLines(
						new String[] { 
								LINEAR_SPLINE,
								SPACER,
								SPACER});
				// This Vector3D is the chart's only series because removeAllSeries ran first, and
				// HistogramUpdate draws into chart.getSeries(0).
				vector3DReplaySeries = new Vector3D(chart.getChart());
				vector3DReplaySeries.setTitle("Linear Measurement in G-Force");
				vector3DReplaySeries.getMarks().setVisible(false);
				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				chart.getAxes().getLeft().setMinimumOffset(40);
				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				// The index is stored before the replay starts, so a click during the replay
				// advances to the rotation view.
				viewIndex = 1;

				// The previous replay is cancelled before a new one is built, so replays from
				// earlier views stop scheduling ticks on the shared executor.
				if(updater != null)
					updater.stopHistogram();

				// Order matters: the constructor builds the vectors and header lines,
				// paintFullChart draws the whole path at once, and startUpdating later clears it
				// and replays it point by point.
				updater = new HistogramUpdate(athleteUpdate, LINEAR_SPLINE, this);
				updater.paintFullChart();
				updater.startUpdating();				
			}


			else if(viewIndex == 1)//Rotation
			{
				// Rotation view: the same steps as the linear view, using the rotation axes and
				// the peak rotation; the mouse listener is already off.
				chart.removeAllSeries();


				nanoDate = new Timestamp(athleteUpdate.getCreatedDate().getTime());
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + dateString + "]";


				postHeader = " - Rotation in Radians [" + analysis.round(analysis.getMaxRotation(),3,BigDecimal.ROUND_HALF_UP) + "]";
				subHeader = "Main"
						+ " - "
						+ "Linear Detail"
						+ " - "	
						+ "["
						+ "Rotation Detail"
						+ "]"
						+ " - "
						+ "Velocity Detail"
						+ " - "
						+ "Acceleration Detail";
				String[] headers = new String[]{
						preHeader 
						+ postHeader
						+ dateHeader,
						subHeader,
						SPACER
				};
				chart.getHeader().setLines(headers);


				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle().setLines(
						new String[] {     
								ROTATION_SPLINE, 
								SPACER,
								SPACER});
				vector3DReplaySeries = new Vector3D(chart.getChart());
				vector3DReplaySeries.setTitle("Rotation Measurement in Radians");
				vector3DReplaySeries.getMarks().setVisible(false);
				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				chart.getAxes().getLeft().setMinimumOffset(40);
				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				viewIndex = 2;

				if(updater != null)
					updater.stopHistogram();

				updater = new HistogramUpdate(athleteUpdate, ROTATION_SPLINE, this);
				updater.paintFullChart();
				updater.startUpdating();				
			}


			else if(viewIndex == 2)//Velocity
			{
				// Angular velocity view, built the same way from the velocity axes.
				chart.removeAllSeries();

				nanoDate = new Timestamp(athleteUpdate.getCreatedDate().getTime());	
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + dateString + "]";


				postHeader = " - Velocity in RPS [" + analysis.round(analysis.getMaxAngularVelocity(),3,BigDecimal.ROUND_HALF_UP) + "]";
				subHeader = "Main"
						+ " - "
						+ "Linear Detail"
						+ " - "	
						+ "Rotation Detail"
						+ " - "
						+ "["
						+ "Velocity Detail"
						+ "]"
						+ " - "
						+ "Acceleration Detail";
				String[] headers = new String[]{
						preHeader 
						+ postHeader
						+ dateHeader,
						subHeader,
						SPACER
				};
				chart.getHeader().setLines(headers);


				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle().setLines(
						new String[] { 
								VELOCITY_SPLINE,
								SPACER,
								SPACER});
				vector3DReplaySeries = new Vector3D(chart.getChart());
				vector3DReplaySeries.setTitle("Angular Velocity Measurement in RPS");
				vector3DReplaySeries.getMarks().setVisible(false);
				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				chart.getAxes().getLeft().setMinimumOffset(40);
				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				viewIndex = 3;

				if(updater != null)
					updater.stopHistogram();

				updater = new HistogramUpdate(athleteUpdate, VELOCITY_SPLINE, this);
				updater.paintFullChart();
				updater.startUpdating();
			}

			else if(viewIndex == 3)//Acceleration
			{
				// Angular acceleration view, built the same way from the acceleration axes; the
				// header shows the peak acceleration value.
				chart.removeAllSeries();

				nanoDate = new Timestamp(athleteUpdate.getCreatedDate().getTime());	
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + dateString + "]";

				postHeader = " - Acceleration in RPS2 [" + analysis.round(analysis.getMaxAccelerationValue(),3,BigDecimal.ROUND_HALF_UP) + "]";
				subHeader = "Main"
						+ " - "
						+ "Linear Detail"
						+ " - "	
						+ "Rotation Detail"
						+ " - "
						+ "Velocity Detail"
						+ " - "
						+ "["
						+ "Acceleration Detail"
						+ "]";


				String[] headers = new String[]{
						preHeader 
						+ postHeader
						+ dateHeader,
						subHeader,
						SPACER
				};
				chart.getHeader().setLines(headers);

				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle().setLines(
						new String[] {     
								ACCELERATION_SPLINE, 
								SPACER,
								SPACER});
				vector3DReplaySeries = new Vector3D(chart.getChart());
				vector3DReplaySeries.setTitle("Angular Acceleration Measurement in RPS2");
				vector3DReplaySeries.getMarks().setVisible(false);
				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				chart.getAxes().getLeft().setMinimumOffset(40);
				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				viewIndex = 4;

				if(updater != null)
					updater.stopHistogram();

				updater = new HistogramUpdate(athleteUpdate, ACCELERATION_SPLINE, this);
				updater.paintFullChart();
				updater.startUpdating();

			}

			else if(viewIndex == 4)//Bar graph final
			{	
				// Back to the summary: the replay is stopped, the four bars and the mouse listener
				// are restored, and layout, fonts and headers are set up again as in onCreateView.
				chart.removeAllSeries();

				if(updater != null)
					updater.stopHistogram();

				mainBarSeries = new Bar3D(chart.getChart());
				chart.getAxes().getLeft().getTitle().setLines(
						new String[] {     
								"Impact Measurements", 
								SPACER,
								SPACER});
				String title = "Impact Summary by Measurement";

				mainBarSeries.setTitle(title);
				mainBarSeries.getMarks().setVisible(false);
				mainBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				mainBarSeries.add(analysis.getMaxLinearForce().doubleValue(),
						"Gs - Linear Force",
						TeamRosterManager.ATHLETE_COLORS[0]);
				mainBarSeries.add(analysis.getMaxRotation().doubleValue(),
						"Radians - Rotation",
						TeamRosterManager.ATHLETE_COLORS[1]);
				mainBarSeries.add(analysis.getMaxAngularVelocity().doubleValue(),
						"RPS - Angular Velocity",
						TeamRosterManager.ATHLETE_COLORS[2]);
				mainBarSeries.add(analysis.getTbiRiskAssessment().doubleValue(),
						"% - Risk Assessment",
						TeamRosterManager.ATHLETE_COLORS[3]);

				chart.addChartMouseListener(mouseListener);

				// A new ChartRotate is created over the chart with this fragment as its listener,
				// as in onCreateView.
				new ChartRotate(chart.getChart(), this);

				chart.getLegend().setVisible(true);					
				chart.setKeepScreenOn(true);

				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
					fontSize = 14;

				// Same font rule as onCreateView; fontSize already holds the value from earlier
				// passes, so 32 stays 32, while a small screen resets it to 14 and doubles it back
				// to 28.
				if(fontSize <= 16 && metrics.scaledDensity > 1)
				{
					fontSize *= 2;
				}

				chart.getAxes().getLeft().getTitle().setVisible(true);
				chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
				chart.getAspect().setView3D(true);
				chart.getAspect().setOrthogonal(false);

				altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();

				if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE)
				{
					chart.getAspect().setZoom(60);
					chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				}
				else
				{
					chart.getAspect().setZoom(70);
					chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}

				chart.getAspect().setRotation(340);	    
				chart.getAspect().setElevation(340);
				chart.getAspect().setPerspective(37);
				chart.getAspect().setChart3DPercent(90);

				// preHeader is rebuilt from scratch; here an athlete number of -1 adds no athlete
				// identity at all.
				preHeader = "Single Impact Detailed Report";
				if(athlete.getNumber() != -1)
				{
					preHeader = preHeader + " - " + athlete.getFirstName() + " " + athlete.getLastName();
				}			
				if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && 
						altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0)
				{
					preHeader = preHeader 
							+ " - " 
							+ altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}

				if(analysis != null)
					postHeader = " - Angular Resultant [" + analysis.round(analysis.getImpactAngularResultant(),3,BigDecimal.ROUND_HALF_UP) + "]";

				String tempHeader = preHeader + postHeader;

				if(analysis != null)
				{
					Date date = athleteUpdate.getCreatedDate();
					dateHeader = " - Date [" + date.toString() + "]";
					tempHeader += dateHeader;
				}		

				subHeader = "[Main]"					
						+ " - "
						+ "Linear Detail"
						+ " - "	
						+ "Rotation Detail"
						+ " - "
						+ "Velocity Detail"
						+ " - "
						+ "Acceleration Detail";
				String[] headers = new String[]{
						tempHeader,
						subHeader,
						SPACER
				};
				chart.getHeader().setLines(headers);

				chart.getAxes().getLeft().setMinimumOffset(40);
				chart.getLegend().getFont().setSize(fontSize);
				chart.getAxes().getLeft().setTitleSize(fontSize);
				chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
				chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
				chart.getHeader().getFont().setSize(fontSize);
				mainBarSeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				mainBarSeries.getHorizAxis().getLabels().getFont().setSize(fontSize);



				// Stored last, so the next click starts the linear view again.
				viewIndex = 0;
			}	
		}

		catch(Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Adds Save and Share items with ids Menu.FIRST + 39 and Menu.FIRST + 40, which
	 * onOptionsItemSelected matches.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, Menu.FIRST + 39, 0, Language.getString("Save")).setIcon(R.drawable.bt_save);
		menu.add(0, Menu.FIRST + 40, 0, Language.getString("Share")).setIcon(R.drawable.bt_share);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * When the device turns, zoom and legend placement are set as in onCreateView and the legend,
	 * axis and header fonts are resized by the same rule; an undefined orientation is treated like
	 * landscape.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:

			chart.getAspect().setZoom(60);
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
				fontSize = 14;

			// fontSize is a field, so a value already doubled above 16 stays as it is on later
			// turns; a small screen resets it to 14 and doubles it to 28 each time.
			if(fontSize <= 16 && metrics.scaledDensity > 1)
			{
				fontSize *= 2;
			}

			chart.getLegend().getFont().setSize(fontSize);

			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			chart.getHeader().getFont().setSize(fontSize);


			break;
		case Configuration.ORIENTATION_PORTRAIT:
			chart.getAspect().setZoom(70);
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			
			
			DisplayMetrics metricsP = new DisplayMetrics();
			WindowManager wmP = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wmP.getDefaultDisplay().getMetrics(metricsP);
			if(metricsP.widthPixels < 1000 && metricsP.heightPixels < 1000)
				fontSize = 14;

			if(fontSize <= 16 && metricsP.scaledDensity > 1)
			{
				fontSize *= 2;
			}

			chart.getLegend().getFont().setSize(fontSize);

			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			chart.getHeader().getFont().setSize(fontSize);
			
			break;
			
		case Configuration.ORIENTATION_UNDEFINED:
			
			chart.getAspect().setZoom(60);
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			DisplayMetrics metricsS = new DisplayMetrics();
			WindowManager wmS = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wmS.getDefaultDisplay().getMetrics(metricsS);
			if(metricsS.widthPixels < 1000 && metricsS.heightPixels < 1000)
				fontSize = 14;

			if(fontSize <= 16 && metricsS.scaledDensity > 1)
			{
				fontSize *= 2;
			}

			chart.getLegend().getFont().setSize(fontSize);

			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			chart.getHeader().getFont().setSize(fontSize);

			
			break;
		}

		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

	/**
	 * Save and Share are handled here and return true; ids Menu.FIRST + 50 and Menu.FIRST + 51 are
	 * consumed without action, and any other item goes to the parent class.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 39:
			doSave();
			break;

		case Menu.FIRST + 40:
			try {
				// Errors while writing the image are caught and shown inside the dialog callback,
				// not by this catch.
				doExport();
			} catch (IOException e) {
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}

			break;

		case Menu.FIRST + 50:
		case Menu.FIRST + 51:
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Shares the chart: asks for a file name, writes the chart image as a PNG in the chart folder,
	 * then offers it to other apps through an ACTION_SEND chooser.
	 */
	private void doExport() throws IOException {

		// The chart folder is created, if missing, before the dialog opens, so the later
		// FileOutputStream has a directory to write into.
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();

		// The suggested name ends with the current time in MMMddyyyy_hhmmss form, where hh is the
		// 12-hour clock with no AM/PM marker.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());	

		String text = "AlteNor_Impact_Detailed_Chart_" + dateString;

		inputText("Enter the chart filename below:", text, new InputClickListener() {
			@Override
			public void onClick(EditText input) {

				String text = input.getText().toString();

				Intent sendIntent;
				try {

					String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
					// The .png suffix is added unless the name already ends with it in any letter
					// case, so hit1 becomes hit1.png and hit1.PNG is kept.
					filename = checkFileExtension(filename, "png");

					sendIntent = new Intent(Intent.ACTION_SEND);

					FileOutputStream fos;

					// The image is rendered at the chart's current on-screen width and height, so
					// it shows whichever view is up when OK is pressed.
					Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());

					File file = new File(filename);
					fos = new FileOutputStream(file);
					try {
						image.save(fos);

						fos.flush();
					} finally {
						fos.close();
					}
	
					sendIntent.setType("image/png");
					// The chooser receives a file: URI built from the full path written above.
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));

					startActivity(Intent.createChooser(sendIntent, "Export"));
				} catch (Exception e) {
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}

			}
		});
	
	}

	/**
	 * Same as doExport without the sharing step: the chart is written as a PNG to the chart folder
	 * under the entered name, and an empty name saves nothing.
	 */
	private void doSave() {

		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();

		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());	

		String text = "AlteNor_Impact_Detailed_Chart_" + dateString;

		inputText("Enter the chart filename below:", text, new InputClickListener() {
			@Override
			public void onClick(EditText input) {

				String text = input.getText().toString();

				if(text.isEmpty()){
					return;
				}
				else
				{

					try {   
						String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
						filename = checkFileExtension(filename, "png");

						FileOutputStream fos;

						Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());

						File file = new File(filename);
						fos = new FileOutputStream(file);
						try {
							image.save(fos);

							fos.flush();
						} finally {
							// The stream is closed in finally, so a failed write still releases
							// the file.
							fos.close();
						}

					} catch (Exception e) {
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}
		});	
	}

	/**
	 * Callback for inputText; it receives the dialog's EditText so the caller reads the text only
	 * when OK is pressed.
	 */
	public interface InputClickListener {
		public void onClick(EditText input);
	}

	/**
	 * Shows a dialog with one text field prefilled with text; OK hands that field to onOk and
	 * Cancel just closes it. The call returns at once, so the work in onOk runs later, on the
	 * dialog's click.
	 */
	protected void inputText(String title, String text, final InputClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);
		builder.setMessage("");

		final EditText input = new EditText(getActivity());
		input.setText(text);
		builder.setView(input);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				onOk.onClick(input);
			}
		});

		builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.show();
	}

	/**
	 * Returns text with a dot and ext appended when hasExtension finds no such suffix.
	 */
	private String checkFileExtension(String text, String ext) {
		// image export
		if(!hasExtension(text, ext))
		{
			text += "." + ext;
		}
		return text;
	}

	/**
	 * Compares in upper case after trimming, so a name like a.Png with surrounding spaces counts
	 * as having png; only the trimmed copy is checked, and the path itself is not changed.
	 */
	private boolean hasExtension(String file, String ext) {
		return file.trim().toUpperCase().endsWith("." + ext.toUpperCase());
	}

	/**
	 * The fragment has stopped, stop the histogram replay.
	 */
	@Override
	public void onStop() {
		if(updater != null)
			updater.stopHistogram();
		super.onStop();
	}

	/**
	 * shutdownNow interrupts a running tick and drops pending ones; the executor rejects any later
	 * scheduling, so no replay can start on this fragment again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mExecutor.shutdownNow();
	}
	
	/**
	 * Holds one replay: the vector path for one measurement type, one header line per vector, and
	 * the replay cursor. Its counters are changed only inside runnables posted to the UI thread.
	 */
	class HistogramUpdate {

		/**
		 * Handle of the scheduled ticks, used by stopHistogram to cancel them; null until
		 * startUpdating runs.
		 */
		private ScheduledFuture updateHandle;
		/**
		 * The path to draw: a zero vector, the impact samples, then two zero vectors.
		 */
		private PVector[] pVectors;
		/**
		 * numberOfPoints counts the replay ticks that changed the chart; curveIndex is the end
		 * index in pVectors of the next segment to add.
		 */
		private int numberOfPoints = 0;
		private int curveIndex = 1;
		/**
		 * One header line per entry of pVectors, built by the constructor; entry numberOfPoints -
		 * 1 is shown on each replay tick.
		 */
		protected ArrayList<String> headerDates = new ArrayList<String>();
		private AthleteUpdate athleteUpdate;

		/**
		 * Builds pVectors for the given type, and the matching header lines, from the fragment's
		 * sorted packet list. Failures are logged and leave pVectors null and headerDates empty if
		 * they occur before those are filled.
		 */
		public HistogramUpdate(AthleteUpdate athleteUpdate, String type, Athlete_vectorreport chartHost) {

			this.athleteUpdate = athleteUpdate;

			try
			{

				//a list of exactly 38 packets is padded with an empty packet
				if(list.size() == 38)
					list.add(new BiometricAcceleration());

				// startIndex and endIndex bound the impact window in the packet list; each stays 0
				// when no sample crosses its threshold.
				int startIndex = 0;
				int endIndex = 0;
				double linear = 0.0;
				double samplePeriod = 0.0;

				//parse from beginning of data
				for(int i = 0; i< list.size();i++)
				{
					//packet types below 6 are sampled every 2.5 ms, the others every 1 ms
					BiometricAcceleration accel = list.get(i);
					// Linear magnitude is the Euclidean length of the x, y and z linear axes, e.g.
					// (3, 0, 4) gives 5.
					linear = StrictMath.sqrt(StrictMath.pow(accel.getLinearXAxis(),2)
							+ StrictMath.pow(accel.getLinearYAxis(),2)	
							+ StrictMath.pow(accel.getLinearZAxis(),2));

					if(accel.getPacketType() < 6)
					{
						samplePeriod = 0.0025;
					}
					else	
					{
						samplePeriod = 0.001;
					}

					if(samplePeriod == 0.001 && linear > 4.0)//gets the first sample that exceeds threshold of 4.0 Gs
					{
						// The window starts one sample before the first crossing when that
						// crossing is at index 2 or later: a crossing at 5 starts at 4, while a
						// crossing at 0 or 1 starts there.
						startIndex = i>1?i-1:i;
						break;
					}

					else if(samplePeriod >= 0.0025 && linear > 2.0)//gets the first sample that exceeds threshold of 2.0 Gs
						{
							startIndex = i>1?i-1:i;
							break;
						}
					}



					//parse from end of data, using the sample period of the last packet checked above
					for(int i = list.size() -1; i > -1; i--)
					{
						BiometricAcceleration accel = list.get(i);
						linear = StrictMath.sqrt(StrictMath.pow(accel.getLinearXAxis(),2)
								+ StrictMath.pow(accel.getLinearYAxis(),2)
								+ StrictMath.pow(accel.getLinearZAxis(),2));

						if(samplePeriod == 0.001 && linear > 4.0)//gets the last sample that exceeds threshold of 4.0 Gs
						{
							// endIndex is one before the last crossing, or 0 if that crossing is
							// at index 0: with 40 packets and the last crossing at 30, endIndex is
							// 29.
							endIndex = i>0?i-1:0;
							break;
						}
						
						else if(samplePeriod >= 0.0025 && linear > 2.0)//gets the last sample that exceeds threshold of 2.0 Gs
						{
							endIndex = i>0?i-1:0;
							break;
						}
					}

					// Example size: startIndex 4 and endIndex 29 give 26 samples plus the three
					// zero vectors, 29 vectors in all.
					ArrayList<PVector> tempArray = new ArrayList<PVector>();


					// The path opens at the origin, so the first segment runs from zero to the
					// first sample.
					PVector temp = new PVector();
					temp.add(0.0f, 0.0f, 0.0f);
					tempArray.add(temp);

					// The window includes endIndex. Only the branch whose constant equals type
					// fills the vector; any other type string adds the vector as PVector() left
					// it.
					for(int i = startIndex; i < endIndex + 1; i++)
					{
						PVector pvector = new PVector();

						if(type.equals(LINEAR_SPLINE))
						{
							BiometricAcceleration acc = list.get(i);
							pvector.add(acc.getLinearXAxis().floatValue(),
									acc.getLinearYAxis().floatValue(),
									acc.getLinearZAxis().floatValue());
						}

						else if(type.equals(ROTATION_SPLINE))
						{
							BiometricAcceleration acc = list.get(i);
							pvector.add(acc.getRotationXAxis().floatValue(),
									acc.getRotationYAxis().floatValue(),
									acc.getRotationZAxis().floatValue());
						}	

						else if(type.equals(VELOCITY_SPLINE))
						{
							BiometricAcceleration acc = list.get(i);
							pvector.add(acc.getVelocityXAxis().floatValue(),
									acc.getVelocityYAxis().floatValue(),
									acc.getVelocityZAxis().floatValue());
						}
						else if(type.equals(ACCELERATION_SPLINE))
						{
							BiometricAcceleration acc = list.get(i);
							pvector.add(acc.getAccelerationXAxis().floatValue(),
									acc.getAccelerationYAxis().floatValue(),
									acc.getAccelerationZAxis().floatValue());
						}	

						tempArray.add(pvector);
					}

					// Two zero vectors close the path, so the last sample is joined back to the
					// origin.
					temp = new PVector();
					temp.add(0.0f, 0.0f, 0.0f);
					tempArray.add(temp);

					temp = new PVector();
					temp.add(0.0f, 0.0f, 0.0f);
					tempArray.add(temp);

					// Copied into an array because the replay reads it by position.
					pVectors = new PVector[tempArray.size()];

					for(int i= 0; i < tempArray.size(); i++)
					{
						pVectors[i] = tempArray.get(i);
					}

					// A local Timestamp at the impact's creation time, advanced for each vector;
					// it shadows the fragment's nanoDate field.
					Timestamp nanoDate = new Timestamp(athleteUpdate.getCreatedDate().getTime());

					long nano = nanoDate.getNanos();
					// The duration is scaled by 1e9 and split evenly over the vectors, giving a
					// nanosecond step per header line. Example: a duration of 0.058 over 29
					// vectors gives about 2,000,000 ns, so successive headers advance by about 2
					// ms.
					int valueD = (int) (((float)athleteUpdate.getDuration() * 1000000000)/(float)tempArray.size());
					for(int i = 0; i < tempArray.size(); i++)
					{
						// Example: base nanos 990,000,000 with a step of 2,000,000 gives
						// 1,000,000,000 at i = 5, so the time moves to the next second with nanos
						// 0 and nano becomes -10,000,000; at i = 6 the value is 2,000,000.
						int newnano = valueD*i + (int)nano;
						// When the nanosecond field would pass one second, the time moves on to the
						// next whole second and the base nanos drop by one second.
						if(newnano > 999999999)
						{
							long time = nanoDate.getTime();
							nanoDate.setTime((time / 1000 + 1) * 1000);
							nano -= 1000000000;
							nanoDate.setNanos(newnano - 1000000000);
						}
						else
							nanoDate.setNanos(newnano);

						// Writes the fragment's dateHeader field as it goes, so it holds the last
						// point's date when the constructor ends.
						String dateString = formatDate(nanoDate);
						dateHeader = " - Date [" + dateString + "]";

						String tempHeader = preHeader + postHeader + dateHeader;
						// headerDates ends with exactly as many lines as pVectors has vectors.
						headerDates.add(tempHeader);
					}
				}
			catch(Exception e)
			{
				altenor_appDelegate.writeException(e);
			}
		}

		/**
		 * Cancels the scheduled ticks with interruption; it does nothing before startUpdating has
		 * run or when the ticks are already cancelled.
		 */
		public void stopHistogram() {
			if(updateHandle != null && !updateHandle.isCancelled())
				updateHandle.cancel(true);	
		}

		//Replays the vectors one segment at a time
		public void startUpdating() {
			// Schedules the replay: after 2 seconds, and then 250 ms after each tick finishes, a
			// tick posts a one-time runnable to the UI thread that changes the chart.
			Runnable updateRunnable = new Runnable() {

				@Override
				public void run() {
					/* Chart changes are posted to the UI thread */
					Runnable oneTime = new Runnable() {

						@Override
						public void run() {
							try
							{
								// Auto repaint is off while the series and header change and is
								// turned back on afterward, with postInvalidate asking for one
								// redraw.
								chart.setAutoRepaint(false);

								// First tick: the full path drawn by paintFullChart is cleared, so
								// the replay starts from an empty series.
								if(numberOfPoints == 0)
								{						
									Vector3D vector3DLinearSeries =(Vector3D) chart.getSeries(0);
									vector3DLinearSeries.clear();
									numberOfPoints ++;
								}
								// Add new points while there are any					
								else if(numberOfPoints < pVectors.length)
								{

									// On tick n (numberOfPoints = n) the code shows header line n
									// - 1 and adds the segment from pVectors[n - 1] to
									// pVectors[n]; curveIndex equals numberOfPoints here. With 29
									// vectors, ticks 1 to 28 add the 28 segments.
									String[] headers = new String[]{
											headerDates.get(numberOfPoints-1),
											subHeader,
											SPACER,
											SPACER 
									};

									chart.getHeader().setLines(headers);

									Vector3D vector3DLinearSeries =(Vector3D) chart.getSeries(0);
									PVector pvA = pVectors[curveIndex - 1];
									PVector pvB = pVectors[curveIndex++];
									vector3DLinearSeries.add(pvA.x ,pvA.y, pvA.z, pvB.x, pvB.y, pvB.z);
									vector3DLinearSeries.repaint();
									numberOfPoints ++;
								}
								else
								{
									// Once every segment is added, the replay stops itself through
									// the fragment's updater field.
									updater.stopHistogram();
								}

								chart.setAutoRepaint(true);
								chart.postInvalidate();	
							}

							catch(Exception e)
							{
								altenor_appDelegate.writeException(e);
							}
							catch(Error e1)
							{
								altenor_appDelegate.writeError(e1);
							}
						}
					};

					getActivity().runOnUiThread(oneTime);

				}
			};

			updateHandle = mExecutor.scheduleWithFixedDelay(updateRunnable, 2000, 250, TimeUnit.MILLISECONDS);

		}

		/**
		 * Draws the whole path at once with the first header line, so the vector view is complete
		 * during the 2-second wait before the replay starts. It draws into series 0, which is the
		 * Vector3D created just before this replay.
		 */
		public void paintFullChart()
		{
			chart.setAutoRepaint(false);

			String[] headers = new String[]{
					headerDates.get(0),
					subHeader,
					SPACER,
					SPACER 
			};

			chart.getHeader().setLines(headers);

			Vector3D vector3DLinearSeries =(Vector3D) chart.getSeries(0);

			// Each consecutive pair of vectors becomes one segment, so n vectors give n - 1
			// segments.
			for(int i = 1; i < pVectors.length; i++)
			{
				PVector pvA = pVectors[i-1];
				PVector pvB = pVectors[i];
				vector3DLinearSeries.add(pvA.x ,pvA.y, pvA.z, pvB.x, pvB.y, pvB.z);

			}	

			vector3DLinearSeries.repaint();

			chart.setAutoRepaint(true);
		}


	}


	/**
	 * Click callback from ChartRotateListener: a click inside the header or subheader opens the
	 * detail report for the current view, and any other click advances the view.
	 */
	@Override
	public void chartClicked(FrameworkMouseEvent e) {
		if(chart.getHeader().getShapeBounds().contains(e.getPoint()) ||
				chart.getSubHeader().getShapeBounds().contains(e.getPoint())) {

			// viewIndex 0 (summary) maps to the linear report, as in titleClicked.
			if(viewIndex == 0 || viewIndex == 1){
				showReportDetail("linear", athleteUpdate);
			}

			else if(viewIndex == 2){
				showReportDetail("rotation", athleteUpdate);
			}
			else if(viewIndex == 3){
				showReportDetail("velocity", athleteUpdate);
			}
			else if(viewIndex == 4){
				showReportDetail("acceleration", athleteUpdate);	    
			}


		} else {
			handleChartClicked();			
		}
	}
}
