/*
 * Replays a recorded athlete acceleration session as an animated 3D line chart inside a fragment,
 * with subclasses choosing the layout, the titles and which values are drawn. onCreateView builds
 * five series (spline, magnitude, x, y, z), pre-fills each with zero points and creates a
 * HistogramUpdate, which precomputes every point list and header timestamp into fields of the
 * fragment. HistogramUpdate then schedules a task every 100 ms that, on the UI thread, shifts the
 * next sample into each series until all samples are shown. A chart click rebuilds the series and
 * restarts the replay, onStop cancels the task and onDestroy shuts the executor down. The Save and
 * Share menu items write the chart out as a PNG file.
 */
package com.altenor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.BezierSpline;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.ChartRotate;
import com.altenor.util.ChartRotateListener;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.FastLine;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BaseBiometricSplineExtendedReplay extends BT_fragment implements ChartRotateListener {

	/**
	 * Blank padding line used in the header and axis title arrays to reserve extra space around
	 * the chart text.
	 */
	public static final String SPACER = "                                                                                                  ";
	public static final String SERIES_0 = "Series 0";
	/**
	 * One worker thread runs the replay timer, so ticks never overlap; the chart itself is only
	 * touched from the UI thread the tick posts to.
	 */
	protected final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
	/**
	 * Loaded from the current menu item the first time a view is created and kept for later view
	 * recreations; element 0 supplies the athlete, the start time and the first spline vectors.
	 */
	protected ArrayList<AthleteUpdate> athleteUpdates;
	/**
	 * Number of updates in the session; every update contributes 39 samples, so most sizes below
	 * are multiples of timeMultiplier * 39.
	 */
	protected int timeMultiplier = 1;
	protected PVector[] pVectors;
	protected float[] curvePoints;
	protected HistogramUpdate updater;
	protected BezierSpline spline = null;
	public TChart chart;
	/**
	 * One header line per spline point, each carrying the interpolated wall-clock time of that
	 * point, so the header ticks forward with the spline.
	 */
	protected ArrayList<String> headerDates = new ArrayList<String>();
	protected ArrayList<BiometricAcceleration> array;
	protected ChartMouseListener mouseListener;
	protected Athlete athlete;
	public Device device;
	/**
	 * Spline points, 16 per sample, spaced 1 ms apart; read in order by curveIndex during replay.
	 */
	protected ArrayList<DateFloatPair> sPoints = new ArrayList<DateFloatPair>();
	/**
	 * Magnitude points, one per sample, 16 ms apart; magPoints, xPoints, yPoints and zPoints
	 * always share the same timestamps and are read by the same numberOfPoints index.
	 */
	protected ArrayList<DateFloatPair> magPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> xPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> yPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> zPoints = new ArrayList<DateFloatPair>();
	protected String title = null;
	protected String header = null;
	protected String subHeader = null;
	protected String dateHeader = null;
	protected int fontSize = 16;
	/**
	 * Creation time of the first update in epoch milliseconds; the anchor for every generated
	 * timestamp.
	 */
	protected long timeLong = 0L;

	public abstract int getResourceId();

	public abstract float getMaxMagValue();

	/**
	 * Must return at least four values: index 0 feeds the magnitude series and indexes 1 to 3 feed
	 * the x, y and z series.
	 */
	public abstract float[] getAccelValues(BiometricAcceleration acceleration);

	/**
	 * Control points for the Bezier spline; the curve sampling below writes 16 values per vector
	 * into an array sized for timeMultiplier * 39 vectors, so no more than that many may be
	 * returned.
	 */
	public abstract PVector[] getPVectors(AthleteUpdate update, long timeLong);

	public abstract String getExportFilename();

	public abstract String getYSeriesTitle();

	public abstract String getSplineTitle();

	public abstract String getZSeriesTitle();

	public abstract String getYAxisTitle();

	public abstract String getXAxisTitle();

	public abstract String getMagTitle();

	public abstract String getXSeriesTitle();

	/**
	 * Reduces one interpolated spline point to the single value plotted on the spline series.
	 */
	public abstract float getCurvePointValue(PVector p);

	public abstract String getMainSubHeader();

	public abstract String getMainHeader();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
		super.onCreate(savedState);
		final View thisScreensView = inflater.inflate(getResourceId(), container, false);

		BT_activity_host activityHost = (BT_activity_host) this.getActivity();
		BT_item menu_item = altenor_appDelegate.rootApp.getCurrentMenuItemData();

		// Only loaded when the field is still empty, so a recreated view replays the same session
		// rather than reloading it from the menu item.
		if (athleteUpdates == null) {
			athleteUpdates = menu_item.getAthleteUpdates();
			athlete = athleteUpdates.get(0).getAthlete();
		}

		final LinearLayout layout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);
		this.chart = new TChart(getActivity());
		layout.addView(chart);

		this.chart.getAspect().setView3D(true);
		ThemesList.applyTheme(this.chart.getChart(), 1);
		this.chart.setBackground(Color.transparent);
		this.chart.getWalls().getBack().setTransparency(60);
		this.chart.getWalls().getBottom().setTransparency(60);
		this.chart.getWalls().getLeft().setTransparency(60);
		this.chart.getWalls().getRight().setTransparency(60);

		this.chart.getLegend().setTransparent(true);
		this.chart.getLegend().setTransparency(70);

		layout.setBackgroundResource(R.drawable.backgroundimage7);

		// Every setup step sits in one try; a failure is logged and the inflated view is still
		// returned, holding whatever part of the chart was built before it.
		try {
			// With first name Ann, last name Lee, number 7, position Wing and a named default
			// team, the result is "Ann Lee #7, Wing - " followed by the athlete's team; a blank
			// first name falls back to "Athlete SN " plus the serial.
			title = athleteUpdates.get(0).getAthlete().getFirstName();

			if (title != null && title.trim().length() > 0) {
				String lastname = athleteUpdates.get(0).getAthlete().getLastName();
				if (lastname != null && lastname.length() > 0) {
					title = title + " " + lastname;
				}
				Integer n = athleteUpdates.get(0).getAthlete().getNumber();
				if (n != null) {
					title = title + " #" + n.toString();
				}
				String pos = athleteUpdates.get(0).getAthlete().getPosition();
				if (pos != null) {
					title = title + ", " + pos;
				}

			} else {
				String serial = athleteUpdates.get(0).getAthlete().getSerialNumber();
				title = "Athlete SN " + serial;
			}

			// The team suffix depends on the default team having a name, but the text appended is
			// the athlete's own team name.
			if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0) {
				String team = athleteUpdates.get(0).getAthlete().getTeamName();
				title = title + " - " + team;
			}

			this.header = getMainHeader();
			this.subHeader = getMainSubHeader();
			Date sessionStart = athleteUpdates.get(0).getCreatedDate();
			this.dateHeader = " - Date [" + sessionStart.toString() + "]";
			String tempHeader = this.subHeader + this.dateHeader;
			// Header layout is title, then sub header with date, then two spacer lines; the replay
			// only ever replaces the second line.
			String[] lines = new String[] { this.header, tempHeader, SPACER, SPACER };
			this.chart.getHeader().setLines(lines);

			// Creating the FastLine attaches it to the chart, which is why getSeries(0) on the
			// next lines returns it and it becomes the spline series; the four series created
			// after it land at indexes 1 to 4, matching the order the replay tick reads them in.
			FastLine line = new FastLine(this.chart.getChart());
			line.getMarks().setVisible(false);

			Series series1 = this.chart.getSeries(0);
			series1.setTitle(getSplineTitle());
			series1.setColor(Color.AQUA);

			Series line1 = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			line1.setTitle(getMagTitle());
			line1.setColor(Color.GREEN);

			Series series2 = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			series2.setTitle(getXSeriesTitle());
			series2.setColor(Color.YELLOW);

			Series series3 = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			series3.setTitle(getYSeriesTitle());
			series3.setColor(Color.MAGENTA);

			Series series4 = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			series4.setTitle(getZSeriesTitle());
			series4.setColor(Color.BLUE);

			long checkTime = athleteUpdates.get(0).getCreatedDate().getTime();
			timeLong = checkTime;

			// One update per 39 samples sets the width of the visible window and the length of the
			// whole replay.
			timeMultiplier = athleteUpdates.size();
			
			checkTime = athleteUpdates.get(0).getCreatedDate().getTime();
			// 624 ms is 39 samples times 16 ms, so the pre-fill starts one full window before the
			// session; with 2 updates each series gets 78 zero points placed 1248 ms before the
			// start, and each following series is shifted another 16 ms.
			long ztime = checkTime - (timeMultiplier * 624);
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				Series series = chart.getSeries(i);
				for (int j = 0; j < timeMultiplier * 39; j++) {
					series.add(new DateTime(ztime), 0.0);
				}

				// increment by visual miliseconds
				ztime = ztime + 16;
			}

			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			chart.getLegend().setVisible(true);
			this.chart.setKeepScreenOn(true);
			chart.getAspect().setZoom(90);

			// Get the dimensions of the display
			DisplayMetrics metrics = new DisplayMetrics();
			// Get a reference to the Android WindowManager
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			// A display under 1000 pixels on both sides drops the size to 14, then any density
			// above 1 doubles it: 800x480 at density 1.5 gives 28, a large display at density 3
			// gives 32, and density 1 keeps 14 or 16.
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}
			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = fontSize * 2;
			}

			this.chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			this.chart.getHeader().getFont().setSize(fontSize);

			chart.getAxes().getLeft().setAutomatic(true);
			chart.getAxes().getBottom().setAutomatic(true);
			chart.getAxes().getLeft().getTitle().setVisible(true);
			String[] leftAxisTxt = new String[] { getXAxisTitle(), SPACER };
			this.chart.getAxes().getLeft().getTitle().setLines(leftAxisTxt);
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			chart.getAxes().getBottom().getTitle().setVisible(true);
			String[] bottomAxisTxt = new String[] { SPACER, SPACER, getYAxisTitle() };
			this.chart.getAxes().getBottom().getTitle().setLines(bottomAxisTxt);
			chart.getAxes().getBottom().getTitle().getFont().setColor(Color.WHITE);
			chart.getAxes().getBottom().getLabels().setDateTimeFormat("hh:mm:ss:SSS");

			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();

			Resources resources = altenor_appDelegate.getAppDelegate().getResources();
			int orientation = resources.getConfiguration().orientation;
			// check to see if we are in portrait or landscape orientation and adjust accordingly
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			} else {
				this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			}

			new ChartRotate(this.chart.getChart(), this);

			this.updater = new HistogramUpdate(athleteUpdates, this, timeLong);

			// The left axis is fixed symmetric around zero with 20 percent headroom, so negative
			// axis values fit; a maximum of 10 gives a range of -12 to 12.
			double maxMagvalue = getMaxMagValue();
			double buffer = 0.2 * maxMagvalue;
			maxMagvalue = maxMagvalue + buffer;
			chart.getAxes().getLeft().setMinMax(0.0 - maxMagvalue, maxMagvalue);

			// Started only after the series and axis range exist, because the first tick may fire
			// 3 ms later and reads series 0 to 4.
			updater.startUpdating();

			// Any click on title, legend, background or axes restarts the replay from the
			// beginning.
			this.mouseListener = new ChartMouseListener() {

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
			};
			this.chart.addChartMouseListener(this.mouseListener);

		} catch (Exception e1) {
			altenor_appDelegate.writeException(e1);
		}

		return thisScreensView;
	}

	/**
	 * Restarts the replay: an existing updater is stopped and reused with its precomputed lists,
	 * and a new one is only built when none exists; the series are then rebuilt exactly as in
	 * onCreateView, counters reset and the timer started again.
	 */
	public void handleChartClicked() {
		try {
			if (updater != null) {
				updater.stopHistogram();
			} else {
				updater = new HistogramUpdate(athleteUpdates, this, timeLong);
			}
			// All series, including their scrolled points, are dropped so the rebuilt chart starts
			// again from the zero pre-fill rather than mid-replay.
			chart.removeAllSeries();
			Date sessionStart = athleteUpdates.get(0).getCreatedDate();
			dateHeader = " - Date [" + sessionStart.toString() + "]";
			String tempHeader = subHeader + dateHeader;
			String[] lines = new String[] { header, tempHeader, SPACER, SPACER };
			chart.getHeader().setLines(lines);

			FastLine line = new FastLine(this.chart.getChart());
			line.getMarks().setVisible(false);

			Series series1 = chart.getSeries(0);
			series1.setTitle(getSplineTitle());
			series1.setColor(Color.AQUA);

			Series line1 = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			line1.setTitle(getMagTitle());
			line1.setColor(Color.GREEN);

			Series xSeries = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			xSeries.setTitle(getXSeriesTitle());
			xSeries.setColor(Color.YELLOW);

			Series ySeries = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			ySeries.setTitle(getYSeriesTitle());
			ySeries.setColor(Color.MAGENTA);

			Series zSeries = Series.createNewSeries(this.chart.getChart(), FastLine.class, null);
			zSeries.setTitle(getZSeriesTitle());
			zSeries.setColor(Color.BLUE);

			long checkTime = athleteUpdates.get(0).getCreatedDate().getTime();
			timeLong = checkTime;

			// Uses the timeMultiplier set in onCreateView, so the window width stays the one the
			// precomputed lists were built for.
			long ztime = checkTime - (timeMultiplier * 624);
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				Series s = chart.getSeries(i);
				for (int j = 0; j < timeMultiplier * 39; j++) {
					s.add(new DateTime(ztime), 0.0);
				}

				// increment by visual miliseconds
				ztime = ztime + 16;
			}

			// Counters go back to zero before scheduling; otherwise the first tick would see the
			// finished count and stop immediately.
			updater.resetCounters();
			updater.startUpdating();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Restarts the replay on the existing series without rebuilding them; the old task is
	 * cancelled first so two timers never feed the same chart.
	 */
	public void updateHistogram() {
		updater.stopHistogram();
		updater.resetCounters();
		updater.startUpdating();
	}

	/**
	 * Holds the replay cursor and timer; the constructor fills the fragment's point lists and
	 * header dates, and startUpdating drains them one sample per tick.
	 */
	class HistogramUpdate {

		private ScheduledFuture updateHandle;
		/**
		 * These shadow the fragment fields of the same name, so code inside this class and its
		 * runnables uses the copies captured at construction.
		 */
		private long timeLong = 0L;
		private int timeMultiplier = 0;
		private int numberOfPoints = 0;
		/**
		 * Position in sPoints and headerDates-driven spline output; advanced 16 per tick during
		 * replay and also used as a write cursor while the lists are built.
		 */
		protected int curveIndex = 0;
		/**
		 * Position in headerDates; advances once per spline point shown, so the header time
		 * follows the spline.
		 */
		protected int cycleIndex = 0;
		protected BaseBiometricSplineExtendedReplay replay;
		private ArrayList<AthleteUpdate> athleteUpdates;

		public HistogramUpdate(final ArrayList<AthleteUpdate> updates, BaseBiometricSplineExtendedReplay replay, long timeLong) {
			this.athleteUpdates = updates;
			this.replay = replay;
			this.timeLong = timeLong;
			this.timeMultiplier = updates.size();

			try {
				// only for the first time...
				if (array == null) {
					pVectors = getPVectors(updates.get(0), timeLong);

					double mod = StrictMath.IEEEremainder(pVectors.length, timeMultiplier);
					if (mod == 38) {
						// if the pVectors array size is not as expected, scale up and append 0 to the end.
						PVector[] pVectors2 = new PVector[timeMultiplier * 39];
						System.arraycopy(pVectors, 0, pVectors2, 0, (timeMultiplier * 39) - 1);
						pVectors2[(timeMultiplier * 39) - 1] = new PVector(0, 0, 0);
						pVectors = pVectors2;
					}

					spline = new BezierSpline(pVectors);

					// 16 spline samples per control vector.
					curvePoints = new float[16 * (timeMultiplier * 39)];
					// this is full data cycle time
					double expectedDuration = 0.0016;
					// divide the cycle time by the number of updates to space the curve points evenly
					BigDecimal aDecimal = new BigDecimal(expectedDuration).divide(new BigDecimal(timeMultiplier), 7, BigDecimal.ROUND_HALF_UP);
					// The spline parameter step, 0.0016 divided by the update count and rounded to
					// 7 places: 1 update gives 0.0016, 2 updates give 0.0008.
					float curveDataTime = aDecimal.floatValue();

					// Point k of vector i is taken at parameter (i * 16 + k) * step and stored at
					// index i * 16 + k - 1; the i == 0 branch computes the same thing. With 1
					// update and 39 vectors the last point is 624 * 0.0016 = 0.9984, and with 2
					// updates it is 1248 * 0.0008 = 0.9984, so the curve always spans just under
					// the full parameter range.
					for (int i = 0; i < pVectors.length; i++) {
						for (int k = 1; k < 17; k++) {

							if (i == 0) {
								PVector p = spline.point(k * curveDataTime);
								float calculatedPointValue = getCurvePointValue(p);
								curvePoints[(k - 1) + i] = calculatedPointValue;

							} else {
								PVector p = spline.point(((i * 16) + k) * curveDataTime);
								float calculatedPointValue = getCurvePointValue(p);
								curvePoints[((i * 16) + (k - 1))] = calculatedPointValue;
							}
						}
					}

					Timestamp timeStamp = new Timestamp(timeLong);
					int nanos = timeStamp.getNanos();
					float cycleDuration = getDuration();
					// convert to seconds, nanoseconds, and divide equally among the data points in the curve
					int delta = (int) ((cycleDuration * 1000000000) / curvePoints.length);
					int j = 0;
					while (j < curvePoints.length) {
						// for each delta add j to nanos
						int stepTime = (delta * j) + nanos;

						// Timestamp.setNanos accepts only 0..999,999,999, so past that the
						// timestamp moves on to the next whole second and the base nanos drop by
						// one second.
						if (stepTime > 999999999) {
							long t = timeStamp.getTime();
							timeStamp.setTime((t / 1000 + 1) * 1000);
							nanos -= 1000000000;
							timeStamp.setNanos(stepTime - 1000000000);
						} else {
							timeStamp.setNanos(stepTime);
						}

						// formatDate renders each interpolated instant for the header, so header
						// text shows per-point time.
						String dateStr = formatDate(timeStamp);

						dateHeader = " - Date [" + dateStr + "]";
						String tmpHeader = subHeader + dateHeader;
						headerDates.add(tmpHeader);
						j++;

					}

					// Builds one entry per sample in all five lists, timeMultiplier * 39 samples
					// in total.
					for (int i = 0; i < (this.timeMultiplier * 39); i++) {

						if (numberOfPoints < timeMultiplier * 39) {
							BiometricAcceleration acceleration = null;
							// Samples past the end of the recorded data are filled from a new
							// BiometricAcceleration, so every list still reaches its full length.
							if (numberOfPoints < array.size()) {
								acceleration = array.get(numberOfPoints);
							} else {
								acceleration = new BiometricAcceleration();
							}

							long ztime = timeLong;
							DateTime dateTime = new DateTime(timeLong);

							// The 16 spline points of a sample are stamped 1 ms apart starting at
							// the sample time, so they fill the sample's 16 ms slot before the
							// next sample starts.
							for (int k = 1; k < 17; k++) {

								DateTime cDateTime = new DateTime(ztime++);
								sPoints.add(new DateFloatPair(cDateTime, curvePoints[curveIndex++]));

							}

							float[] accelerationValues = getAccelValues(acceleration);

							magPoints.add(new DateFloatPair(dateTime, accelerationValues[0]));
							xPoints.add(new DateFloatPair(dateTime, accelerationValues[1]));
							yPoints.add(new DateFloatPair(dateTime, accelerationValues[2]));
							zPoints.add(new DateFloatPair(dateTime, accelerationValues[3]));

							// increment by visual miliseconds
							timeLong = timeLong + 16;
							numberOfPoints++;
						} else if (numberOfPoints < timeMultiplier * 39) {
							// else we have to add zeros to the rest of this update
							DateTime dateTime = new DateTime(timeLong);

							magPoints.add(new DateFloatPair(dateTime, 0f));
							xPoints.add(new DateFloatPair(dateTime, 0f));
							yPoints.add(new DateFloatPair(dateTime, 0f));
							zPoints.add(new DateFloatPair(dateTime, 0f));

							if (numberOfPoints == timeMultiplier * 39) {

								long ztime = timeLong;
								for (int k = 1; k < 17; k++) {

									DateTime cDateTime = new DateTime(ztime++);
									sPoints.add(new DateFloatPair(cDateTime, curvePoints[curveIndex++]));

								}
							} else {
								// append one div
								sPoints.add(new DateFloatPair(dateTime, 0f));
							}

							// increment by visual miliseconds
							timeLong = timeLong + 16;
							numberOfPoints++;
						}
					}
				}

				// Cursors used while building are reset so the replay reads every list from index
				// 0.
				numberOfPoints = 0;
				curveIndex = 0;

				// Shows the first interpolated time before the first tick; an empty headerDates
				// makes get(0) throw, which the catch below logs.
				String[] lines = new String[] { header, headerDates.get(0), SPACER, SPACER };
				chart.getHeader().setLines(lines);

			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}

		/**
		 * Rewinds the replay to the first sample, first spline point and first header time without
		 * touching the chart.
		 */
		public void resetCounters() {
			numberOfPoints = 0;
			curveIndex = 0;
			cycleIndex = 0;
		}

		/**
		 * Cancelling with interrupt stops further ticks; a tick already posted to the UI thread
		 * may still run once.
		 */
		public void stopHistogram() {
			if (updateHandle != null && !updateHandle.isCancelled()) {
				updateHandle.cancel(true);
			}
		}

		/**
		 * The timer thread only posts work; all chart changes happen inside the posted runnable on
		 * the UI thread, as Android view code requires.
		 */
		public void startUpdating() {

			Runnable updateTask = new Runnable() {
				@Override
				public void run() {
					Runnable oneTimePerSecondTask = new Runnable() {
						
						@Override
						public void run() {
							try {
								
								// Repaint is paused while six or more chart changes are made, then
								// one invalidate draws them together.
								chart.setAutoRepaint(false);

								// Runs until every sample has been shown, then cancels its own
								// timer through the fragment's updater.
								if (numberOfPoints < timeMultiplier * 39) {
									try {

										Series sSeries = null;
										Series magSeries = null;
										Series xSeries = null;
										Series ySeries = null;
										Series zSeries = null;

										if (numberOfPoints < (timeMultiplier * 39)) {

											// do the series
											if (chart.getSeriesCount() > 0) {
												sSeries = chart.getSeries(0);

												for (int k = 1; k < 17; k++) {

													// do the spline
													if (curveIndex < sPoints.size()) {
														// Up to 16 spline points per tick, each advancing
														// curveIndex, so the spline moves by one full sample
														// per tick in step with the other series.
														sSeries.add(sPoints.get(curveIndex).getDateTime(), sPoints.get(curveIndex++).getFloatValue());
													}

													if (cycleIndex < headerDates.size()) {
														String[] lines = new String[] { header, headerDates.get(cycleIndex++), SPACER, SPACER };
														chart.getHeader().setLines(lines);
													}
												}

												// One pre-filled point goes per tick from every
												// series. The spline's 16 points span the 16 ms of
												// one sample, so all series keep the same time span.
												if (sSeries.getCount() != 0) {
													sSeries.delete(0);
												}
											}

											if (chart.getSeriesCount() > 1) {

												magSeries = chart.getSeries(1);

												// Adding the next sample and deleting the oldest
												// keeps the magnitude series at a fixed length, so
												// the window scrolls; the x, y and z series below do
												// the same.
												magSeries.add(magPoints.get(numberOfPoints).getDateTime(), magPoints.get(numberOfPoints).getFloatValue());

												if (magSeries.getCount() != 0) {
													magSeries.delete(0);
												}
											}

											if (chart.getSeriesCount() > 2) {

												xSeries = chart.getSeries(2);

												xSeries.add(xPoints.get(numberOfPoints).getDateTime(), xPoints.get(numberOfPoints).getFloatValue());

												if (xSeries.getCount() != 0) {
													xSeries.delete(0);
												}
											}

											if (chart.getSeriesCount() > 3) {

												ySeries = chart.getSeries(3);

												ySeries.add(yPoints.get(numberOfPoints).getDateTime(), yPoints.get(numberOfPoints).getFloatValue());

												if (ySeries.getCount() != 0) {
													ySeries.delete(0);
												}
											}

											if (chart.getSeriesCount() > 4) {

												zSeries = chart.getSeries(4);

												zSeries.add(zPoints.get(numberOfPoints).getDateTime(), zPoints.get(numberOfPoints).getFloatValue());

												if (zSeries.getCount() != 0) {
													zSeries.delete(0);
												}
											}

											numberOfPoints++;
										}

									} catch (IndexOutOfBoundsException re) {
										altenor_appDelegate.writeException(re);
									} catch (Exception e) {
										// The Android error raised when a view is touched from a
										// non-UI thread has a message starting with this text;
										// those are dropped from the log and all others are
										// written out.
										if (e.getMessage() == null || !e.getMessage().startsWith("Only the original thread")) {
											altenor_appDelegate.writeException(e);
										}
									}
								} else {
									updater.stopHistogram();
								}
								// Repaint is turned back on even after a caught failure, and
								// postInvalidate queues one redraw of the whole tick's changes.
								chart.setAutoRepaint(true);
								chart.postInvalidate();
							} catch (java.lang.Exception e) {
								altenor_appDelegate.writeException(e);
							} catch (java.lang.Error e) {
								altenor_appDelegate.writeError(e);
							}
						}
					};
					getActivity().runOnUiThread(oneTimePerSecondTask);
				}

			};
			// First tick after 3 ms, then 100 ms between the end of one run and the start of the
			// next, so 39 samples per update take at least about 3.9 seconds each.
			updateHandle = mExecutor.scheduleWithFixedDelay(updateTask, 3, 100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Sums the durations of all updates; the header timing above treats the total as seconds, and
	 * an empty list gives 0, which makes every header time equal to the start.
	 */
	public float getDuration() {

		float duration = 0;
		for (int i = 0; i < athleteUpdates.size(); i++) {
			duration = duration + athleteUpdates.get(i).getDuration();
		}
		return duration;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Item id 40 saves and 41 shares; onOptionsItemSelected dispatches on these same ids.
		menu.add(0, 40, 0, Language.getString("Save")).setIcon(R.drawable.bt_save);
		menu.add(0, 41, 0, Language.getString("Share")).setIcon(R.drawable.bt_share);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case 40:
			doSave();
			break;
		case 41:
			try {
				doExport();
			} catch (IOException e) {
				altenor_appDelegate.writeException(e);
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), 0);
			}
			break;
		// Ids 51 and 52 are claimed as handled with no action, so they never reach the superclass.
		case 51:
			break;
		case 52:
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Asks for a file name, writes the chart as a PNG in the chart folder, then opens a share
	 * chooser for that file; failures inside the dialog callback are only logged.
	 */
	private void doExport() throws IOException {

		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		// hh is the 12-hour clock with no AM/PM marker, so morning and evening saves can produce
		// the same suffix.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String str = dateFormatter.format(new Date());

		String filename = getExportFilename() + str;

		inputText("Enter the chart filename below:", filename, new InputClickListener() {

			@Override
			public void onClick(EditText input) {
				String value = input.getText().toString();

				try {
					String outFilePath = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator
							+ value;
					// A name typed without ".png" gets it added; an empty name leaves the path as
					// the folder plus ".png".
					outFilePath = checkFileExtension(outFilePath, "png");

					Intent sendIntent = new Intent(Intent.ACTION_SEND);

					// The image is rendered at the chart's current on-screen size, so a rotated
					// device yields a differently shaped file.
					Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());

					File file = new File(outFilePath);
					FileOutputStream out = new FileOutputStream(file);
					try {
						image.save(out);
						out.flush();
					} finally {
						out.close();
					}

					sendIntent.setType("image/png");
					// The chooser is given a plain file URI built from the absolute path.
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + outFilePath));
					startActivity(Intent.createChooser(sendIntent, "Export"));
				} catch (Exception io) {
					altenor_appDelegate.writeException(io);
				}

			}
		});

		
	}

	/**
	 * Same dialog and PNG writing as sharing, but it stops after the file is written and reports
	 * failures in a toast.
	 */
	private void doSave() {
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String str = dateFormatter.format(new Date());

		String filename = getExportFilename() + str;

		inputText("Enter the chart filename below:", filename, new InputClickListener() {

			@Override
			public void onClick(EditText input) {
				String value = input.getText().toString();
				// An empty name closes the dialog without writing anything.
				if (!value.isEmpty()) {
					try {
						String outFilePath = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator
								+ value;
						outFilePath = checkFileExtension(outFilePath, "png");
						Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());

						File file = new File(outFilePath);
						FileOutputStream out = new FileOutputStream(file);
						try {
							image.save(out);
							out.flush();
						} finally {
							out.close();
						}

					} catch (Exception io) {
						altenor_appDelegate.writeException(io);    
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + io.getMessage(), 0);
					}
				}

			}
		});
	}

	public interface InputClickListener {
		public void onClick(EditText v);
	}

	/**
	 * Shows a dialog whose text field starts with value; OK hands the field to onOk, Cancel just
	 * closes the dialog.
	 */
	protected void inputText(String title, String value, final InputClickListener onOk) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(title);
		alert.setMessage("");

		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		input.setText(value);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onOk.onClick(input);
			}
		});

		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();
	}

	/**
	 * "run1" becomes "run1.png", while "run1.PNG" is kept as is because the check ignores case and
	 * trailing spaces.
	 */
	private String checkFileExtension(String outFilePath, String extension) {
		if (!hasExtension(outFilePath, extension)) {
			outFilePath = outFilePath + "." + extension;
		}
		return outFilePath;
	}

	private boolean hasExtension(String fileName, String extension) {
		return fileName.trim().toUpperCase().endsWith("." + extension.toUpperCase());
	}

	/**
	 * Uses the exact binary value of d, so round(0.125, 2, ROUND_HALF_UP) gives 0.13 and
	 * ROUND_HALF_EVEN gives 0.12; NaN or infinite input makes BigDecimal throw
	 * NumberFormatException, and 0 is returned.
	 */
	@Override
	public float round(double d, int decimalPlace, int roundingType) {
		BigDecimal bd = null;
		float floatVal = 0F;

		try {
			bd = new BigDecimal(d);
			bd = bd.setScale(decimalPlace, roundingType);
			floatVal = bd.floatValue();
		} catch (NumberFormatException e) {
		}

		return floatVal;
	}

	/**
	 * Stops the replay timer when the fragment leaves the screen; the precomputed lists and
	 * counters are kept for a later restart.
	 */
	public void onStop() {
		super.onStop();
		try {
			if (updater != null) {
				updater.stopHistogram();
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * shutdownNow ends the only timer thread, so this fragment instance can no longer schedule
	 * replays after it is destroyed.
	 */
	public void onDestroy() {
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * Portrait puts the legend at the bottom and every other orientation, including undefined,
	 * puts it on the right.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_UNDEFINED:

				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				// Get the dimensions of the display
				DisplayMetrics metrics = new DisplayMetrics();
				// Get a reference to the Android WindowManager
				WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);

				// A small display resets the size to 14 without the density doubling done in
				// onCreateView; otherwise the current size is kept.
				if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					fontSize = 14;
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				DisplayMetrics metrics2 = new DisplayMetrics();
				WindowManager wm2 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				// Get the dimensions of the display
				wm2.getDefaultDisplay().getMetrics(metrics2);

				if (metrics2.widthPixels < 1000 && metrics2.heightPixels < 1000) {
					fontSize = 14;
				}
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				DisplayMetrics metrics3 = new DisplayMetrics();
				WindowManager wm3 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				// Get the dimensions of the display
				wm3.getDefaultDisplay().getMetrics(metrics3);

				if (metrics3.widthPixels < 1000 && metrics3.heightPixels < 1000) {
					fontSize = 14;
				}
				break;

			default:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				DisplayMetrics metrics4 = new DisplayMetrics();
				WindowManager wm4 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				// Get the dimensions of the display
				wm4.getDefaultDisplay().getMetrics(metrics4);

				if (metrics4.widthPixels < 1000 && metrics4.heightPixels < 1000) {
					fontSize = 14;
				}
				break;

			}

			// Reapplies the possibly changed font size to the same legend, axis and header fonts
			// set up in onCreateView.
			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			chart.getHeader().getFont().setSize(fontSize);

			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();

		}

		catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

	}

	@Override
	public void chartClicked(FrameworkMouseEvent e) {
		// Clicks reported through the ChartRotate listener restart the replay like clicks on the
		// chart itself.
		handleChartClicked();
	}

	/**
	 * Mutable timestamp and value pair; one instance per point in each precomputed list.
	 */
	class DateFloatPair {
		private DateTime dateTime;
		private float floatValue;

		public DateFloatPair(DateTime dateTime, float floatValue) {
			super();
			this.dateTime = dateTime;
			this.floatValue = floatValue;
		}

		public DateTime getDateTime() {
			return dateTime;
		}

		public void setDateTime(DateTime dateTime) {
			this.dateTime = dateTime;
		}

		public float getFloatValue() {
			return floatValue;
		}

		public void setFloatValue(float floatValue) {
			this.floatValue = floatValue;
		}

	}
}
