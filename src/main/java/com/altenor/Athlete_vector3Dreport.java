/*
 * Shows one athlete impact as a 3D chart inside a fragment: first a four-bar summary of the impact
 * analysis, then, one per tap, detail views that draw and replay a 3D curve through the sorted
 * acceleration samples for linear force, rotation, angular velocity and angular acceleration.
 * onCreateView loads the analysis and samples through the app delegate's database manager and
 * builds the summary. handleChartClicked steps viewIndex through 0 to 4 and back, creating a
 * Vector3DReplay series and a HistogramUpdate for each detail view. HistogramUpdate turns the
 * samples into a 640-point Bezier curve with one header string per point, paints the whole curve,
 * then clears it and adds one segment per tick from the single-thread executor, posting each step
 * to the UI thread. The header strings are shared fields, so they must be set before a
 * HistogramUpdate is built; Save and Share menu items write the chart as a PNG.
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
import com.altenor.math.BezierSpline;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.ChartRotate;
import com.altenor.util.ChartRotateListener;
import com.altenor.util.TeamRosterManager;
import com.altenor.util.Vector3DReplay;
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
 * Fragment that owns the chart, the click-driven view state and the animation executor; it is
 * passed to ChartRotate as the listener, and its chartClicked override also switches views or
 * opens reports.
 */
public class Athlete_vector3Dreport extends BT_fragment implements ChartRotateListener {

	public static final String SERIES_0 = "Series 0";
	/**
	 * These four labels are both the left-axis title of a detail view and the type key
	 * HistogramUpdate compares with equals to pick which sample axes feed the curve, so renaming
	 * one changes both uses.
	 */
	public static final String LINEAR_SPLINE = "Linear G-Force Measurements";
	public static final String ROTATION_SPLINE = "Rotation Measurements";
	public static final String VELOCITY_SPLINE = "Angular Velocity Measurements";
	public static final String ACCELERATION_SPLINE = "Angular Acceleration Measurements";

	/**
	 * Shared formatter for the whole-second part of a date; formatDate appends the nanoseconds
	 * itself because this pattern has no sub-second field.
	 */
	protected static SimpleDateFormat df = new SimpleDateFormat(
			"EEE, MMM dd, yyyy zzz HH:mm:ss", Locale.getDefault());
	
	public TChart chart;
	public Device device;
	private AthleteUpdate athleteUpdate;
	private BiometricImpactAnalysis analysis;
	/**
	 * Which view is showing: 0 is the bar summary, 1 linear, 2 rotation, 3 velocity, 4
	 * acceleration. handleChartClicked advances it by one and wraps 4 back to 0; title and header
	 * clicks read it to pick the detail report.
	 */
	private int viewIndex = 0;
	/**
	 * Base font size for legend, axes and header; starts at 16, may drop to 14 on small screens
	 * and doubles on dense ones, and keeps its result between calls because the doubling only
	 * fires while it is 16 or less.
	 */
	private int fontSize = 16;
	/**
	 * Header pieces joined as preHeader + postHeader + dateHeader into the first header line;
	 * HistogramUpdate reads preHeader and postHeader and overwrites dateHeader while building its
	 * per-frame headers.
	 */
	private String preHeader = null;
	private String postHeader = null;
	private String subHeader = null;
	private String dateHeader = null;
	private Athlete athlete;
	private ArrayList<BiometricAcceleration> list;
	/**
	 * Current detail-view animation, or null; it is stopped before being replaced, on leaving the
	 * detail views and in onStop, and it sets this field to null when a replay ends.
	 */
	private HistogramUpdate updater;
	private long timeLong = 0l;
	private Timestamp nanoDate = null;
	private Vector3DReplay vector3DReplaySeries;
	private Series mainBarSeries;
	private ChartMouseListener mouseListener;
	/**
	 * One thread runs all scheduled replay ticks, and each tick only posts work to the UI thread;
	 * it is shut down in onDestroy, after which no new replay can be scheduled.
	 */
	private final ScheduledExecutorService mExecutor = Executors
			.newScheduledThreadPool(1);
	/**
	 * Nine zeros used by format to left-pad nanosecond values, so format can pad to at most nine
	 * digits.
	 */
	private static final String PADDING = "000000000";
	/**
	 * Long blank line appended as the last line of headers and axis titles.
	 */
	private static final String SPACER = "                                                                                                  ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View thisScreensView = inflater.inflate(R.layout.athlete_vector3d_report,
				container, false);
		
		// The athlete update comes from the current menu item held by the root app; when it is
		// null, nothing is loaded and the block below is skipped.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		this.athleteUpdate = item.getAthleteUpdate();
		
		
		if(this.athleteUpdate != null) {
		
			// An exception anywhere in the load or chart build is logged, and the method then
			// carries on with the shared settings below.
			try {
				this.athlete = this.athleteUpdate.getAthlete();
				
				// Each index array holds two values passed as a pair to the database lookup
				// together with the uploaded flag, once for the impact analysis and once for the
				// acceleration samples.
				int[] indexes = this.athleteUpdate.getAnalysisIndexes();
				this.analysis = altenor_appDelegate
				.getDatabaseTaskService().getDatabaseAccessManager()
				.getBiometricImpactAnalysisFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
				
				indexes = this.athleteUpdate.getAccelIndexes();
				this.list = altenor_appDelegate
					.getDatabaseTaskService().getDatabaseAccessManager()
					.getBiometricAccelerationsFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
				// Samples are sorted by their natural ordering because HistogramUpdate takes them
				// by position as the control points of the curve.
				Collections.sort(list);
				
				LinearLayout linearLayout = (LinearLayout) thisScreensView
				.findViewById(R.id.LinearLayoutR);
		
		/**** get the data and format the data then render the graph ****/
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
		// Summary view: a single Bar3D series with four bars (maximum linear force, maximum
		// rotation, maximum angular velocity and risk assessment), coloured from the first four
		// ATHLETE_COLORS entries; handleChartClicked rebuilds the same series on returning to view
		// 0.
		mainBarSeries = new Bar3D(chart.getChart());
		chart.getAxes().getLeft().getTitle()
				.setLines(new String[] { "Impact Measurements", SPACER });
		chart.getAxes().getBottom().getTitle()
				.setLines(new String[] { "Impact Measurements", SPACER });
		String title = "Impact Summary by Measurement";
		mainBarSeries.setTitle(title);

		mainBarSeries.getMarks().setVisible(false);
		mainBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);

		mainBarSeries.add(this.analysis.getMaxLinearForce().doubleValue(),
				"Gs - Linear Force", TeamRosterManager.ATHLETE_COLORS[0]);
		mainBarSeries.add(this.analysis.getMaxRotation().doubleValue(), "Radians - Rotation",
				TeamRosterManager.ATHLETE_COLORS[1]);
		mainBarSeries.add(this.analysis.getMaxAngularVelocity().doubleValue(),
				"RPS - Angular Velocity", TeamRosterManager.ATHLETE_COLORS[2]);
		mainBarSeries.add(this.analysis.getTbiRiskAssessment().doubleValue(),
				"% - Risk Assessment", TeamRosterManager.ATHLETE_COLORS[3]);
		/**** click listener here ****/
		mouseListener = new ChartMouseListener() {

			// A title click opens the detail report for the current view; views 0 and 1 both map
			// to linear, and views 2 to 4 map to rotation, velocity and acceleration.
			@Override
			public void titleClicked(ChartMouseEvent event) {

				if (Athlete_vector3Dreport.this.viewIndex == 0 || Athlete_vector3Dreport.this.viewIndex == 1) {
					Athlete_vector3Dreport.this.showReportDetail("linear", athleteUpdate);
				} else if (Athlete_vector3Dreport.this.viewIndex == 2) {
					Athlete_vector3Dreport.this.showReportDetail("rotation", athleteUpdate);
				} else if (Athlete_vector3Dreport.this.viewIndex == 3) {
					Athlete_vector3Dreport.this.showReportDetail("velocity", athleteUpdate);
				} else if (Athlete_vector3Dreport.this.viewIndex == 4) {
					Athlete_vector3Dreport.this.showReportDetail("acceleration", athleteUpdate);
				}

			}

			// Clicks on the legend, background and axes all advance to the next view through
			// handleChartClicked.
			@Override
			public void legendClicked(ChartMouseEvent event) {
				
				Athlete_vector3Dreport.this.handleChartClicked();
				
			}

			@Override
			public void backgroundClicked(ChartMouseEvent event) {
				Athlete_vector3Dreport.this.handleChartClicked();

			}

			@Override
			public void axesClicked(ChartMouseEvent event) {
				Athlete_vector3Dreport.this.handleChartClicked();

			}

		};
		// This listener is removed when leaving the summary and added back on returning to it, so
		// it only reacts while view 0 is showing.
		chart.addChartMouseListener(mouseListener);
		// The ChartRotate instance is not stored; it reports back to this fragment as its
		// listener.
		new ChartRotate(chart.getChart(), this);

		} catch(Exception e) {
			
			altenor_appDelegate.writeException(e);
		}
		
		}
		// These settings run after the try block whatever the load outcome.
		chart.getLegend().setVisible(true);
		chart.setKeepScreenOn(true); 

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);

		// Both dimensions must be under 1000 pixels to count as small; for example 800x600 gives
		// 14, while 720x1280 keeps 16.
		if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
			this.fontSize = 14;
		}

		// Doubling applies only while fontSize is 16 or less, so a dense screen ends at 28 if
		// small or 32 otherwise, and a later call does not double it again.
		if (fontSize <= 16 && metrics.scaledDensity > 1) {
			fontSize = fontSize * 2;
		}
 
		chart.getAxes().getLeft().getTitle().setVisible(true);
		chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
		chart.getAspect().setView3D(true);
		chart.getAspect().setOrthogonal(false);

		altenor_appDelegate.rootApp.getRootDevice()
				.updateDeviceSize();

		// Orientation at creation chooses zoom and legend side: landscape gets zoom 60 and a right
		// legend, anything else zoom 70 and a bottom legend; onConfigurationChanged applies the
		// same pairs later.
		if (altenor_appDelegate
				.getAppDelegate()
				.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			chart.getAspect().setZoom(60);// varies to fill window
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
		} else {
			chart.getAspect().setZoom(70);// varies to fill window
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
		}

		// Fixed 3D camera of rotation and elevation 340, perspective 37 and 90 percent depth;
		// handleChartClicked repeats these when returning to the summary.
		chart.getAspect().setRotation(340);
		chart.getAspect().setElevation(340);
		chart.getAspect().setPerspective(37);
		chart.getAspect().setChart3DPercent(90);

		preHeader = "Single Impact 3D Report";
		// An athlete number of -1 makes the header show the serial number instead of the name.
		if (athlete.getNumber().intValue() != -1) {
			preHeader = preHeader + " - " + athlete.getFirstName() + " " + athlete.getLastName();
		} else {
			preHeader = preHeader + " - Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
		}
		// The default team name is appended only when it is non-null and non-empty.
		if (altenor_appDelegate.getTeamRoster().getDefaultTeam()
				.getTeamName() != null
				&& altenor_appDelegate.getTeamRoster().getDefaultTeam()
						.getTeamName().length() > 0) {
			preHeader = preHeader
					+ " - "
					+ altenor_appDelegate.getTeamRoster().getDefaultTeam()
							.getTeamName();
		}

		// On the summary, postHeader shows the impact angular resultant rounded half-up to three
		// decimals; for example 12.3456 shows as 12.346.
		if (this.analysis != null) {
			postHeader = " - Angular Resultant ["
					+ this.analysis
							.round(this.analysis.getImpactAngularResultant(), 3,
									BigDecimal.ROUND_HALF_UP) + "]";
		}
		String tempHeader = preHeader + postHeader;

		if (this.analysis != null) {

			// The summary date comes from Date.toString on the created date, not from formatDate,
			// so it carries no nanosecond part.
			Date date = athleteUpdate.getCreatedDate();

			dateHeader = " - Date [" +
					date.toString() + "]";
			tempHeader = tempHeader + dateHeader;
		}

		// The second header line lists the five views with the current one in brackets; each
		// branch of handleChartClicked moves the brackets.
		subHeader = "[Main] - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail";
		
		String[] headers = {tempHeader, Athlete_vector3Dreport.this.subHeader, SPACER};				
		chart.getHeader().setLines(headers);

		chart.getAxes().getLeft().setMinimumOffset(40);

		// change font sizes for chart elements here
		chart.getLegend().getFont().setSize(fontSize);
		
		chart.getAxes().getLeft().setTitleSize(fontSize);
		chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
		chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
		chart.getAxes().getBottom().setTitleSize(fontSize);
		chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
		chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);

		chart.getHeader().getFont().setSize(fontSize);

		mainBarSeries.getVertAxis().getLabels().getFont().setSize(fontSize);
		mainBarSeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

		return (thisScreensView);

	}

	/**
	 * Advances the chart to the next view in the cycle 0, 1, 2, 3, 4, 0. Each detail branch clears
	 * the series, builds its header, adds a fresh Vector3DReplay, stops any running animation and
	 * starts a new HistogramUpdate for its measurement type. The last branch stops the animation
	 * and rebuilds the bar summary. Any exception is logged, and the view index is then left at
	 * whatever value it had reached.
	 */
	public void handleChartClicked() {
		try {

			if(this.viewIndex == 0) {
				
				/**** switch chart here ****/
				chart.removeChartMouseListener(mouseListener);
				// removeAllSeries must run before the new Vector3DReplay is added, so that the new
				// series becomes series 0, which HistogramUpdate reads with chart.getSeries(0).
				chart.removeAllSeries();

				// This date header is shown only until paintFullChart replaces the first line with
				// the first per-frame header.
				nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + 
						dateString + "]";
					 
					// postHeader is set before HistogramUpdate is built because its constructor
					// bakes preHeader + postHeader into all 640 per-frame headers.
					postHeader = " - Linear G-Force [" + this.analysis.round(this.analysis.getMaxLinearForce(), 3,
									BigDecimal.ROUND_HALF_UP) + "]";
					subHeader = "Main - [Linear Detail] - Rotation Detail - Velocity Detail - Acceleration Detail";
				
				String[] headers = {preHeader + postHeader + dateHeader, subHeader, SPACER};
				chart.getHeader().setLines(headers);

				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle()
				.setLines(new String[] { Athlete_vector3Dreport.LINEAR_SPLINE, SPACER });


				vector3DReplaySeries = new Vector3DReplay(chart.getChart());
				vector3DReplaySeries.setTitle("Linear Measurement in G-Force");

				vector3DReplaySeries.getMarks().setVisible(false);
				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				
				chart.getAxes().getLeft().setMinimumOffset(40);

				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				this.viewIndex = 1;

				// The previous animation is cancelled first so its ticks stop adding segments to
				// the new series.
				if (updater != null) {
					updater.stopHistogram();
				}

				/**** Do your background task with our time interval ****/
				updater = new HistogramUpdate(this.athleteUpdate, LINEAR_SPLINE, this);
				// paintFullChart draws the whole curve at once; startUpdating then waits two
				// seconds, clears the series and replays the curve segment by segment.
				updater.paintFullChart();
				updater.startUpdating();
			}
			else if(this.viewIndex == 1) {

				/**** switch chart here ****/
				chart.removeAllSeries();
				
				nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + 
						dateString + "]";
				
					// Same steps as the linear branch, using the rotation maximum, label and type.
					postHeader = " - Rotation in Radians [" + this.analysis.round(this.analysis.getMaxRotation(), 3,
									BigDecimal.ROUND_HALF_UP) + "]";
					subHeader = "Main - Linear Detail - [Rotation Detail] - Velocity Detail - Acceleration Detail";
				
				String[] headers = {preHeader + postHeader + dateHeader, subHeader, SPACER};

				chart.getHeader().setLines(headers);

				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle()
				.setLines(new String[] {  Athlete_vector3Dreport.ROTATION_SPLINE, SPACER });


				vector3DReplaySeries = new Vector3DReplay(chart.getChart());
				vector3DReplaySeries.setTitle("Rotation Measurement in Radians");

				vector3DReplaySeries.getMarks().setVisible(false);

				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);

				chart.getAxes().getLeft().setMinimumOffset(40);

				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				this.viewIndex = 2;
				if (updater != null) {
					updater.stopHistogram();
				}

				/**** Do your background task with our time interval ****/
				updater = new HistogramUpdate(this.athleteUpdate, ROTATION_SPLINE, this);
				updater.paintFullChart();
				updater.startUpdating();
			} 
			else if (this.viewIndex == 2) {
				/**** switch chart here ****/
				chart.removeAllSeries();
				nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + 
						dateString + "]";
				
					postHeader = " - Velocity in RPS [" + this.analysis.round(this.analysis.getMaxAngularVelocity(), 3,
									BigDecimal.ROUND_HALF_UP) + "]";
					subHeader = "Main - Linear Detail - Rotation Detail - [Velocity Detail] - Acceleration Detail";
				
				String[] headers = {preHeader + postHeader + dateHeader, subHeader, SPACER};
		

				chart.getHeader().setLines(headers);

				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle()
				.setLines(new String[] { VELOCITY_SPLINE, SPACER });


				vector3DReplaySeries = new Vector3DReplay(chart.getChart());
				vector3DReplaySeries.setTitle("Angular Velocity Measurement in RPS");

				vector3DReplaySeries.getMarks().setVisible(false);
				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);

				chart.getAxes().getLeft().setMinimumOffset(40);

				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				this.viewIndex = 3;
				if (updater != null) {
					updater.stopHistogram();
				}

				/**** Do your background task with our time interval ****/
				updater = new HistogramUpdate(this.athleteUpdate, VELOCITY_SPLINE,
						this);
				updater.paintFullChart();
				updater.startUpdating();
			} 
			else if (this.viewIndex == 3) {

				/**** switch chart here ****/
				chart.removeAllSeries();
				nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(nanoDate);
				dateHeader = " - Date [" + 
						dateString + "]";
				
					// The acceleration header uses getMaxAccelerationValue; the bar summary has no
					// acceleration bar.
					postHeader = " - Acceleration in RPS2 ["
							+ this.analysis.round(
									this.analysis.getMaxAccelerationValue(), 3,
									BigDecimal.ROUND_HALF_UP) + "]";
					subHeader = "Main - Linear Detail - Rotation Detail - Velocity Detail - [Acceleration Detail]";
					
				
				String[] headers = {preHeader + postHeader + dateHeader, subHeader, SPACER};

				chart.getHeader().setLines(headers);

				chart.getLegend().setVisible(false);
				chart.getAxes().getLeft().getTitle()
				.setLines(new String[] { ACCELERATION_SPLINE, SPACER });

				vector3DReplaySeries = new Vector3DReplay(chart.getChart());
				vector3DReplaySeries.setTitle("Angular Acceleration Measurement in RPS2");

				vector3DReplaySeries.getMarks().setVisible(false);

				vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);

				chart.getAxes().getLeft().setMinimumOffset(40);

				vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(fontSize);

				this.viewIndex = 4;
				if (updater != null) {
					updater.stopHistogram();
				}

				/**** Do your background task with our time interval ****/
				updater = new HistogramUpdate(this.athleteUpdate, ACCELERATION_SPLINE,
						this);
				updater.paintFullChart();
				updater.startUpdating();
			} else if (this.viewIndex == 4) {

				/**** switch chart here ****/
				chart.removeAllSeries();
				// Leaving the last detail view stops the animation; the updater field keeps the
				// stopped object until a new one replaces it.
				if (updater != null) {
					updater.stopHistogram();
				}

				mainBarSeries = new Bar3D(chart.getChart());
				chart.getAxes().getLeft().getTitle()
						.setLines(new String[] { "Impact Measurements", SPACER });
				chart.getAxes().getBottom().getTitle()
						.setLines(new String[] { "Impact Measurements", SPACER });
				String title = "Impact Summary by Measurement";
				mainBarSeries.setTitle(title);

				mainBarSeries.getMarks().setVisible(false);
				mainBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);

				mainBarSeries.add(this.analysis.getMaxLinearForce().doubleValue(),
						"Gs - Linear Force", TeamRosterManager.ATHLETE_COLORS[0]);
				mainBarSeries.add(this.analysis.getMaxRotation().doubleValue(),
						"Radians - Rotation", TeamRosterManager.ATHLETE_COLORS[1]);
				mainBarSeries.add(this.analysis.getMaxAngularVelocity().doubleValue(),
						"RPS - Angular Velocity", TeamRosterManager.ATHLETE_COLORS[2]);
				mainBarSeries.add(this.analysis.getTbiRiskAssessment().doubleValue(),
						"% - Risk Assessment", TeamRosterManager.ATHLETE_COLORS[3]);

				// The mouse listener removed on leaving view 0 is re-added here, and a new
				// ChartRotate is attached on every return to the summary.
				chart.addChartMouseListener(mouseListener);
				new ChartRotate(chart.getChart(), this);
				chart.getLegend().setVisible(true);
				chart.setKeepScreenOn(true); 

				DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
						metrics);

				if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					this.fontSize = 14;
				}

				if (fontSize <= 16 && metrics.scaledDensity > 1) {
					fontSize = fontSize * 2;
				}

			 
				chart.getAxes().getLeft().getTitle().setVisible(true);
				chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
				chart.getAspect().setView3D(true);
				chart.getAspect().setOrthogonal(false);

				altenor_appDelegate.rootApp.getRootDevice()
						.updateDeviceSize();

				if (altenor_appDelegate
						.getAppDelegate()
						.getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					chart.getAspect().setZoom(60);// varies to fill window
					chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				} else {
					chart.getAspect().setZoom(70);// varies to fill window
					chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}

				chart.getAspect().setRotation(340);
				chart.getAspect().setElevation(340);
				chart.getAspect().setPerspective(37);
				chart.getAspect().setChart3DPercent(90);

				preHeader = "Single Impact 3D Report";
				if (athlete.getNumber().intValue() != -1) {
					preHeader = preHeader + " - " + athlete.getFirstName() + " " + athlete.getLastName();
				}
				if (altenor_appDelegate.getTeamRoster().getDefaultTeam()
						.getTeamName() != null
						&& altenor_appDelegate.getTeamRoster().getDefaultTeam()
								.getTeamName().length() > 0) {
					preHeader = preHeader
							+ " - "
							+ altenor_appDelegate.getTeamRoster().getDefaultTeam()
									.getTeamName();
				}

				if (this.analysis != null) {
					postHeader = " - Angular Resultant ["
							+ this.analysis
									.round(this.analysis.getImpactAngularResultant(),
											3, BigDecimal.ROUND_HALF_UP) + "]";
				}
				String tempHeader = preHeader + postHeader;

				if (this.analysis != null) {

					Date date = athleteUpdate.getCreatedDate();

					dateHeader = " - Date [" + 
							date.toString() + "]";
					tempHeader = tempHeader + dateHeader;
				}

				subHeader = "[Main] - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail";
				
				String[] headers = {tempHeader, subHeader, SPACER};				
				chart.getHeader().setLines(headers);
				chart.getAxes().getBottom().setIncrement(1);

				chart.getAxes().getLeft().setMinimumOffset(40);

				chart.getLegend().getFont().setSize(fontSize);
				chart.getAxes().getLeft().setTitleSize(fontSize);
				chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
				chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

				chart.getHeader().getFont().setSize(fontSize);

				mainBarSeries.getVertAxis().getLabels().getFont().setSize(fontSize);
				
				mainBarSeries.getHorizAxis().getLabels().getFont().setSize(fontSize);
				

				// Set last, so an exception while rebuilding leaves the index at 4 and the next
				// click runs the rebuild again.
				this.viewIndex = 0;

			}
			
		} catch (Exception e) {

			altenor_appDelegate.writeException(e);
		}
		
	}
	
	/**
	 * Adds Save (id 40) and Share (id 41), which onOptionsItemSelected routes to doSave and
	 * doExport.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int id = 0;
		
		id = 40;
				
			menu.add(0, id, 0, Language.getString("Save")).setIcon(
					R.drawable.bt_save);
			
			
		id = 41;
		
		
			menu.add(0, id, 0, Language.getString("Share")).setIcon(
					R.drawable.bt_share);
		
		super.onCreateOptionsMenu(menu, inflater);
		

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Each orientation re-reads the display metrics and reapplies fontSize to legend, axes and
		// header; an undefined orientation gets the landscape zoom and right legend.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_UNDEFINED:

			chart.getAspect().setZoom(60);// varies to fill window
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
					metrics);

			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				this.fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = fontSize * 2;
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
			
			chart.getAspect().setZoom(70);// varies to fill window
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			
			metrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
					metrics);

			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				this.fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = fontSize * 2;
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
		case Configuration.ORIENTATION_LANDSCAPE:
			
			chart.getAspect().setZoom(60);// varies to fill window
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			
			metrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
					metrics);

			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				this.fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = fontSize * 2;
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
			
		default:
			break;

		}
		
		// Runs for every orientation, including the ones the switch ignores.
		altenor_appDelegate.rootApp.getRootDevice()
				.updateDeviceSize();
	}
	 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Ids 51 and 52 are consumed with no action; all other ids go to the superclass.
		switch (item.getItemId()) {
		
		case 40: {
			doSave();
			break;
		}
		case 41:{
			try {
				// doExport only opens the filename dialog, so this catch covers errors raised
				// before the dialog; failures inside the dialog callback are reported by that
				// callback's own catch.
				doExport();
			} catch (IOException e) {
				altenor_appDelegate.getAppDelegate().showToast(
						"Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;
		}
		case 51: {
			break;
		}
		case 52: {
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * Creates the chart folder if needed and offers a timestamped default name; on OK it writes
	 * the chart as a PNG and offers the file to other apps through a share chooser.
	 */
	private void doExport() throws IOException {

		File ExtPath = new File(altenor_appDelegate.getAppDelegate().
				getChartFileLocation());
		ExtPath.mkdirs();

		// The default name is the fixed prefix plus the current local time in this pattern, and
		// the user can edit it in the dialog.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());

		final String text = "AlteNor_Impact_3D_Chart_"+ dateString;
 
		inputText("Enter the chart filename below:", text, new InputClickListener() {
			@Override
			public void onClick(EditText input) {
				String text = input.getText().toString();

				try {
					
					String filename = altenor_appDelegate.getAppDelegate().
					getChartFileLocation() + File.separator + text;
					// A .png extension is appended unless the name already ends with it, ignoring
					// case.
					filename = checkFileExtension(filename, "png");

					Intent sendIntent = new Intent(Intent.ACTION_SEND);

					// The image is rendered at the chart's current on-screen width and height.
					Image image = chart.getExport().getImage()
							.image(chart.getWidth(), chart.getHeight());

					File file = new File(filename);
					FileOutputStream stream = new FileOutputStream(file);

					// The stream is closed in finally, so a failed write still releases the file.
					try {
						image.save(stream);
						stream.flush();
					} finally {
						stream.close();
					}

					sendIntent.setType("image/png");
					sendIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + filename));
					startActivity(Intent.createChooser(sendIntent, "Export"));
				} catch (Exception e) {
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});

	}

	/**
	 * Same dialog and PNG writing as doExport without the share step; an empty name writes
	 * nothing.
	 */
	private void doSave() {

		File ExtPath = new File(altenor_appDelegate.getAppDelegate().
				getChartFileLocation());
		ExtPath.mkdirs();

		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());

		final String text = "AlteNor_Impact_3D_Chart_"+ dateString;

		inputText("Enter the chart filename below:", text, new InputClickListener() {
			@Override
			public void onClick(EditText input) {
				String text = input.getText().toString();

				if (!text.equals("")) {
 
					try {

						String filename = altenor_appDelegate.getAppDelegate()
								.getChartFileLocation() + File.separator + text;
						filename = checkFileExtension(filename, "png");

						Image image = chart.getExport().getImage()
								.image(chart.getWidth(), chart.getHeight());

						File file = new File(filename);
						FileOutputStream stream = new FileOutputStream(file);

						try {
							image.save(stream);
							stream.flush();
						} finally {
							stream.close();
						}

					} catch (Exception e) {
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}

		});

	}
	
	/**
	 * Shows a dialog with an EditText prefilled with text; OK hands that EditText to onOk, and
	 * Cancel only closes the dialog. The call returns as soon as the dialog is shown, so callers
	 * act only inside onOk.
	 */
	protected void inputText(String title, String text,
			final InputClickListener onOk) {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title);
		alert.setMessage("");

		final EditText input = new EditText(getActivity());
		
		input.setText(text);

		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						onOk.onClick(input);
					}
				});

		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		alert.show();

	}

	/**
	 * Callback that receives the dialog's EditText, so the caller reads the entered text when OK
	 * is pressed.
	 */
	public interface InputClickListener {
		void onClick(EditText input);
	}
	
	/**
	 * Appends "." + ext when hasExtension fails; for example "chart" becomes "chart.png", while
	 * "chart.PNG" is kept.
	 */
	private String checkFileExtension(String text, String ext) {
		if (!hasExtension(text, ext)) {
			text = text + "." + ext;
		}
		return text;
	}

	/**
	 * Compares after trimming and upper-casing, so " a.Png " matches png; the name returned by
	 * checkFileExtension is not trimmed.
	 */
	private boolean hasExtension(String file, String ext) {
		return file.trim().toUpperCase().endsWith("." + ext.toUpperCase());
	}


	/**** When we close the activity stop the update thread ****/
	@Override
	public void onStop() {
		
		// Stopping here keeps the executor from posting chart updates after the fragment stops.
		if (updater != null) {
			updater.stopHistogram();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow drops queued ticks and interrupts a running one; any scheduling after this
		// is rejected.
		mExecutor.shutdownNow();
	}

	/**
	 * Builds and plays one detail view's curve. The constructor turns samples 0 to 38 into 39
	 * control points plus a closing origin point, samples a Bezier spline into 640 curve points
	 * and prepares one header per point; paintFullChart and startUpdating then draw those points
	 * into chart series 0.
	 */
	class HistogramUpdate {

		/**
		 * Tick counter for startUpdating: 0 clears the series, 1 to 638 add one segment each, and
		 * 639 ends the replay.
		 */
		private int numberOfPoints = 0;
		private PVector[] pVectors; 
		private PVector[] curvePoints;
		/**
		 * Index of the end point of the next replay segment; it starts at 1, so the first segment
		 * runs from curvePoints[0] to curvePoints[1].
		 */
		private int curveIndex;
		private BezierSpline spline;
		private ScheduledFuture updateHandle;
		private AthleteUpdate athleteUpdate; 
		protected ArrayList<String> headerDates = new ArrayList<String>();
		protected ArrayList<Double> pointVals = new ArrayList<Double>();

		/**
		 * Provide a changing arc with simple spline animation
		 */
		public HistogramUpdate(AthleteUpdate update, String type, Athlete_vector3Dreport report) {
			// 40 control points with 16 samples each give 640 curve points.
			pVectors = new PVector[40];
			curvePoints = new PVector[640];
			spline = null;
			curveIndex = 1;
			athleteUpdate = update;
			try {
				
				//add a zero point to avoid index out of bounds
				if(list.size() == 38) {
					BiometricAcceleration addedAccel = new BiometricAcceleration();
					list.add(addedAccel);
				}
				
							
				for(int i = 0; i < 39; i++ ) {
					
					BiometricAcceleration packet = (BiometricAcceleration) list.get(i);
					
					// Only samples whose linear force exceeds 2 contribute their axis values; all
					// others become origin points with a value of 0.
					if(packet.getLinearForce() > 2) {
						
						PVector vector = new PVector();
						// type is compared with the four label constants; a type matching none
						// leaves the vector as created by new PVector() and adds nothing to
						// pointVals.
						if(type.equals(LINEAR_SPLINE)) {
							
							BiometricAcceleration accel = (BiometricAcceleration) list.get(i);
							vector.add(accel.getLinearXAxis().floatValue(), accel.getLinearYAxis().floatValue(), 
									accel.getLinearZAxis().floatValue());
							pointVals.add(accel.getLinearForce());
						}else  if(type.equals(ROTATION_SPLINE)) {
							
							BiometricAcceleration accel = (BiometricAcceleration) list.get(i);
							vector.add(accel.getRotationXAxis().floatValue(), accel.getRotationYAxis().floatValue(), 
									accel.getRotationZAxis().floatValue());
							pointVals.add(accel.getRotationalForce());
						}else  if(type.equals(VELOCITY_SPLINE)) {
							
							BiometricAcceleration accel = (BiometricAcceleration) list.get(i);
							vector.add(accel.getVelocityXAxis().floatValue(), accel.getVelocityYAxis().floatValue(), 
									accel.getVelocityZAxis().floatValue());
							pointVals.add(accel.getAngularVelocity());
						} else if(type.equals(ACCELERATION_SPLINE)) {
							
							BiometricAcceleration accel = (BiometricAcceleration) list.get(i);
							vector.add(accel.getAccelerationXAxis().floatValue(), accel.getAccelerationYAxis().floatValue(), 
									accel.getAccelerationZAxis().floatValue());
							pointVals.add(accel.getAngularAcceleration());
						} 
						
						pVectors[i] = vector;
					} else {
						
						
						PVector vector = new PVector(0, 0, 0);
						pointVals.add(0.0);
						pVectors[i] = vector;
					}
					
				}
				
				// The last control point is always the origin, so the curve ends at the centre.
				PVector endVec = new PVector(0, 0, 0);
				pVectors[39] = endVec;
				
				// Create New Spline. 

				spline = new BezierSpline(pVectors);

				// sample 16 curve points per control point
				for (int i = 0; i < pVectors.length; i++) {
					// k runs from 1 to 16, so point i*16+k-1 is sampled at t = (i*16+k)/640, since
					// 0.0015625 is 1/640; the i == 0 branch gives the same index and t. For i = 0,
					// k = 1 that is index 0 at t = 1/640, and for i = 39, k = 16 it is index 639
					// at t = 1.
					for (int k = 1; k < 17; k++) {
						if (i == 0) {
							float t = (float) (0.0015625 * k);
							PVector curvePoint = spline.point(t);
							curvePoints[(k - 1 + i)] = curvePoint;
						} else {
							float t = (float) (0.0015625 * (i * 16 + k));
							PVector curvePoint = spline.point(t);
							curvePoints[(i * 16 + (k - 1))] = curvePoint;
						}
					}
				}
				
				//Initialize the date values for each
				Timestamp nanoDate = new Timestamp(athleteUpdate.getCreatedDate().getTime());
				// The starting nanoseconds are the fractional second of the created time; for
				// example a time ending in .250 seconds gives 250,000,000.
				int nanos = nanoDate.getNanos();
				
				// The duration is scaled by 1E9 and split over 640 frames; a duration of 1.28
				// gives 2,000,000 nanoseconds per frame.
				int timeDelta = (int)((athleteUpdate.getDuration() * 1E09F) / 640.0F);
				
				// One header per curve point, so headerDates index n matches the replay tick that
				// draws the segment ending at curve point n.
				for(int i = 0; i < 640; i++) {
					
					int nanoseconds = (i*timeDelta) + nanos;
					
					// Timestamp.setNanos rejects values above 999,999,999, so once the offset
					// passes a whole second the timestamp is moved on to the next whole second
					// and the base nanos drop by one second. With nanos at 500,000,000 and
					// 2,000,000 ns per frame, this first happens at frame 250.
					if(nanoseconds > 999999999) {
						
						long time = nanoDate.getTime();
						nanoDate.setTime((time / 1000 + 1) * 1000); 
						nanos -= 1000000000;
						nanoDate.setNanos(nanoseconds - 1000000000);
					} else {
						nanoDate.setNanos(nanoseconds);
					}
					
					// This writes the outer dateHeader field, which keeps the last frame's date
					// after construction.
					String dateString = formatDate(nanoDate);
					dateHeader = " - Date [" + 
							dateString + "]";
					
						String tempHeader = preHeader + postHeader + dateHeader;
						headerDates.add(tempHeader);
					
					
				}
				

			} catch (Exception e) {
				
				altenor_appDelegate.writeException(e);
			}
		}

		/**
		 * Does nothing before startUpdating or after an earlier cancel; cancel(true) also
		 * interrupts a tick in progress.
		 */
		public void stopHistogram() {
			if (updateHandle != null && !updateHandle.isCancelled()) {
				updateHandle.cancel(true);
			}
		}

		/**
		 * Each executor tick only posts oneTime to the UI thread, where the chart is changed.
		 */
		public void startUpdating() {
			final Runnable updateRunnable = new Runnable() {
				public void run() {
					final Runnable oneTime = new Runnable() {
						@Override
						public void run() {
							try {
								
								// Auto-repaint is off while the series and header change and is
								// turned on again before postInvalidate, so each tick leads to one
								// redraw.
								chart.setAutoRepaint(false);
								if (numberOfPoints == 0) {

									// The first tick clears the full curve drawn by
									// paintFullChart, so the replay starts from an empty series.
									Vector3DReplay series = (Vector3DReplay) chart.getSeries(0);
									series.clear();
									numberOfPoints++;
									chart.setAutoRepaint(true);
									chart.postInvalidate();
								} else if (numberOfPoints < 639){
									
									// The header shows this frame's date (tick 5 shows
									// headerDates[5]), with two blank lines below the view list.
									String[] headers = {headerDates.get(numberOfPoints), subHeader, SPACER, SPACER};				
									chart.getHeader().setLines(headers);
									
									try {
										Vector3DReplay series = (Vector3DReplay) chart.getSeries(0);
										PVector accel1 = curvePoints[curveIndex - 1];
										// curveIndex advances by one per tick, so segments follow
										// the curve in order; an exception here skips the segment
										// but still counts the tick.
										PVector accel2 = curvePoints[curveIndex++];
										
										series.add(accel1.x, accel1.y, accel1.z, accel2.x, accel2.y, accel2.z);
										
									} catch (Exception e) {
									}
									numberOfPoints++;
									chart.setAutoRepaint(true);
									chart.postInvalidate();
								} else {
									// At tick 639 the replay cancels itself through the outer
									// updater field and clears that field, which ends further
									// ticks.
									if (updater != null) {
										updater.stopHistogram();
										updater = null;
										chart.setAutoRepaint(true);
										chart.postInvalidate();
									}
								}
							} catch (Exception e) {

								altenor_appDelegate.writeException(e);
							} catch (Error e) {

								// Errors are logged separately through writeError instead of
								// propagating on the UI thread.
								altenor_appDelegate.writeError(e);
							}
						}
					};
					
					getActivity().runOnUiThread(oneTime);
				}
			};

			// first step after 2 seconds, then every 25 milliseconds
			updateHandle = mExecutor.scheduleWithFixedDelay(updateRunnable, 2000, 25,
					TimeUnit.MILLISECONDS);
		}

		/**
		 * Draws the full curve as consecutive segments from curve point f-1 to f for f from 1 to
		 * 638, then one closing segment, and shows the first frame's header.
		 */
		public void paintFullChart() {
			try {
				
				chart.setAutoRepaint(false);
				
				String[] headers = {headerDates.get(0), subHeader, SPACER, SPACER};				
				chart.getHeader().setLines(headers);
				
				Vector3DReplay series = (Vector3DReplay) chart.getSeries(0);
				
				for (int f = 1; f < 639; f++) {
					
					PVector accel1 = curvePoints[f-1];
					PVector accel2 = curvePoints[f];
					
					series.add(accel1.x, accel1.y, accel1.z, accel2.x, accel2.y, accel2.z);
				}
				
				// The closing segment runs from curve point 638 to the origin, so curve point 639
				// is not drawn here.
				PVector accel1 = curvePoints[638];
				PVector accel2 = new PVector(0,0,0);
				
				series.add(accel1.x, accel1.y, accel1.z, accel2.x, accel2.y, accel2.z);
				
				
				chart.setAutoRepaint(true);
				chart.postInvalidate();
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}

	}
	
	/**
	 * Left-pads value with zeros to len digits; for example 5000000 with len 9 gives 005000000,
	 * and a value longer than len is returned unpadded.
	 */
	private String format(int value, int len) {

		StringBuilder buf = new StringBuilder(len);

		String valueString = String.valueOf(value);

		if (len - valueString.length() > 0) {
			buf.append(PADDING.substring(0, (len - valueString.length())));
		}

		buf.append(valueString);

		return buf.toString();

	}

	/**
	 * A tap inside the header or subheader opens the detail report for the current view, using the
	 * same mapping as titleClicked; any other tap advances the view.
	 */
	@Override
	public void chartClicked(FrameworkMouseEvent e) {
		if (chart.getHeader().getShapeBounds().contains(e.getPoint())
				|| chart.getSubHeader().getShapeBounds().contains(e.getPoint())) {

		if (Athlete_vector3Dreport.this.viewIndex == 0 || Athlete_vector3Dreport.this.viewIndex == 1) {
			Athlete_vector3Dreport.this.showReportDetail("linear", athleteUpdate);
		} else if (Athlete_vector3Dreport.this.viewIndex == 2) {
			Athlete_vector3Dreport.this.showReportDetail("rotation", athleteUpdate);
		} else if (Athlete_vector3Dreport.this.viewIndex == 3) {
			Athlete_vector3Dreport.this.showReportDetail("velocity", athleteUpdate);
		} else if (Athlete_vector3Dreport.this.viewIndex == 4) {
			Athlete_vector3Dreport.this.showReportDetail("acceleration", athleteUpdate);
		}

		} else {
		this.handleChartClicked();}
	
	}

	/**
	 * Appends the nanoseconds to the df-formatted second as three dot-separated groups; for
	 * example nanos of 5,000,000 add ":005.000.000".
	 */
	@Override
	public String formatDate(Timestamp date) {
		
		StringBuilder sb = new StringBuilder(39);
		sb.append(df.format(date));
		sb.append(':');
		String tempNano = format(date.getNanos(), 9);
		sb.append(tempNano.substring(0, 3));
		sb.append(".");
		sb.append(tempNano.substring(3, 6));
		sb.append(".");
		sb.append(tempNano.substring(6, 9));

		return sb.toString();
	}
}
