/*
 * Builds a base chart screen that replays one athlete's recorded motion as five animated line
 * series: a smoothed spline curve, a magnitude line and X, Y and Z lines. Subclasses supply the
 * layout, titles, spline control vectors and per-sample values through the abstract getters. In
 * onCreateView the chart is styled and seeded, and then the inner HistogramUpdate precomputes
 * every frame into shared point lists and a list of header strings. A single-thread scheduler then
 * posts one frame every 100 ms to the UI thread until 50 steps have run. Clicking the chart header
 * opens a detail view, and clicking anywhere else restarts the replay; the options menu saves or
 * shares the chart as a PNG.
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

/**
 * Subclasses must return series titles, axis titles and values consistent with the fixed
 * five-series order used here.
 */
public abstract class BaseBiometric_report extends BT_fragment implements ChartRotateListener {
	public static final String SERIES_0 = "Series 0";
	/**
	 * Blank padding line added to header and axis-title line arrays to push the real text away
	 * from the plot area.
	 */
	protected static final String SPACER = "                                                                                                  ";
	// holds the biometric data
	protected ArrayList<BiometricAcceleration> array;
	protected Athlete	athlete;
	protected AthleteUpdate athleteUpdate;
	/**
	 * One worker thread; it only schedules replay ticks, which hand the chart work to the UI
	 * thread. It is shut down in onDestroy.
	 */
	protected final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
	protected View thisScreensView;
	protected ChartMouseListener mouseListener;
	public TChart chart;
	protected HistogramUpdate updater;
	protected BezierSpline spline = null;
	protected PVector[] pVectors;
	/**
	 * One header string per spline sample. The replay advances through it with cycleIndex so the
	 * shown time follows the curve.
	 */
	protected ArrayList<String> headerDates = new ArrayList<String>();
	/**
	 * Precomputed replay frames for the spline series. The lists below hold the magnitude, X, Y
	 * and Z frames, one entry per step.
	 */
	protected ArrayList<DateFloatPair> sPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> magPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> xPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> yPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> zPoints = new ArrayList<DateFloatPair>();
	protected ReportDetailDialogFragment dialogFragment;
	public Device device;
	protected String title = "";
	protected String header = "";
	protected String subHeader = "";
	protected String dateHeader = "";
	/**
	 * Spline values sampled at 640 evenly spaced curve parameters, filled by HistogramUpdate.
	 */
	protected float[] curvePoints;
	/**
	 * Base font size. It becomes 14 on small screens and is doubled on dense screens; see
	 * onCreateView.
	 */
	protected int fontSize = 16;
	/**
	 * Start of the recording in epoch milliseconds. It is used as the time of every seed point.
	 */
	protected long timeLong = 0L;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout comes from the subclass, and the same id later selects the detail type on
		// header clicks.
		thisScreensView = inflater.inflate(getResourceId(), container, false);
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		athleteUpdate = item.getAthleteUpdate();

		try {
			LinearLayout layout = (LinearLayout)thisScreensView.findViewById(R.id.LinearLayoutR);
			chart = new TChart(getActivity());

			layout.addView(chart);
			chart.getAspect().setView3D(true);

			// Change Theme
			ThemesList.applyTheme(chart.getChart(), 1);

			chart.setBackground(Color.transparent);

			chart.getWalls().getBack().setTransparency(60);
			chart.getWalls().getBottom().setTransparency(60);
			chart.getWalls().getLeft().setTransparency(60);
			chart.getWalls().getRight().setTransparency(60);

			chart.getLegend().setTransparent(true);
			chart.getLegend().setTransparency(70);

			layout.setBackgroundResource(R.drawable.backgroundimage7);

			// The FastLine built on the chart becomes series 0, which getSeries(0) picks up just
			// below.
			FastLine fastline = new FastLine(chart.getChart());
			fastline.getMarks().setVisible(false);

			Series series = chart.getSeries(0);
			series.setTitle(getSplineTitle());
			series.setColor(Color.AQUA);

			// The series order is fixed at 0 spline, 1 magnitude, 2 X, 3 Y and 4 Z. The replay
			// addresses the series only by these positions.
			series = Series.createNewSeries(chart.getChart(), FastLine.class, null);
			series.setTitle(getMagTitle());
			series.setColor(Color.GREEN);

			series = Series.createNewSeries(chart.getChart(), FastLine.class, null);
			series.setTitle(getXSeriesTitle());
			series.setColor(Color.YELLOW);

			series = Series.createNewSeries(chart.getChart(), FastLine.class, null);
			series.setTitle(getYSeriesTitle());
			series.setColor(Color.MAGENTA);

			series = Series.createNewSeries(chart.getChart(), FastLine.class, null);
			series.setTitle(getZSeriesTitle());
			series.setColor(Color.BLUE);

			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);

			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);

			chart.getLegend().setLegendStyle(LegendStyle.SERIES);

			chart.getLegend().setVisible(true);			

			chart.setKeepScreenOn(true);

			chart.getAspect().setZoom(90);

			final DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);
			int widthPixels = metrics.widthPixels;
			int heightPixels = metrics.heightPixels;
			// Example: a 800x600 display gives 14, and with scaledDensity 2 that doubles to 28. A
			// 1080x1920 display keeps 16 and doubles it to 32.
			if (widthPixels < 1000 && heightPixels < 1000) {
				fontSize = 14;
			}
			if (fontSize <= 16 && metrics.scaledDensity > 1) {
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

			chart.getAxes().getLeft().setAutomatic(true);
			chart.getAxes().getBottom().setAutomatic(true);
			chart.getAxes().getLeft().getTitle().setVisible(true);

			// Padding lines after the left title and before the bottom title keep the titles clear
			// of the axis labels.
			chart.getAxes().getLeft().getTitle().setLines(new String[] {getXAxisTitle(), SPACER});

			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);

			chart.getAxes().getBottom().getTitle().setVisible(true);

			chart.getAxes().getBottom().getTitle().setLines(new String[] {SPACER, SPACER, getYAxisTitle()});

			chart.getAxes().getBottom().getTitle().getFont().setColor(Color.WHITE);

			// Bottom labels show milliseconds, because replay points are only 1 to 16 ms apart.
			chart.getAxes().getBottom().getLabels().setDateTimeFormat("hh:mm:ss:SSS");

			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
			Configuration config = altenor_appDelegate.getAppDelegate().getResources().getConfiguration();
			// Landscape puts the legend on the right; portrait and any other value put it at the
			// bottom.
			switch (config.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				break;
			}

			// Registers this fragment as the ChartRotateListener, so chartClicked receives clicks;
			// the ChartRotate instance itself is not kept.
			new ChartRotate(chart.getChart(), this);

			if (athleteUpdate != null) {
				athlete = athleteUpdate.getAthlete();
				// Title is "first last #number, position" when a first name exists. The number is
				// left out when it is null or -1. Without a first name the title becomes "Athlete
				// SN" plus the serial number, and a non-empty team name is appended after " - ".
				title = athleteUpdate.getAthlete().getFirstName().trim();
				if (title != null && title.length() > 0) {
					String lastName = athleteUpdate.getAthlete().getLastName().trim();
					if (lastName != null && lastName.length() > 0) {
						title = title + " " + lastName;
					}
					Integer number = athleteUpdate.getAthlete().getNumber();
					if (number != null && number != -1) {
						title = title + " #" + number.toString();
					}
					String position = athleteUpdate.getAthlete().getPosition();
					if (position != null) {
						title = title + ", " + position;
					}
				} else {
					title = "Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
				}

				if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0) {
					title = title + " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}

				timeLong = athleteUpdate.getCreatedDate().getTime();
				header = getMainHeader();
				subHeader = getMainSubHeader();
				Date date = athleteUpdate.getCreatedDate();
				dateHeader = " - Date [" + date.toString() + "]";
				String tempHeader = subHeader + dateHeader;
				String[] headers = {header, tempHeader, SPACER, SPACER};
				chart.getHeader().setLines(headers);

				// Seeds each series with 60 zero points at the start time, so each later add
				// followed by delete(0) slides a filled window instead of growing from empty.
				for (int serie = 0; serie < chart.getSeriesCount(); serie++) {
					series = chart.getSeries(serie);
					for (int i = 0; i < 60; i++) {
						series.add(new DateTime(timeLong), 0.0);
					}
				}

				updater = new HistogramUpdate(athleteUpdate, this, timeLong);

				// Adds 20% headroom and centres the axis on zero. Example: a maximum of 5 gives
				// the range -6 to 6.
				double yMax = getMaxMagValue();
				yMax += 0.2 * yMax;
				chart.getAxes().getLeft().setMinMax(0 - yMax, yMax);
				// The updater must exist before startUpdating, because its constructor builds the
				// frame lists that the ticks read.
				updater.startUpdating();

			}

			// create a mouse listener
			mouseListener = new ChartMouseListener() {

				@Override
				public void titleClicked(ChartMouseEvent arg0) {
					// Maps the subclass layout to a detail type. Rotational gives "rotation",
					// angular velocity gives "velocity", angular acceleration and resultant give
					// "acceleration", and any other layout gives "linear".
					String type = "linear";
					int id = getResourceId();
					if (id==R.layout.rotational_histogram) {
						type = "rotation";
					} else if (id==R.layout.angular_velocity_histogram) {
						type = "velocity";
					} else if (id==R.layout.angular_acceleration_histogram) {
						type = "acceleration";
					} else if (id==R.layout.angular_resultant_histogram) {
						type = "acceleration";
					}
					showReportDetail(type, athleteUpdate);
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
			// add it to the control
			chart.addChartMouseListener(mouseListener);
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

		return thisScreensView;
	}

	/**
	 * Restarts the replay from the first frame. An existing updater is stopped and reused with its
	 * already built frame lists; otherwise a new one is built.
	 */
	public void handleChartClicked() {
		try {
			if (updater != null) {
				updater.stopHistogram();
			} else {
				updater = new HistogramUpdate(athleteUpdate, this, timeLong);
			}
			// Removing all series discards the sliding windows, so the five series are rebuilt in
			// the same order and seeded again below.
			chart.removeAllSeries();
			Date date = athleteUpdate.getCreatedDate();
			dateHeader = " - Date [" + date.toString() + "]";
			String tempHeader = subHeader + dateHeader;
			String[] headers = {header, tempHeader, SPACER, SPACER};
			chart.getHeader().setLines(headers);

			// create series
			if (athleteUpdate != null) {
				FastLine fastLine = new FastLine(chart.getChart());
				fastLine.getMarks().setVisible(false);

				Series series  = chart.getSeries(0);
				series.setTitle(getSplineTitle());
				series.setColor(Color.AQUA);

				series  = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				series.setTitle(getMagTitle());
				series.setColor(Color.GREEN);

				series  = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				series.setTitle(getXSeriesTitle());
				series.setColor(Color.YELLOW);

				series  = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				series.setTitle(getYSeriesTitle());
				series.setColor(Color.MAGENTA);

				series  = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				series.setTitle(getZSeriesTitle());
				series.setColor(Color.BLUE);
			}

			timeLong = athleteUpdate.getCreatedDate().getTime();
			// Same 60-point zero seeding as in onCreateView, so the replay's add and delete pairs
			// start on a full window.
			for (int serie = 0; serie < chart.getSeriesCount(); serie++) {
				Series series = chart.getSeries(serie);
				for (int i = 0; i < 60; i++) {
					series.add(new DateTime(timeLong), 0.0);
				}
			}
			// Counters must be zeroed before restarting, or the new run would resume at the step
			// where the last one stopped.
			updater.resetCounters();
			updater.startUpdating();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Requires a non-null updater. It cancels the running schedule, rewinds the counters and
	 * schedules a fresh run.
	 */
	public void updateHistogram() {
		updater.stopHistogram();
		updater.resetCounters();
		updater.startUpdating();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item ids 40 and 41 are matched in onOptionsItemSelected.
		menu.add(0, 40, Menu.NONE, Language.getString("Save")).setIcon(R.drawable.bt_save);
		menu.add(0, 41, Menu.NONE, Language.getString("Share")).setIcon(R.drawable.bt_share);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 40:
			doSave();
			break;
		case 41:
			try {
				doExport();
			} catch (IOException e) {		
				altenor_appDelegate.writeException(e);
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;		
		// Ids 51 and 52 are consumed with no action, so they are not passed to the superclass.
		case 51:
		case 52:
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
    }

	/**
	 * Asks for a filename, writes the chart as a PNG and offers it through a share chooser. The
	 * directory is created first, so the write does not fail on a missing folder.
	 */
	private void doExport() throws IOException {
		// create directory
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();

		// The suggested name is the subclass prefix followed by the current local date and time in
		// the pattern shown.
		SimpleDateFormat dt = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String date = dt.format(new Date());
		String name = getExportFilename() + date;

		inputText("Enter the chart filename below:", name, new InputClickListener() {

			@Override
			public void onClick(EditText input) {
				String filename = input.getText().toString();
				try {
					filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + filename;
					// An empty entry is not rejected here; checkFileExtension turns it into a file
					// named ".png" in the chart directory.
					filename = checkFileExtension(filename, "png");
					Intent i = new Intent(Intent.ACTION_SEND);	

					// Renders the chart at its current on-screen pixel size.
					Image bmap = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
					File file = new File(filename);
					FileOutputStream os = new FileOutputStream(file);
					try {
						bmap.save(os);
						os.flush();
					} finally {
						os.close();
					}

					i.setType("image/png");
					i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));

					startActivity(Intent.createChooser(i, "Export"));	
				} catch (Exception e) {
					altenor_appDelegate.writeException(e);
				}
			}
		});
	}

	/**
	 * Same flow as doExport, but it only writes the file. An empty name is skipped, and failures
	 * are shown in a toast.
	 */
	private void doSave() {
		// create directory
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();

		SimpleDateFormat dt = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String date = dt.format(new Date());
		String name = getExportFilename() + date;
		
		inputText("Enter the chart filename below:", name, new InputClickListener() {

			@Override
			public void onClick(EditText input) {
				String filename = input.getText().toString();
				if (!filename.isEmpty()) {
					try {
						filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + filename;
						filename = checkFileExtension(filename, "png");

						Image bmap = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
						File file = new File(filename);
						FileOutputStream os = new FileOutputStream(file);
						try {
							bmap.save(os);
							os.flush();
						} finally {
							os.close();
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
	 * Shows a dialog prefilled with the text. Only OK invokes the callback, and it passes the
	 * EditText itself so the callback reads the final text. The call returns before the user
	 * answers.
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
			}
		});

		builder.show();
	}

	/**
	 * Appends the extension only when hasExtension says it is missing. Example: "run" becomes
	 * "run.png", while "run.PNG" is kept as is.
	 */
	private String checkFileExtension(String filename, String extension) {
		if (!hasExtension(filename, extension)) {
			filename = filename + "." + extension;
		}
		return filename;
	}

	private boolean hasExtension(String filename, String extension) {
		// Trimming and upper-casing make the check case-insensitive and ignore trailing spaces.
		// "a.png " counts as having the extension, but it is returned untrimmed.
		filename = filename.trim().toUpperCase();
		extension = extension.toUpperCase();
		return filename.endsWith("." + extension);
	}

	/**
	 * Layout to inflate. It is also compared against known layout ids to pick the detail type.
	 */
	public abstract int getResourceId();
	
	public abstract String[] getReportDetailLabels();

	public abstract String[] getReportDetailValues(BiometricAcceleration acc);

	/**
	 * Largest expected magnitude; the left axis spans plus and minus 120% of it.
	 */
	public abstract float getMaxMagValue();

	public abstract String getSplineTitle();

	public abstract String getMagTitle();

	public abstract String getXSeriesTitle();

	public abstract String getYSeriesTitle();

	public abstract String getZSeriesTitle();

	public abstract String getXAxisTitle();

	public abstract String getYAxisTitle();

	/**
	 * Control vectors for the spline. Because curvePoints has 640 slots and each vector fills 16,
	 * at most 40 vectors fit, and a result of exactly 38 is padded to 39.
	 */
	public abstract PVector[] getPVectors(AthleteUpdate athleteUpdate, long timeLong);

	/**
	 * Reduces a spline point to the single value plotted on series 0.
	 */
	public abstract float getCurvePointValue(PVector curvePoint);

	public abstract String getMainHeader();

	public abstract String getMainSubHeader();

	/**
	 * Must return at least four values, in the order magnitude, X, Y, Z, because indices 0 to 3
	 * feed series 1 to 4.
	 */
	public abstract float[] getAccelValues(BiometricAcceleration acc);

	public abstract String getExportFilename();

	/**
	 * Stops the running replay but keeps the executor, so the replay can be restarted later.
	 */
	@Override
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
	 * shutdownNow interrupts pending ticks. After this the executor rejects new work, so
	 * startUpdating must not run again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mExecutor.shutdownNow();
	}

	/**
	 * Recomputes legend placement and font sizes for the new orientation and applies them to the
	 * legend, axes and header.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Landscape, square and undefined put the legend on the right; portrait puts it at the
			// bottom. Each branch repeats the font rule used in onCreateView.
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				final DisplayMetrics metrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				display.getMetrics(metrics);
				int widthPixels = metrics.widthPixels;
				int heightPixels = metrics.heightPixels;
				if (widthPixels < 1000 && heightPixels < 1000) {
					fontSize = 14;
				}
				if (fontSize <= 16 && metrics.scaledDensity > 1) {
					fontSize *= 2;
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				final DisplayMetrics metrics1 = new DisplayMetrics();
				WindowManager windowManager1 = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display display1 = windowManager1.getDefaultDisplay();
				display1.getMetrics(metrics1);
				int widthPixels1 = metrics1.widthPixels;
				int heightPixels1 = metrics1.heightPixels;
				if (widthPixels1 < 1000 && heightPixels1 < 1000) {
					fontSize = 14;
				}
				if (fontSize <= 16 && metrics1.scaledDensity > 1) {
					fontSize *= 2;
				}
				break;
			case Configuration.ORIENTATION_SQUARE:
			case Configuration.ORIENTATION_UNDEFINED:
			default:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				final DisplayMetrics metrics2 = new DisplayMetrics();
				WindowManager windowManager2 = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display display2 = windowManager2.getDefaultDisplay();
				display2.getMetrics(metrics2);
				int widthPixels2 = metrics2.widthPixels;
				int heightPixels2 = metrics2.heightPixels;
				if (widthPixels2 < 1000 && heightPixels2 < 1000) {
					fontSize = 14;
				}
				if (fontSize <= 16 && metrics2.scaledDensity > 1) {
					fontSize *= 2;
				}
				break;
			}

			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			chart.getHeader().getFont().setSize(fontSize);

			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Builds all replay frames once in its constructor and then plays them back one step per tick.
	 * numberOfPoints counts steps 0 to 50, curveIndex counts consumed spline samples and
	 * cycleIndex counts consumed header strings.
	 */
	class HistogramUpdate {
		private ScheduledFuture updateHandle;
		/**
		 * Own copy of the start time, advanced by 16 ms per step while frames are built; it is
		 * separate from the outer timeLong.
		 */
		private long timeLong = 0L;
		private int numberOfPoints = 0;
		protected int curveIndex = 0;
		protected int cycleIndex = 0;
		private AthleteUpdate athleteUpdate;
		protected BaseBiometric_report report;

		public HistogramUpdate(AthleteUpdate update, BaseBiometric_report report, long time) {
			this.athleteUpdate = update;
			this.report = report;
			this.timeLong = time;

			try {
				// create spline points for seconds
				if (array == null && this.athleteUpdate != null) {
					pVectors = getPVectors(update, time);
					// Thirty-eight vectors are padded with a zero vector to 39, one per sample
					// step from 5 to 43.
					if (pVectors.length == 38) { // add one to make 39 vectors
						PVector[] temp = new PVector[39];
						System.arraycopy(pVectors, 0, temp, 0, 38);
						temp[38] = new PVector(0, 0, 0);
						pVectors = temp;
					}
					spline = new BezierSpline(pVectors);

					// 640 slots at 16 per vector. With 39 vectors, indices 0 to 623 are filled,
					// the curve parameter ends at 624/640 = 0.975, and slots 624 to 639 stay 0.
					curvePoints = new float[640];
					// Parameter for vector i and sub-step j is (i*16+j)/640, because .0015625 is
					// 1/640, and it is stored at index i*16+j-1. The i == 0 branch gives the same
					// index.
					for (int i = 0; i < pVectors.length; i++) {
						for (int j = 1; j < 17; j++) {
							if (i == 0) {
								PVector point  = spline.point((float)(.0015625 * (j)));
								float value = getCurvePointValue(point);
								curvePoints[(i + (j-1))] = value;
							} else {
								PVector point  = spline.point((float)(.0015625 * ((i*16) + j)));
								float value = getCurvePointValue(point);
								curvePoints[((i*16) + (j-1))] = value;
							}
						}
					}
					// nanos is the sub-second part of the start time. Example: a time ending in
					// .900 s gives 900,000,000.
					Timestamp ts = new Timestamp(time);
					int nanos = ts.getNanos();
					// Spreads the recording duration over the 640 samples. Example: 1.0 s gives
					// 1,562,500 ns per sample.
					int NANOS_PER_SAMPLE = (int) ((athleteUpdate.getDuration() * 1000000000f) / curvePoints.length);
					// Builds 650 header strings, one for each spline point the replay shows: 640
					// curve points plus 10 padding steps.
					for (int i = 0; i < (curvePoints.length + 10); i++) {
						// Example: with nanos 900,000,000 and 1,562,500 ns per sample, i = 100
						// gives 1,056,250,000. The time moves back 900 ms and forward 1000 ms, and
						// nanos becomes 56,250,000. Each entry is computed from the original time,
						// so no drift builds up.
						long continuum = ((long) i * NANOS_PER_SAMPLE) + nanos;
						// Timestamp.setNanos only accepts 0 to 999,999,999. A sum past one second
						// moves whole seconds into the timestamp's milliseconds instead.
						if (continuum > 999999999) {
							ts.setTime(time - (nanos / 1000000) + ((continuum / 1000000000L) * 1000L));
							ts.setNanos((int) (continuum % 1000000000L));
						} else {
							ts.setNanos((int) continuum);
						}
						String date = formatDate(ts);
						dateHeader = " - Date [" + date + "]";
						String tempHeader = subHeader + dateHeader;
						headerDates.add(tempHeader);
					}
					// Fifty build steps that mirror the replay steps: 0 to 4 are zero padding, 5
					// to 43 hold samples, 44 holds the last 16 spline values and 45 to 49 are zero
					// padding.
					for (int x = 0; x < 50; x++) {
						// Each padding step adds one zero point to every list, 16 ms apart.
						if (numberOfPoints < 5) {
							DateTime tempTime = new DateTime(timeLong);
							sPoints.add(new DateFloatPair(tempTime, 0.0f));
							magPoints.add(new DateFloatPair(tempTime, 0.0f));
							xPoints.add(new DateFloatPair(tempTime, 0.0f));
							yPoints.add(new DateFloatPair(tempTime, 0.0f));
							zPoints.add(new DateFloatPair(tempTime, 0.0f));
							timeLong += 16;
							numberOfPoints++;
						} else if (numberOfPoints < 44) {
							BiometricAcceleration acc = null;
							// Sample index is step minus 5, so steps 5 to 43 read samples 0 to 38.
							// Past the end of array an empty BiometricAcceleration is used.
							if (numberOfPoints-5 < array.size()) {
								acc = array.get(numberOfPoints-5);
							} else {
								acc = new BiometricAcceleration();
							}
							long tempTime = timeLong;
							DateTime timeDate = new DateTime(timeLong);
							// Sixteen spline points 1 ms apart share one step, while the other
							// series get a single point at the step time.
							for (int i = 1; i < 17; i++) {
								DateTime tempDate = new DateTime(tempTime++);
								sPoints.add(new DateFloatPair(tempDate, curvePoints[curveIndex++]));
							}
							float[] values = getAccelValues(acc);
							magPoints.add(new DateFloatPair(timeDate, values[0]));
							xPoints.add(new DateFloatPair(timeDate, values[1]));
							yPoints.add(new DateFloatPair(timeDate, values[2]));
							zPoints.add(new DateFloatPair(timeDate, values[3]));
							timeLong += 16;
							numberOfPoints++;
						} else if (numberOfPoints < 50) {
							DateTime timeDate = new DateTime(timeLong);
							magPoints.add(new DateFloatPair(timeDate, 0.0f));
							xPoints.add(new DateFloatPair(timeDate, 0.0f));
							yPoints.add(new DateFloatPair(timeDate, 0.0f));
							zPoints.add(new DateFloatPair(timeDate, 0.0f));
							// Step 44 adds the last 16 spline values (indices 624 to 639). Steps
							// 45 to 49 add one zero each, for a full sPoints size of 5 + 640 + 5 =
							// 650.
							if (numberOfPoints == 44) {
								long tempTime = timeLong;
								for (int i = 1; i < 17; i++) {
									DateTime tempDate = new DateTime(tempTime++);
									sPoints.add(new DateFloatPair(tempDate, curvePoints[curveIndex++]));
								}
							} else {
								sPoints.add(new DateFloatPair(timeDate, 0.0f));
							}
							timeLong += 16;
							numberOfPoints++;
						}
					}
				}

				// The build loop used these counters too, so they are rewound for the replay.
				numberOfPoints = 0;
				curveIndex = 0;

				// Shows the first timed header before the first tick. An empty headerDates makes
				// get(0) throw, and the catch below logs it.
				String[] headers = {header, headerDates.get(0), SPACER, SPACER};
				chart.getHeader().setLines(headers);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}

		/**
		 * Rewinds every replay position; call it before startUpdating to replay from the start.
		 */
		public void resetCounters() {
			numberOfPoints = 0;
			curveIndex = 0;
			cycleIndex = 0;
		}

		/**
		 * cancel(true) may interrupt a tick in progress. Ticks already posted to the UI thread
		 * still run.
		 */
		public void stopHistogram() {
			if (this.updateHandle != null && !this.updateHandle.isCancelled()) {
				this.updateHandle.cancel(true);
			}
		}

		/**
		 * Schedules ticks every 100 ms after the previous tick finishes posting, starting after 3
		 * ms. Each tick posts its chart work to the UI thread.
		 */
		public void startUpdating() {
			Runnable updateRunnable =  new Runnable() {
				@Override
				public void run() {
					Runnable oneTime = new Runnable() {
						public void run() {
							try {
								if (chart!=null) {
									// Repaint is held off while points are added and removed, then
									// restored with one invalidate, so each tick redraws once.
									chart.setAutoRepaint(false);
									if (numberOfPoints < 50) {
										try {
											// Steps 0 to 4 move every series forward by one
											// padding point taken at index numberOfPoints, and
											// advance the header once.
											if (numberOfPoints < 5) {
												if (chart.getSeriesCount() > 0) {
													Series t1 = chart.getSeries(0);
													t1.add(sPoints.get(numberOfPoints).getDateTime(), sPoints.get(numberOfPoints).getFloatValue());
													t1.delete(0);
												}
												if (chart.getSeriesCount() > 1) {
													Series t2 = chart.getSeries(1);
													t2.add(magPoints.get(numberOfPoints).getDateTime(), magPoints.get(numberOfPoints).getFloatValue());
													t2.delete(0);
												}
												if (chart.getSeriesCount() > 2) {
													Series t3 = chart.getSeries(2);
													t3.add(xPoints.get(numberOfPoints).getDateTime(), xPoints.get(numberOfPoints).getFloatValue());
													t3.delete(0);
												}
												if (chart.getSeriesCount() > 3) {
													Series t4 = chart.getSeries(3);
													t4.add(yPoints.get(numberOfPoints).getDateTime(), yPoints.get(numberOfPoints).getFloatValue());
													t4.delete(0);
												}
												if (chart.getSeriesCount() > 4) {
													Series t5 = chart.getSeries(4);
													t5.add(zPoints.get(numberOfPoints).getDateTime(), zPoints.get(numberOfPoints).getFloatValue());
													t5.delete(0);
												}

												if (cycleIndex < headerDates.size()) {
													String[] headers = {header, headerDates.get(cycleIndex++), SPACER, SPACER};
													chart.getHeader().setLines(headers);
												}
												numberOfPoints++;
											} else if (numberOfPoints < 44) {
												if (chart.getSeriesCount() > 0) {
													Series t1 = chart.getSeries(0);
													for (int i = 1; i < 17; i++) {
														if (5 + curveIndex < sPoints.size()) {
															t1.add(sPoints.get(5 + curveIndex).getDateTime(), sPoints.get(5 + curveIndex++).getFloatValue());
														}
														if (cycleIndex < headerDates.size()) {
															String[] headers = {header, headerDates.get(cycleIndex++), SPACER, SPACER};
															chart.getHeader().setLines(headers);
														}
													}
													if (t1.getCount()!=0) {
														t1.delete(0);
													}
												}
												if (chart.getSeriesCount() > 1) {
													Series t2 = chart.getSeries(1);
													t2.add(magPoints.get(numberOfPoints).getDateTime(), magPoints.get(numberOfPoints).getFloatValue());
													if (t2.getCount()!=0) {
														t2.delete(0);
													}
												}
												if (chart.getSeriesCount() > 2) {
													Series t3 = chart.getSeries(2);
													t3.add(xPoints.get(numberOfPoints).getDateTime(), xPoints.get(numberOfPoints).getFloatValue());
													if (t3.getCount()!=0) {
														t3.delete(0);
													}
												}
												if (chart.getSeriesCount() > 3) {
													Series t4 = chart.getSeries(3);
													t4.add(yPoints.get(numberOfPoints).getDateTime(), yPoints.get(numberOfPoints).getFloatValue());
													if (t4.getCount()!=0) {
														t4.delete(0);
													}
												}
												if (chart.getSeriesCount() > 4) {
													Series t5 = chart.getSeries(4);
													t5.add(zPoints.get(numberOfPoints).getDateTime(), zPoints.get(numberOfPoints).getFloatValue());
													if (t5.getCount()!=0) {
														t5.delete(0);
													}
												}
												numberOfPoints++;
											} else if (numberOfPoints < 50) {
												// Step 44 plays the final 16 spline values; steps 45
												// to 49 play one padding point each. This brings
												// curveIndex to 645 and cycleIndex to 650, which
												// matches both list sizes.
												if (numberOfPoints == 44) {
													if (chart.getSeriesCount() > 0) {
														Series t1 = chart.getSeries(0);
														for (int i = 1; i < 17; i++) {
															if (5 + curveIndex < sPoints.size()) {
																t1.add(sPoints.get(5 + curveIndex).getDateTime(), sPoints.get(5 + curveIndex++).getFloatValue());
															}
															if (cycleIndex < headerDates.size()) {
																String[] headers = {header, headerDates.get(cycleIndex++), SPACER, SPACER};
																chart.getHeader().setLines(headers);
															}
														}
														if (t1.getCount()!=0) {
															t1.delete(0);
														}
													}
												} else {
													if (chart.getSeriesCount() > 0) {
														Series t1 = chart.getSeries(0);
														if (5 + curveIndex < sPoints.size()) {
															t1.add(sPoints.get(5 + curveIndex).getDateTime(), sPoints.get(5 + curveIndex++).getFloatValue());
														}
														if (cycleIndex < headerDates.size()) {
															String[] headers = {header, headerDates.get(cycleIndex++), SPACER, SPACER};
															chart.getHeader().setLines(headers);
														}
														if (t1.getCount()!=0) {
															t1.delete(0);
														}
													}
												}
												if (chart.getSeriesCount() > 1) {
													Series t2 = chart.getSeries(1);
													t2.add(magPoints.get(numberOfPoints).getDateTime(), magPoints.get(numberOfPoints).getFloatValue());
													if (t2.getCount()!=0) {
														t2.delete(0);
													}
												}
												if (chart.getSeriesCount() > 2) {
													Series t3 = chart.getSeries(2);
													t3.add(xPoints.get(numberOfPoints).getDateTime(), xPoints.get(numberOfPoints).getFloatValue());
													if (t3.getCount()!=0) {
														t3.delete(0);
													}
												}
												if (chart.getSeriesCount() > 3) {
													Series t4 = chart.getSeries(3);
													t4.add(yPoints.get(numberOfPoints).getDateTime(), yPoints.get(numberOfPoints).getFloatValue());
													if (t4.getCount()!=0) {
														t4.delete(0);
													}
												}
												if (chart.getSeriesCount() > 4) {
													Series t5 = chart.getSeries(4);
													t5.add(zPoints.get(numberOfPoints).getDateTime(), zPoints.get(numberOfPoints).getFloatValue());
													if (t5.getCount()!=0) {
														t5.delete(0);
													}
												}
												numberOfPoints++;
											}
										} catch (IndexOutOfBoundsException re) {
											altenor_appDelegate.writeException(re);
										} catch (Exception e) {
											// Skips logging the exception Android raises when a
											// view is touched from a thread other than the one
											// that created it.
											if (e.getMessage() == null || !e.getMessage().startsWith("Only the original thread")) {
												altenor_appDelegate.writeException(e);
											}
										}
									} else {
										// After step 49 the next tick cancels the schedule through
										// the outer updater field.
										updater.stopHistogram();
									}
									chart.setAutoRepaint(true);
									chart.postInvalidate();								
								}
							} catch(Exception ex) {
								altenor_appDelegate.writeException(ex);
							} catch (Error err) {
								altenor_appDelegate.writeError(err);
							}
						}
					};

					// Chart series and header must be changed on the UI thread, so the worker
					// thread only posts the work.
					getActivity().runOnUiThread(oneTime);
				}
			};

			updateHandle = mExecutor.scheduleWithFixedDelay(updateRunnable, 3, 100, TimeUnit.MILLISECONDS);		
		}
	}
	
	@Override
	public void chartClicked(FrameworkMouseEvent e) {
		// Clicks inside the header or sub-header open the report detail, using the same
		// layout-to-type mapping as titleClicked. Any other click restarts the replay.
		if (chart.getHeader().getShapeBounds().contains(e.getPoint()) || chart.getSubHeader().getShapeBounds().contains(e.getPoint())) {
			String type = "linear";
			int id = getResourceId();
			if (id==R.layout.rotational_histogram) {
				type = "rotation";
			} else if (id==R.layout.angular_velocity_histogram) {
				type = "velocity";
			} else if (id==R.layout.angular_acceleration_histogram) {
				type = "acceleration";
			} else if (id==R.layout.angular_resultant_histogram) {
				type = "acceleration";
			}
			showReportDetail(type, athleteUpdate);
		} else {
			handleChartClicked();
		}
	}

	/**
	 * Holds one precomputed replay point: its chart time and plotted value.
	 */
	class DateFloatPair {

		private DateTime dateTime;
		private float floatValue;

		public DateFloatPair(DateTime dateTime, float floatValue) {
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

	/**
	 * Callback for inputText; it receives the dialog's EditText when OK is pressed.
	 */
	public interface InputClickListener {
		public void onClick(EditText input);
	}
	
	@Override
	public float round(double value, int places, int roundingMode) {
		float val = 0.0f;
		try {
			// new BigDecimal(double) throws NumberFormatException for NaN or infinity, which
			// leaves the result at 0.0f. Example: 1.25 at one place gives 1.3 with half-up
			// rounding and 1.2 with half-even rounding.
			BigDecimal bd = new BigDecimal(value);
			bd = bd.setScale(places, roundingMode);
			val = bd.floatValue();
		} catch (NumberFormatException nfe) {
			// do nothing
		}
		return val;
	}
}
