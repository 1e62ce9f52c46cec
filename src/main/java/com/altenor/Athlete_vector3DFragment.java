/*
 * Shows one recorded impact as a 3D chart. It starts with a four-bar summary of peak values, and
 * each chart tap steps through animated replays of the linear, rotation, velocity and acceleration
 * samples before returning to the summary. onCreateView loads the analysis record and the sorted
 * acceleration samples through index pairs taken from the current menu item's AthleteUpdate, then
 * builds the chart and its headers, while handleChartClicked advances viewIndex from 0 to 4 and
 * back to 0. Each replay view swaps in a fresh series and starts a HistogramUpdate, which
 * precomputes 640 spline points and 640 header strings and then, on the single-thread executor,
 * posts one UI-thread drawing step every 25 ms. The header fields are shared state:
 * HistogramUpdate reads preHeader and postHeader when it is built, so each branch sets them first,
 * and the menu items save or share a PNG of the chart.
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
 * As a ChartRotateListener the fragment receives chartClicked from the ChartRotate objects it
 * registers, and that callback ends in the same handleChartClicked as the mouse listener, so
 * either path advances the view cycle.
 */
public class Athlete_vector3DFragment extends BT_fragment implements ChartRotateListener {
	/**
	 * These four mode strings are passed to HistogramUpdate and compared with equals there to pick
	 * which axis triple and which value each sample contributes to the replay.
	 */
	public static final String LINEAR_SPLINE = "Linear G-Force Measure";
	public static final String ROTATION_SPLINE = "Rotation Measure";
	public static final String VELOCITY_SPLINE = "Velocity Measure";
	public static final String ACCELERATION_SPLINE = "Acceleration Measure";
	/**
	 * Appended as the last line of the header and left-axis title arrays, and twice at the end of
	 * the four-line header the replay writes on each step.
	 */
	private static final String SPACER = "                                                                                                  ";
	public static final String SERIES_0 = "Series 0";
	/**
	 * Current view: 0 is the bar summary and 1 to 4 are the linear, rotation, velocity and
	 * acceleration replays; handleChartClicked reads it to choose the next view and then stores
	 * the new index.
	 */
	private int viewIndex = 0;
	public TChart chart;
	private Series mainBarSeries;
	/**
	 * The replay currently driving the chart; every branch of handleChartClicked stops it before
	 * replacing it, so two tick tasks never add segments to the same series at once.
	 */
	private HistogramUpdate updater;
	private Vector3DReplay vector3DReplaySeries;
	private ChartMouseListener mouseListener;
	private int fontSize = 14;
	/**
	 * preHeader, postHeader, subHeader and dateHeader are joined into the first two header lines;
	 * HistogramUpdate also writes dateHeader while building its per-step headers, leaving the last
	 * one it built there.
	 */
	private String preHeader = null;
	private String postHeader = null;
	private String subHeader = null;
	private String dateHeader = null;

	/**
	 * Sorted into natural order in onCreateView; HistogramUpdate walks its first 39 entries by
	 * index as spline control points.
	 */
	private ArrayList<BiometricAcceleration> list;
	/**
	 * Gives the date and time down to whole seconds; formatDate appends the nanosecond part itself
	 * because this pattern has no field for it.
	 */
	protected static SimpleDateFormat df = new SimpleDateFormat(
			"EEE, MMM dd, yyyy zzz HH:mm:ss", Locale.getDefault());
	private Athlete athlete;
	private AthleteUpdate athleteUpdate;
	private BiometricImpactAnalysis analysis;
	private long timeLong = 0;
	private int nanoseconds = 0;
	private Timestamp nanoDate = null;
	public Device device;
	/**
	 * One thread runs every replay tick, so ticks never overlap; onDestroy shuts it down.
	 */
	private final ScheduledExecutorService mExecutor = Executors
			.newScheduledThreadPool(1);
	/**
	 * Nine zeros that format slices to left-pad a number, so format can pad to at most nine
	 * digits.
	 */
	private static final String PADDING = "000000000";

	/**
	 * Everything from the database lookups to the listener registration sits in one try block
	 * whose catch does nothing. The later styling lines run after it whatever happened inside.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate this screen's view from the layout resource.
		View thisScreensView = inflater.inflate(R.layout.athlete_vector3d_report, container, false);
		
		// Use the current menu item to find the AthleteUpdate
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		// The AthleteUpdate comes from the menu item that opened this screen; when it is null, the
		// loading and chart creation inside the if block are skipped.
		this.athleteUpdate = item.getAthleteUpdate();
		if (this.athleteUpdate != null) {
			try {
				
				this.athlete = athleteUpdate.getAthlete();
				int[] indexes = athleteUpdate.getAnalysisIndexes();
				// Element 0 and element 1 of each index array bound the records to load, and the
				// isUploaded flag is passed along with them to both lookups.
				this.analysis = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager()
						.getBiometricImpactAnalysisFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
				indexes = athleteUpdate.getAccelIndexes();
				list = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager()
						.getBiometricAccelerationsFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());

				// Sorting here fixes the order in which HistogramUpdate later turns samples into
				// control points, so it relies on BiometricAcceleration being Comparable.
				Collections.sort(this.list);

				// Add a TChart (graph) instance to the main layout
				LinearLayout linearLayout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);
				// The chart is created in code and appended to the layout's LinearLayoutR
				// container rather than declared in the layout resource.
				this.chart = new TChart(this.getActivity());
				linearLayout.addView(this.chart);

				// After theme 1 is applied, the background, walls and legend are made fully or
				// partly transparent, so the layout's background image set below is visible behind
				// the plot.
				ThemesList.applyTheme(this.chart.getChart(), 1);
				this.chart.setBackground(Color.transparent);
				this.chart.getWalls().getBack().setTransparency(60);
				this.chart.getWalls().getBottom().setTransparency(60);
				this.chart.getWalls().getLeft().setTransparency(60);
				this.chart.getWalls().getRight().setTransparency(60);
				this.chart.getLegend().setTransparent(true);
				this.chart.getLegend().setTransparency(70);
				linearLayout.setBackgroundResource(R.drawable.backgroundimage7);
				
				// One Bar3D series holds four bars: peak linear force, peak rotation, peak angular
				// velocity and risk assessment. Each bar is coloured with ATHLETE_COLORS 0 to 3;
				// the viewIndex 4 branch rebuilds the same series when the cycle wraps.
				this.mainBarSeries = new Bar3D(this.chart.getChart());
				l: {
					this.chart.getAxes().getLeft().getTitle()
							.setLines(new String[] { "Impact Measure",
									SPACER });
					String title = "Impact Summary";
					this.mainBarSeries.setTitle(title);
					this.mainBarSeries.getMarks().setVisible(false);
					this.mainBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
					this.mainBarSeries.add(this.analysis.getMaxLinearForce().doubleValue(),
							"Gs - Linear Force",
							TeamRosterManager.ATHLETE_COLORS[0]);
					this.mainBarSeries.add(this.analysis.getMaxRotation().doubleValue(),
							"Radians - Rotation",
							TeamRosterManager.ATHLETE_COLORS[1]);
					this.mainBarSeries
							.add(this.analysis.getMaxAngularVelocity().doubleValue(),
									"RPS - Angular Velocity",
									TeamRosterManager.ATHLETE_COLORS[2]);
					this.mainBarSeries
							.add(this.analysis.getTbiRiskAssessment().doubleValue(),
									"% - Risk Assessment",
									TeamRosterManager.ATHLETE_COLORS[3]);
				}

				// register chart mouse listener
				this.mouseListener = new ChartMouseListener() {

					@Override
					public void titleClicked(ChartMouseEvent e) {
						handleChartClicked();
					}

					@Override
					public void legendClicked(ChartMouseEvent e) {
						handleChartClicked();
					}

					@Override
					public void backgroundClicked(ChartMouseEvent e) {
						handleChartClicked();
					}

					@Override
					public void axesClicked(ChartMouseEvent e) {
						handleChartClicked();
					}

				};

				this.chart.addChartMouseListener(this.mouseListener);

				// register chart spin listener
				new ChartRotate(this.chart.getChart(), this);
			} catch (Exception excp) {

			}
		}

		this.chart.getLegend().setVisible(true);
		this.chart.setKeepScreenOn(true);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager w = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		d.getMetrics(metrics);
		if (metrics.widthPixels > 1000) {
			this.fontSize = 14;
		} else {
			this.fontSize = 14;
		}
		// Show the left axis title
		this.chart.getAxes().getLeft().getTitle().setVisible(true);
		this.chart.getAxes().getLeft().getTitle().getFont().setSize(this.fontSize);
		this.chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);

		// Set the perspective and zoom of the chart
		// to better fill the page
		// and get all the data in the View
		this.chart.getAspect().setView3D(true);
		this.chart.getAspect().setOrthogonal(false);
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE: landscape gets zoom 60 with
		// the legend on the right, anything else zoom 70 with the legend at the bottom, the same
		// split onConfigurationChanged applies.
		if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == 2) {
			this.chart.getAspect().setZoom(60);
			this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);
		} else {
			this.chart.getAspect().setZoom(70);
			this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
		}
		this.chart.getAspect().setRotation(340);
		this.chart.getAspect().setElevation(340);
		this.chart.getAspect().setPerspective(37);
		this.chart.getAspect().setChart3DPercent(90);
		this.preHeader = "Single Impact 3D Report";
		// An athlete number of -1 switches the title from first and last name to the athlete's
		// serial number.
		if (this.athlete.getNumber().intValue() != -1) {
			this.preHeader = (new StringBuilder(this.preHeader)).append(" - ").append(this.athlete.getFirstName()).append(" ")
					.append(this.athlete.getLastName()).toString();
		} else {
			this.preHeader = (new StringBuilder(this.preHeader)).append(" - Athlete SN ")
					.append(this.athleteUpdate.getAthlete().getSerialNumber()).toString();
		}
		
		// Add team name if it exists
		if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName()!=null && 
				altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length()>0){
			this.preHeader = this.preHeader + " - " + 
					altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
		}
		
		// Resultant rounded to three places, half up, so for example 1.23456 shows as 1.235.
		if (this.analysis != null) {
			this.postHeader = (new StringBuilder(" - Resultant [")).append(analysis.round(this.analysis.getImpactAngularResultant(), 3, BigDecimal.ROUND_HALF_UP))
					.append("]").toString();
		}
		String tempHeader = (new StringBuilder(this.preHeader)).append(this.postHeader).toString();
		if (this.analysis != null) {
			// The summary header formats the creation date with Date.toString, whereas replay
			// views use formatDate with nanoseconds.
			Date dat = this.athleteUpdate.getCreatedDate();
			this.dateHeader = (new StringBuilder(" - Date [")).append(dat.toString()).append("]")
					.toString();
			tempHeader = (new StringBuilder(tempHeader)).append(this.dateHeader).toString();
		}
		// The bracketed entry marks the current view; each branch of handleChartClicked moves the
		// brackets to the view it shows.
		this.subHeader = (new StringBuilder("[Main] - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail")).toString();
		String headers[] = new String[] { tempHeader, this.subHeader, SPACER };
		this.chart.getHeader().setLines(headers);
		// Fixes a minimum offset of 40 on the left axis and applies fontSize to the legend, axis
		// titles, axis labels and header.
		this.chart.getAxes().getLeft().setMinimumOffset(40);
		this.chart.getLegend().getFont().setSize(this.fontSize);
		this.chart.getAxes().getLeft().setTitleSize(this.fontSize);
		this.chart.getAxes().getLeft().getLabels().getFont().setSize(this.fontSize);
		this.chart.getAxes().getLeft().getTitle().getFont().setSize(this.fontSize);
		this.chart.getAxes().getBottom().setTitleSize(this.fontSize);
		this.chart.getAxes().getBottom().getLabels().getFont().setSize(this.fontSize);
		this.chart.getAxes().getBottom().getTitle().getFont().setSize(this.fontSize);
		this.chart.getHeader().getFont().setSize(this.fontSize);
		this.mainBarSeries.getVertAxis().getLabels().getFont().setSize(this.fontSize);
		this.mainBarSeries.getHorizAxis().getLabels().getFont().setSize(this.fontSize);
		
		// Finally return the view to the user
		return thisScreensView;
	}

	/**
	 * This method handles a click on the chart by switching to the next view:
	 * summary, linear, rotation, velocity, acceleration and back to summary
	 */
	public void handleChartClicked() {
		// Any exception from a step is passed to writeException; a failure before viewIndex is
		// reassigned leaves the index where it was, so the next tap retries the same step.
		try {
			// Only this branch removes the mouse listener and only the viewIndex 4 branch adds it
			// back, so at most one registration exists at a time. Taps during a replay still
			// arrive through chartClicked.
			if (this.viewIndex==0) {
				this.chart.removeChartMouseListener(this.mouseListener);
				this.chart.removeAllSeries();
				// nanoDate is built from the timeLong field and formatted with nanoseconds for
				// this view's first header; the replay then overwrites that header line on every
				// step.
				this.nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(this.nanoDate);
				this.dateHeader = (new StringBuilder(" - Date [")).append(dateString).append("]")
						.toString();
				// The linear peak, rounded to three places half up, becomes the header's value
				// part; HistogramUpdate copies postHeader into each of its 640 header strings.
				this.postHeader = (new StringBuilder(" - Linear G-Force [")).append(this.analysis.round(this.analysis.getMaxLinearForce(), 3, BigDecimal.ROUND_HALF_UP))
						.append("]").toString();

				this.subHeader = (new StringBuilder("Main - [Linear Detail] - Rotation Detail - Velocity Detail - Acceleration Detail")).toString();
				String headers[] = new String[] {
						(new StringBuilder(this.preHeader)).append(this.postHeader).append(this.dateHeader)
								.toString(), this.subHeader, SPACER };
				this.chart.getHeader().setLines(headers);
				this.chart.getLegend().setVisible(false);
				this.chart.getAxes().getLeft().getTitle()
						.setLines(new String[] { "Linear G-Force Measure",
								SPACER });
				// removeAllSeries has just run, so this new series is series 0; the tick task
				// relies on that when it casts getSeries(0) to Vector3DReplay.
				this.vector3DReplaySeries = new Vector3DReplay(this.chart.getChart());
				this.vector3DReplaySeries.setTitle("Linear Measure");
				this.vector3DReplaySeries.getMarks().setVisible(false);
				this.vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				this.vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.chart.getAxes().getLeft().setMinimumOffset(40);
				this.chart.getAxes().getBottom().setMinimumOffset(40);
				this.vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(this.fontSize);
				this.vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(this.fontSize);
				
				// The index is advanced before the updater starts, so a tap that lands during the
				// replay moves on to the next view.
				this.viewIndex = 1;
				if(this.updater!=null){
					this.updater.stopHistogram();
				}
				// Built after preHeader and postHeader are set, because the constructor bakes them
				// into every step's header. The replay's time base is the update's creation time
				// in milliseconds.
				this.updater = new HistogramUpdate(this.athleteUpdate,
						LINEAR_SPLINE,this,athleteUpdate.getCreatedDate().getTime());
				this.updater.startUpdating(); 
			} else	if (this.viewIndex==1) {
				this.chart.removeAllSeries();
				this.nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(this.nanoDate);
				this.dateHeader = (new StringBuilder(" - Date [")).append(dateString).append("]")
						.toString();
				this.postHeader = (new StringBuilder(" - Rotation in Radians [")).append(this.analysis.round(this.analysis.getMaxRotation(), 3, BigDecimal.ROUND_HALF_UP))
						.append("]").toString();
				this.subHeader = (new StringBuilder("Main - Linear Detail - [Rotation Detail] - Velocity Detail - Acceleration Detail")).toString();
				String headers[] = new String[] {
						(new StringBuilder(this.preHeader)).append(this.postHeader).append(this.dateHeader)
								.toString(), this.subHeader, SPACER };
				this.chart.getHeader().setLines(headers);
				this.chart.getLegend().setVisible(false);
				this.chart.getAxes().getLeft().getTitle()
						.setLines(new String[] { "Rotation Measure",
								SPACER });
				this.vector3DReplaySeries = new Vector3DReplay(this.chart.getChart());
				this.vector3DReplaySeries.setTitle("Rotation Measure");
				this.vector3DReplaySeries.getMarks().setVisible(false);
				this.vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				this.vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.chart.getAxes().getLeft().setMinimumOffset(40);
				this.vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(this.fontSize);
				this.vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(this.fontSize);
				
				this.viewIndex = 2;
				if(this.updater!=null){
					this.updater.stopHistogram();
				}
				this.updater = new HistogramUpdate(this.athleteUpdate,
						ROTATION_SPLINE,this,athleteUpdate.getCreatedDate().getTime());
				this.updater.startUpdating(); 
			} else if (this.viewIndex==2) {
				this.chart.removeAllSeries();
				this.nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(this.nanoDate);
				this.dateHeader = (new StringBuilder(" - Date [")).append(dateString).append("]")
						.toString();
				this.postHeader = (new StringBuilder(" - Velocity in RPS [")).append(this.analysis.round(this.analysis.getMaxAngularVelocity(), 3, BigDecimal.ROUND_HALF_UP))
						.append("]").toString();
				this.subHeader = (new StringBuilder("Main - Linear Detail - Rotation Detail - [Velocity Detail] - Acceleration Detail")).toString();
				String headers[] = new String[] {
						(new StringBuilder(this.preHeader)).append(this.postHeader).append(this.dateHeader)
								.toString(), this.subHeader, SPACER };
				this.chart.getHeader().setLines(headers);
				this.chart.getLegend().setVisible(false);
				this.chart.getAxes().getLeft().getTitle()
						.setLines(new String[] { "Velocity Measure",
								SPACER });
				this.vector3DReplaySeries = new Vector3DReplay(this.chart.getChart());
				this.vector3DReplaySeries.setTitle("Velocity Measure in RPS");
				this.vector3DReplaySeries.getMarks().setVisible(false);
				this.vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				this.vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.chart.getAxes().getLeft().setMinimumOffset(40);
				this.vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(this.fontSize);
				this.vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(this.fontSize);
				
				this.viewIndex = 3;
				if(this.updater!=null){
					this.updater.stopHistogram();
				}
				this.updater = new HistogramUpdate(this.athleteUpdate,
						VELOCITY_SPLINE,this,athleteUpdate.getCreatedDate().getTime());
				this.updater.startUpdating(); 
			} else if (this.viewIndex==3) {
				this.chart.removeAllSeries();
				this.nanoDate = new Timestamp(this.timeLong);
				String dateString = formatDate(this.nanoDate);
				this.dateHeader = (new StringBuilder(" - Date [")).append(dateString).append("]")
						.toString();
				this.postHeader = (new StringBuilder(" - Acceleration in RPS2 [")).append(this.analysis.round(this.analysis.getMaxAccelerationValue(), 3, BigDecimal.ROUND_HALF_UP))
						.append("]").toString();
				this.subHeader = (new StringBuilder("Main - Linear Detail - Rotation Detail - Velocity Detail - [Acceleration Detail]")).toString();
				String headers[] = new String[] {
						(new StringBuilder(this.preHeader)).append(this.postHeader).append(this.dateHeader)
								.toString(), this.subHeader, SPACER };
				this.chart.getHeader().setLines(headers);
				this.chart.getLegend().setVisible(false);
				this.chart.getAxes().getLeft().getTitle()
						.setLines(new String[] { "Acceleration Measure",
								SPACER });
				this.vector3DReplaySeries = new Vector3DReplay(this.chart.getChart());
				this.vector3DReplaySeries.setTitle("Acceleration Measure in RPS2");
				this.vector3DReplaySeries.getMarks().setVisible(false);
				this.vector3DReplaySeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setStartColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.vector3DReplaySeries.setMidColor(TeamRosterManager.ATHLETE_COLORS[1]);
				this.vector3DReplaySeries.setEndColor(TeamRosterManager.ATHLETE_COLORS[0]);
				this.chart.getAxes().getLeft().setMinimumOffset(40);
				this.vector3DReplaySeries.getVertAxis().getLabels().getFont().setSize(this.fontSize);
				this.vector3DReplaySeries.getHorizAxis().getLabels().getFont().setSize(this.fontSize);
				
				this.viewIndex = 4;
				if(this.updater!=null){
					this.updater.stopHistogram();
				}
				this.updater = new HistogramUpdate(this.athleteUpdate,
						ACCELERATION_SPLINE,this,athleteUpdate.getCreatedDate().getTime());
				this.updater.startUpdating(); 
			} else if (this.viewIndex==4) {
				this.chart.removeAllSeries();
				if(this.updater!=null){
					this.updater.stopHistogram();
				}
				this.mainBarSeries = new Bar3D(this.chart.getChart());
				l: {
					this.chart.getAxes().getLeft().getTitle()
							.setLines(new String[] { "Impact Measure",
									SPACER });
					String title = "Impact Summary";
					this.mainBarSeries.setTitle(title);
					this.mainBarSeries.getMarks().setVisible(false);
					this.mainBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
					this.mainBarSeries.add(this.analysis.getMaxLinearForce().doubleValue(),
							"Gs - Linear Force",
							TeamRosterManager.ATHLETE_COLORS[0]);
					this.mainBarSeries.add(this.analysis.getMaxRotation().doubleValue(),
							"Radians - Rotation",
							TeamRosterManager.ATHLETE_COLORS[1]);
					this.mainBarSeries
							.add(this.analysis.getMaxAngularVelocity().doubleValue(),
									"RPS - Angular Velocity",
									TeamRosterManager.ATHLETE_COLORS[2]);
					this.mainBarSeries
							.add(this.analysis.getTbiRiskAssessment().doubleValue(),
									"% - Risk Assessment",
									TeamRosterManager.ATHLETE_COLORS[3]);
				}
				this.chart.addChartMouseListener(this.mouseListener);
				new ChartRotate(this.chart.getChart(), this);
				this.chart.getLegend().setVisible(true);
				this.chart.setKeepScreenOn(true);
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager w = (WindowManager) this.getActivity()
						.getSystemService(Context.WINDOW_SERVICE);
				Display d = w.getDefaultDisplay();
				d.getMetrics(metrics);
				if (metrics.widthPixels > 1000) {
					this.fontSize = 14;
				} else {
					this.fontSize = 14;
				}
				// Show the left axis title
				this.chart.getAxes().getLeft().getTitle().setVisible(true);
				this.chart.getAxes().getLeft().getTitle().getFont()
						.setColor(Color.WHITE);

				// Set the perspective and zoom of the chart
				// to better fill the page
				// and get all the data in the View
				this.chart.getAspect().setView3D(true);
				this.chart.getAspect().setOrthogonal(false);
				altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
				if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == 2) {
					this.chart.getAspect().setZoom(60);
					this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				} else {
					this.chart.getAspect().setZoom(70);
					this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}
				this.chart.getAspect().setRotation(340);
				this.chart.getAspect().setElevation(340);
				this.chart.getAspect().setPerspective(37);
				this.chart.getAspect().setChart3DPercent(90);
				this.preHeader = "Single Impact 3D Report";
				if (this.athlete.getNumber().intValue() != -1) {
					this.preHeader = (new StringBuilder(this.preHeader)).append(" - ").append(this.athlete.getFirstName()).append(" ")
							.append(this.athlete.getLastName()).toString();
				}
				// Add team name if it exists
				if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName()!=null && 
						altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length()>0){
					this.preHeader = this.preHeader + " - " + 
							altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}
				if (this.analysis != null) {
					this.postHeader = (new StringBuilder(" - Resultant [")).append(
							analysis.round(this.analysis.getImpactAngularResultant(), 3, BigDecimal.ROUND_HALF_UP)).append("]")
							.toString();
				}
				String tempHeader = (new StringBuilder(this.preHeader)).append(this.postHeader).toString();
				if (this.analysis != null) {
					Date dat = this.athleteUpdate.getCreatedDate();
					this.dateHeader = (new StringBuilder(" - Date [")).append(dat.toString())
							.append("]").toString();
					tempHeader = (new StringBuilder(tempHeader)).append(this.dateHeader).toString();
				}
				this.subHeader = (new StringBuilder("[Main] - Linear Detail - Rotation Detail - Velocity Detail - Acceleration Detail")).toString();
				String headers[] = new String[] { tempHeader, this.subHeader,
						SPACER };
				this.chart.getHeader().setLines(headers);
				
				// A bottom-axis increment of 1.0 is set only when returning to the summary, so
				// each of the four bars gets its own label step.
				this.chart.getAxes().getBottom().setIncrement(1.0);
				this.chart.getAxes().getLeft().setMinimumOffset(40);
				this.chart.getLegend().getFont().setSize(this.fontSize);
				this.chart.getAxes().getLeft().setTitleSize(this.fontSize);
				this.chart.getAxes().getLeft().getLabels().getFont()
						.setSize(this.fontSize);
				this.chart.getAxes().getLeft().getTitle().getFont()
						.setSize(this.fontSize);
				this.chart.getAxes().getBottom().setTitleSize(this.fontSize);
				this.chart.getAxes().getBottom().getLabels().getFont()
						.setSize(this.fontSize);
				this.chart.getAxes().getBottom().getTitle().getFont()
						.setSize(this.fontSize);
				this.chart.getHeader().getFont().setSize(this.fontSize);
				this.mainBarSeries.getVertAxis().getLabels().getFont()
						.setSize(this.fontSize);
				this.mainBarSeries.getHorizAxis().getLabels().getFont()
						.setSize(this.fontSize);
				// Resetting to 0 here closes the cycle, so the next tap starts the linear replay
				// again.
				this.viewIndex = 0;
			}

		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Adds the Save and Share items to the options menu
	 * 
	 * @param menu
	 *            The menu to which the items are added
	 * @param inflater
	 *            The menu inflater
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids 40 and 41 are the ones onOptionsItemSelected matches for save and share.
		menu.add(0, 40, 0, Language.getString("Save"))
				.setIcon(R.drawable.bt_save);
		menu.add(0, 41, 0, Language.getString("Share"))
				.setIcon(R.drawable.bt_share);
		
		super.onCreateOptionsMenu(menu, inflater);
	
	}

	/*
	 * Listen for configuration changes to update the chart.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each orientation case sets zoom and legend alignment and reapplies font sizes; undefined
		// orientation is handled like landscape, with zoom 60 and the legend on the right.
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_UNDEFINED:
			this.chart.getAspect().setZoom(60);
			this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager w = (WindowManager) this.getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			d.getMetrics(metrics);
			if (metrics.widthPixels > 1000) {
				this.fontSize = 14;
			} else {
				this.fontSize = 14;
			}
			this.chart.getLegend().getFont().setSize(this.fontSize);
			this.chart.getAxes().getLeft().setTitleSize(this.fontSize);
			this.chart.getAxes().getLeft().getLabels().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getLeft().getTitle().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getBottom().setTitleSize(this.fontSize);
			this.chart.getAxes().getBottom().getLabels().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getBottom().getTitle().getFont()
					.setSize(this.fontSize);
			this.chart.getHeader().getFont().setSize(this.fontSize);

			break;
		case Configuration.ORIENTATION_PORTRAIT:
			this.chart.getAspect().setZoom(70);
			this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			DisplayMetrics metrics2 = new DisplayMetrics();
			WindowManager w2 = (WindowManager) this.getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			Display d2 = w2.getDefaultDisplay();
			d2.getMetrics(metrics2);
			if (metrics2.widthPixels > 1000) {
				this.fontSize = 14;
			} else {
				this.fontSize = 14;
			}
			this.chart.getLegend().getFont().setSize(this.fontSize);
			this.chart.getAxes().getLeft().setTitleSize(this.fontSize);
			this.chart.getAxes().getLeft().getLabels().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getLeft().getTitle().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getBottom().setTitleSize(this.fontSize);
			this.chart.getAxes().getBottom().getLabels().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getBottom().getTitle().getFont()
					.setSize(this.fontSize);
			this.chart.getHeader().getFont().setSize(this.fontSize);

			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.chart.getAspect().setZoom(60);
			this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			DisplayMetrics metrics3 = new DisplayMetrics();
			WindowManager w3 = (WindowManager) this.getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Display d3 = w3.getDefaultDisplay();
			d3.getMetrics(metrics3);
			if (metrics3.widthPixels > 1000) {
				this.fontSize = 14;
			} else {
				this.fontSize = 14;
			}
			this.chart.getLegend().getFont().setSize(this.fontSize);
			this.chart.getAxes().getLeft().setTitleSize(this.fontSize);
			this.chart.getAxes().getLeft().getLabels().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getLeft().getTitle().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getBottom().setTitleSize(this.fontSize);
			this.chart.getAxes().getBottom().getLabels().getFont()
					.setSize(this.fontSize);
			this.chart.getAxes().getBottom().getTitle().getFont()
					.setSize(this.fontSize);
			this.chart.getHeader().getFont().setSize(this.fontSize);
			break;
		}
		// Runs after the switch, so the device size is refreshed for every orientation value,
		// including ones no case matches.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

	/**
	 * Ids 40 and 41 save or share the chart; 51 and 52 are consumed with no action; any other id
	 * goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean executed = false;

		switch (item.getItemId()) {

		case 40:
			executed = true;
			doSave();
			break;
		case 41:
			executed = true;
			try {
				// An IOException from doExport is shown as a short toast with the exception
				// message instead of being rethrown.
				doExport();
			} catch (IOException e) {
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;
		case 51:
		case 52:
			executed = true;
			break;
		}

		if (!executed)
			executed = super.onOptionsItemSelected(item);

		return executed;
	}

	/**
	 * Creates the chart directory, proposes a default name built from the current time, then, when
	 * the dialog's OK is pressed, writes the chart as PNG and hands the file to a share chooser.
	 */
	private void doExport() throws IOException {

		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		// The proposed name combines a fixed prefix with month, day, year and a 12-hour hhmmss
		// time, which the user can edit in the dialog.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format((Date) new Date());
		String text = "AlteNor" + "_Impact_3D_Chart_" + dateString;

		inputText("Enter the chart filename below:", text,
				new InputClickListener() {

					@Override
					public void onClick(EditText input) {

						String text = input.getText().toString();

						try {

							String filename = altenor_appDelegate.getAppDelegate()
									.getChartFileLocation()
									+ File.separator + text;

							// Appends .png unless the name already ends with it in any letter
							// case; an empty entry therefore gives a path ending in a separator
							// followed by .png.
							filename = checkFileExtension(filename, "png");

							Intent sendIntent = new Intent(Intent.ACTION_SEND);

							// The image is rendered at the chart's current on-screen width and
							// height.
							Image image = chart.getExport().getImage()
									.image(chart.getWidth(), chart.getHeight());

							File file = new File(filename);
							FileOutputStream stream = new FileOutputStream(
									file);
							// The finally block closes the stream even when save throws; the
							// exception then reaches the catch below and is shown as a toast.
							try {
								image.save(stream);
								stream.flush();
							} finally {
								stream.close();
							}

							sendIntent.setType("image/png");
							sendIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("file://" + filename));

							startActivity(Intent.createChooser(sendIntent,
									"Export"));

						} catch (Exception e) {
							altenor_appDelegate.getAppDelegate().showToast(
									"Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
						}

					}
				});

	}

	/**
	 * Same naming dialog and PNG write as doExport, but nothing is shared and an empty entry
	 * writes no file.
	 */
	private void doSave() {

		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format((Date) new Date());
		String text = "AlteNor" + "_Impact_3D_Chart_" + dateString;

		inputText("Enter the chart filename below:", text,
				new InputClickListener() {

					@Override
					public void onClick(EditText input) {

						String text = input.getText().toString();

						// An empty filename skips the write entirely, so no toast appears either.
						if (!"".equals(text)) {

							try {

								String filename = altenor_appDelegate.getAppDelegate()
										.getChartFileLocation()
										+ File.separator + text;

								filename = checkFileExtension(filename, "png");

								Image image = chart.getExport().getImage()
										.image(chart.getWidth(),
												chart.getHeight());

								File file = new File(filename);
								FileOutputStream stream = new FileOutputStream(
										file);
								try {
									image.save(stream);
									stream.flush();
								} finally {
									stream.close();
								}

							} catch (Exception e) {
								altenor_appDelegate.getAppDelegate().showToast(
										"Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
							}

						}

					}
				});

	}

	/**
	 * Builds a dialog holding an EditText prefilled with text; OK hands that EditText to onOk, and
	 * Cancel closes the dialog with no callback.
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

						// The listener receives the EditText itself and reads its current text, so
						// whatever the user typed is used.
						onOk.onClick(input);

					}
				});

		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();
	}

	/**
	 * Callback for the OK button of inputText; the save and share flows each pass their own
	 * implementation.
	 */
	public interface InputClickListener {
		void onClick(EditText input);
	}

	/**
	 * For example "chart" becomes "chart.png", while "chart.PNG" is returned unchanged because
	 * hasExtension ignores letter case.
	 */
	private String checkFileExtension(String filename, String extension) {

		if (!hasExtension(filename, extension))
			filename = filename + "." + extension;

		return filename;

	}

	private boolean hasExtension(String text, String extension) {
		// Trims and upper-cases both sides before comparing, so "a.png " counts as having the
		// extension and is returned with its trailing space kept.
		return text.trim().toUpperCase()
				.endsWith("." + extension.toUpperCase());
	}

	/**
	 * Cancelling here stops the tick task while the fragment is not visible.
	 */
	@Override
	public void onStop() {
		// Stop the replay when the fragment is stopped
		if (this.updater != null) {
			this.updater.stopHistogram();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts a running tick and drops pending ones; after this the executor
		// rejects new schedules, so startUpdating must not run again on this instance.
		mExecutor.shutdownNow();
	}
	

	@Override
	public void chartClicked(FrameworkMouseEvent p) {
		// Shares the view cycle with the mouse listener, so a tap reaching the chart by either
		// route advances viewIndex once.
		this.handleChartClicked();
	}

	/**
	 * Precomputes a replay in the constructor and then animates it. Forty control points (39
	 * samples plus the origin) feed a BezierSpline sampled at 640 points, and 640 header strings
	 * carry time stamps spaced evenly across the impact's duration. startUpdating then adds one
	 * segment per tick.
	 */
	class HistogramUpdate {

		private boolean replay;
		/**
		 * Step counter read by the tick task; it starts at 1 and the replay stops once it reaches
		 * 639.
		 */
		private int numberOfPoints = 1;
		/**
		 * Slots 0 to 38 come from the first 39 samples, and slot 39 is always the origin.
		 */
		private PVector[] pVectors = new PVector[40];
		private PVector[] curvePoints = new PVector[640];
		/**
		 * Each tick draws the segment from curvePoints[curveIndex - 1] to curvePoints[curveIndex],
		 * then advances it by one, so consecutive segments share an endpoint.
		 */
		private int curveIndex = 1;
		private ScheduledFuture updateHandle;
		private BezierSpline spline = null;
		private long timeLong = 0;
		/**
		 * One header string per curve point, indexed by numberOfPoints in the tick task.
		 */
		protected ArrayList<String> headerDates = new ArrayList<String>();
		/**
		 * One value per sample: the mode's measure for samples above the force threshold, 0.0 for
		 * the rest.
		 */
		protected ArrayList<Double> pointVals = new ArrayList<Double>();
		private AthleteUpdate athleteUpdate;
		private Athlete_vector3DFragment fragment;

		/**
		 * Builds the spline curve points for the given measure and the
		 * header text for each replay step
		 * 
		 * @param athleteUpdate
		 *            the impact to replay
		 * @param mode
		 *            which measure to replay
		 * @param fragment
		 *            the fragment showing the chart
		 * @param timeLong
		 *            start time of the impact in milliseconds
		 */
		public HistogramUpdate(AthleteUpdate athleteUpdate, String mode,
				Athlete_vector3DFragment fragment, long timeLong) {

			this.athleteUpdate = athleteUpdate;
			this.fragment = fragment;
			this.timeLong = timeLong;

			// Any exception while building, such as fewer than 38 samples making list.get fail, is
			// logged and leaves the arrays only partly filled.
			try {
				// A list of exactly 38 samples gets a default-constructed entry appended so
				// indexes 0 to 38 exist. This changes the fragment's shared list, so later replays
				// see 39 entries.
				if (list.size() == 38) {
					list.add(new BiometricAcceleration());
				}
				for (int i = 0; i < 39; i++) {
					BiometricAcceleration acc = list.get(i);
					// The threshold always tests linear force, whatever the mode, so a sample at
					// or below 2 becomes the origin with value 0.0 in every replay.
					if (acc.getLinearForce() > 2) {
						PVector point = new PVector();
						// The chosen axis triple is added to a fresh vector; a mode other than the
						// four constants would leave the point as constructed and add no value.
						if (mode.equals(LINEAR_SPLINE)) {
							BiometricAcceleration accel = list.get(i);
							point.add(accel.getLinearXAxis().floatValue(),
									accel.getLinearYAxis().floatValue(),
									accel.getLinearZAxis().floatValue());
							this.pointVals.add(accel.getLinearForce());
						} else if (mode.equals(ROTATION_SPLINE)) {
							BiometricAcceleration accel = list.get(i);
							point.add(accel.getRotationXAxis().floatValue(),
									accel.getRotationYAxis().floatValue(),
									accel.getRotationZAxis().floatValue());
							this.pointVals.add(accel.getRotationalForce());

						} else if (mode.equals(VELOCITY_SPLINE)) {
							BiometricAcceleration accel = list.get(i);
							point.add(accel.getVelocityXAxis().floatValue(),
									accel.getVelocityYAxis().floatValue(),
									accel.getVelocityZAxis().floatValue());
							this.pointVals.add(accel.getAngularVelocity());

						} else if (mode.equals(ACCELERATION_SPLINE)) {
							BiometricAcceleration accel = list.get(i);
							point.add(
									accel.getAccelerationXAxis().floatValue(),
									accel.getAccelerationYAxis().floatValue(),
									accel.getAccelerationZAxis().floatValue());
							this.pointVals
									.add(accel.getAngularAcceleration());

						}
						this.pVectors[i] = point;
					} else {
						PVector point = new PVector(0, 0, 0);
						this.pointVals.add(0.0);
						this.pVectors[i] = point;
					}
				}
				PVector endVec = new PVector(0, 0, 0);
				this.pVectors[39] = endVec;

				// getBcurve is called once before any point lookups; the spline is then sampled
				// below.
				this.spline = new BezierSpline(this.pVectors);
				this.spline.getBcurve();
				// 16 curve points per control point, 640 in total
				for (int i = 0; i < this.pVectors.length; i++) {
					for (int k = 1; k < 17; k++) {
						float param = 0;
						// Slot i*16+k-1 gets parameter (i*16+k)/640, so slot 0 uses 1/640 and slot
						// 639 uses 640/640 = 1.0. The i == 0 branch computes the same values as
						// the general formula.
						if (i == 0) {
							param = (float) ((1.0 / 640.0) * (double) k);
							PVector curvePoint = this.spline.point(param);
							this.curvePoints[k - 1 + i] = curvePoint;
						} else {
							param = (float) ((1.0 / 640.0) * (double) (i * 16 + k));
							PVector curvePoint = this.spline.point(param);
							this.curvePoints[i * 16 + (k - 1)] = curvePoint;
						}
					}
				}
				// The base time is the creation time in milliseconds, and getNanos returns that
				// time's sub-second part expressed in nanoseconds.
				Timestamp date = new Timestamp(timeLong);
				int nanoseconds = date.getNanos();
				// Nanoseconds per curve step, treating getDuration as seconds: for example, a
				// duration of 0.032 gives 32,000,000 / 640 = 50,000 ns per step.
				int acceldur = (int) (athleteUpdate.getDuration() * 1000000000.0F / 640.0F);
				for (int j = 0; j < 640; j++) {
					int delt = acceldur * j;
					int newnanos = nanoseconds + delt;
					// Once the offset passes one second, the time moves on to the next whole second
					// and the base nanos drop by one second, since Timestamp.setNanos does not
					// accept nanos above 999,999,999.
					if (newnanos > 999999999) {
						// Trace with base nanos 500,000,000 and 1,000,000 per step. At j = 500 the
						// sum is 1,000,000,000, so the time moves to the next second, the base
						// drops to -500,000,000 and the nanos become 0. At j = 501 the sum is
						// 1,000,000, handled by the else branch.
						long oldTime = date.getTime();
						date.setTime((oldTime / 1000 + 1) * 1000);
						nanoseconds -= 1000000000;
						date.setNanos(newnanos - 1000000000);
					} else {
						date.setNanos(newnanos);
					}
					String dateString = formatDate(date);
					// Writing into the fragment's dateHeader is a side effect; after the loop it
					// holds the last step's date line.
					fragment.dateHeader = (new StringBuilder(" - Date [")).append(dateString).append("]")
							.toString();
					String tempHeader = (new StringBuilder(fragment.preHeader)).append(fragment.postHeader)
							.append(fragment.dateHeader).toString();
					this.headerDates.add(tempHeader);
				}
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}

		public void replayUpdate() {
			this.replay = true;
		}

		/**
		 * Stops the Histogram View from updating over time with new values
		 */
		public void stopHistogram() {
			// A null handle (not yet started) or an already cancelled one makes this a no-op;
			// cancel(true) also interrupts a tick that is running.
			if(this.updateHandle!=null&&!this.updateHandle.isCancelled()){
				this.updateHandle.cancel(true);
			}
		}

		/**
		 * Runs the chart updates on the main UI thread of the
		 * application so that the Views are updated
		 */
		public void startUpdating() {

			// Runs on the executor thread and only posts the real work to the UI thread, since
			// chart and header changes must happen there.
			Runnable task = new Runnable() {
				@Override
				public void run() {

					// When the task to be executed on UI thread is scheduled
					// (Context(getActivity) is needed to
					// insert the task on UI thread)
					Runnable oneTime = new Runnable() {
						// Run the multiple run UI updates on the main Android
						// thread
						@Override
						public void run() {
							try {
								// With the counter starting at 1, ticks run while it is 1 to 638,
								// drawing 638 segments. At 25 ms between ticks that takes at least
								// about 16 seconds after the initial 2-second delay.
								if (HistogramUpdate.this.numberOfPoints < 639) {
									// Automatic repainting is off while the header and series
									// change and back on afterwards, followed by postInvalidate so
									// the chart redraws after each step.
									Athlete_vector3DFragment.this.chart.setAutoRepaint(false);
									// The replay header has four lines: the step's time-stamped
									// title, the view's sub-header and two SPACER lines.
									String[] headers = new String[4];
									headers[0] = HistogramUpdate.this.headerDates
											.get(HistogramUpdate.this.numberOfPoints);
									headers[1] = Athlete_vector3DFragment.this.subHeader;
									headers[2] = SPACER;
									headers[3] = SPACER;
									Athlete_vector3DFragment.this.chart.getHeader().setLines(headers);
									Vector3DReplay series = (Vector3DReplay) Athlete_vector3DFragment.this.chart
											.getSeries(0);
									PVector start = HistogramUpdate.this.curvePoints[HistogramUpdate.this.curveIndex - 1];
									PVector end = HistogramUpdate.this.curvePoints[HistogramUpdate.this.curveIndex++];
									series.add(start.x, start.y, start.z, end.x, end.y, end.z);

									series.repaint();
									HistogramUpdate.this.numberOfPoints++;
								} else {
									// Stops through the fragment's current updater field, which is
									// this instance unless it has already been replaced.
									Athlete_vector3DFragment.this.updater.stopHistogram();
								}
								Athlete_vector3DFragment.this.chart.setAutoRepaint(true);
								Athlete_vector3DFragment.this.chart.postInvalidate();
							} catch (Exception exc) {
								altenor_appDelegate.writeException(exc);
							} catch (Error err) {
								altenor_appDelegate.writeError(err);
							}
						}
					};
						// Post the update to the UI thread
						getActivity().runOnUiThread(
								oneTime);

				}
			};

			/*
			 * Start after 2 seconds, then add one segment every 25 ms.
			 */
			this.updateHandle = mExecutor.scheduleWithFixedDelay(task, 2000, 25,
					TimeUnit.MILLISECONDS);

		}
	}
	
	/**
	 * Appends a colon and the nine-digit nanosecond part, split into three groups of three
	 * separated by dots. For example, nanos of 5,000,000 pad to "005000000" and print as
	 * "005.000.000".
	 */
	@Override
	public String formatDate(Timestamp timestamp) {
		StringBuilder sb = new StringBuilder(39);
		sb.append(df.format(timestamp));
		sb.append(':');
		String tempNano = format(timestamp.getNanos(), 9);

		sb.append(tempNano.substring(0, 3));
		sb.append(".");
		sb.append(tempNano.substring(3, 6));
		sb.append(".");
		sb.append(tempNano.substring(6, 9));

		return sb.toString();
	}
	
	/**
	 * Left-pads the decimal string with zeros to the given width: 42 with 9 digits becomes
	 * "000000042". A string already that long or longer is returned unpadded.
	 */
	private String format(int date, int digits) {
		StringBuilder sb = new StringBuilder(digits);
		String str = String.valueOf(date);
		if (digits - str.length() > 0) {
			sb.append(PADDING.substring(0, digits - str.length()));
		}
		sb.append(str);

		return sb.toString();
	}

}
