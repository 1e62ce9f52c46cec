package com.altenor;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.altenor.domain.Athlete;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.ChartRotate;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.FastLine;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesXYPoint;
import com.talverex.teechart.themes.ThemesList;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The Class Body_heat_histogram.
 * Displays historical sensor data in a histogram in 3D.
 */
public class Body_heat_histogram extends BaseBiometric_histogram {

	/**
	 * {@link HistogramUpdate} object handling receiving updates to the histogram and thread UI updates.
	 */
	protected HistogramUpdate updater;

	/**
	 * The chart.
	 */
	public TChart chart;

	/**
	 * The header.
	 */
	protected String header;

	/**
	 * The impact header.
	 */
	protected String impactHeader;

	/** The series line. */
	protected FastLine seriesLine;

	/**
	 * A scheduled executor service {@link Executors#newScheduledThreadPool(int)}
	 * allowing asynchronous timing and execution of events,
	 * in this case updates to the chart with sensor data.
	 */
	protected final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);

	/**
	 * The current device
	 */
	public Device device;
	
	/**
	 * Title of the series shown when no athlete is reporting.
	 */
	protected static final String NO_ATHLETES_REPORTING = "No Athletes Reporting";

	/**
	 * Defines a spacer for the title of the y-axis.
	 */
	protected static final String SPACER = "                                                                                                  ";

	
	protected int fontSize = 16;
	
	/**
	 * Called when the histogram is displayed initially.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflate the view from a predefined XML layout
		View theNewView = inflater.inflate( getResourceId(), container, false);
		BT_activity_host myActivity = (BT_activity_host)this.getActivity();
		LinearLayout layoutCreator = (LinearLayout) theNewView.findViewById(R.id.LinearLayoutR);
		try {
			chart = new TChart(getActivity());
			layoutCreator.addView(chart);
			chart.getAspect().setView3D(true);

			// Apply Theme 
			ThemesList.applyTheme(chart.getChart(), 1);
			chart.setBackground(Color.transparent);
			
			chart.getWalls().getBack().setTransparency(60);
			chart.getWalls().getBottom().setTransparency(60);
			chart.getWalls().getLeft().setTransparency(60);
			chart.getWalls().getRight().setTransparency(60);
			// Set Legend parameters
			chart.getLegend().setTransparent(true);
			chart.getLegend().setTransparency(70);


			// Apply background image
			layoutCreator.setBackgroundResource(R.drawable.backgroundimage7);

			chart.getAspect().setRotation(0);
			chart.getAspect().setElevation(355);
			chart.getAspect().setOrthogonal(false);

			//Legend
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			chart.getLegend().setVisible(true);

			chart.setKeepScreenOn(true);

			/* Set up a couple display metrics. */
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager window = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
			window.getDefaultDisplay().getMetrics(metrics);

			/* Use a smaller font on small screens. */
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}
			
			// The <= 16 check stops the size from doubling again when this runs a second time with
			// the value already raised.
			if(fontSize <= 16 && metrics.scaledDensity > 1.0f) {
				fontSize = fontSize * 2;
			}
				
			chart.getLegend().getFont().setSize(fontSize);
			
			//Y Axes
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			
			//X Axes
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			
			/* Set our header font size. */
			chart.getHeader().getFont().setSize(fontSize);
			
			//Y Axes
			chart.getAxes().getLeft().setAutomatic(true);
			chart.getAxes().getLeft().getTitle().setVisible(true);
			
			//Y Axes Title
			chart.getAxes().getLeft().getTitle().setLines(new String[]{getXAxisTitle(), SPACER, SPACER});
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);

			//X Axes
			chart.getAxes().getBottom().setAutomatic(true);
			chart.getAxes().getBottom().getTitle().setVisible(true);
			chart.getAxes().getBottom().getTitle().setLines(new String[]{SPACER, SPACER, getYAxisTitle()});
			chart.getAxes().getBottom().getTitle().getFont().setColor(Color.WHITE);

			// Labels use a 12-hour clock with milliseconds, for example 03:15:07:250.
			chart.getAxes().getBottom().getLabels().setDateTimeFormat("hh:mm:ss:SSS");
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
			
			if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			} else {
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			}
			
			// Add the ChartRotate object
			new ChartRotate(chart.getChart(), this);

			double[] minMaxValues = getMinMaxValues();
			// The vertical range is fixed at 50–120 from getMinMaxValues().
			chart.getAxes().getLeft().setMinMax(minMaxValues[0], minMaxValues[1]);
			chart.getAxes().getBottom().getLabels().setDateTimeFormat("hh:mm:ss:SSS");

			header = getMainHeader();

			long timeLong = System.currentTimeMillis();
			DateTime time = new DateTime(timeLong);

			String dateString = dfms.format(new Date(timeLong));
			String dateHeader = " - Start Time [" + dateString + "]";
			String[] headers = new String[]{header+dateHeader, SPACER};
			chart.getHeader().setLines(headers);
			
			List<AthleteUpdate> athleteUpdates = 
					altenor_appDelegate.getTeamRoster().getGraphUpdates();
			
			seriesLine = new FastLine(chart.getChart());
			// Zoom shrinks as athletes are added. More than 21 gives 60, 15–21 gives 70, 8–14
			// gives 80, and 7 or fewer gives 90.
			if(athleteUpdates.size() > 21) {
				chart.getAspect().setZoom(60);
			} else if(athleteUpdates.size() > 14) {
				chart.getAspect().setZoom(70);
			} else if(athleteUpdates.size() > 7) {
				chart.getAspect().setZoom(80);
			} else {
				chart.getAspect().setZoom(90);
			}
			
			
			if( athleteUpdates.size() > 0 ) {
				// Series 0 is the FastLine created above. It is given to the first athlete, and
				// each further athlete gets its own series, in the order of getGraphUpdates().
				Series seriesLine = chart.getSeries(0);
				String name = getAthleteName(athleteUpdates.get(0).getAthlete());
				seriesLine.setTitle(name);
				seriesLine.setColor(athleteUpdates.get(0).getColor());
				
				if( athleteUpdates.size() > 1 ) {
					for(int i = 1; i < athleteUpdates.size(); i++) {
						Series sLine = Series.createNewSeries(chart.getChart(), FastLine.class, null);
						AthleteUpdate athleteUpdate = athleteUpdates.get(i);
						String sLineName = getAthleteName(athleteUpdate.getAthlete());
						sLine.setTitle(sLineName);
						
						sLine.setColor(athleteUpdate.getColor());
					}
				}
			}
			
			for(int i = 0; i < chart.getSeriesCount(); i++) {
				Series series = chart.getSeries(i);
				series.getTitle();
				
				/* Check to see if it's empty. */
				if(series.getTitle().equals("fastLine1")) {
					series.setTitle("No Athletes Reporting");
				}

				// Every series is seeded with 240 points at 72.0 and the same start time, so the
				// scrolling window is full from the first tick.
				for(int j=0; j < 240; j++)
				{
					series.add(time, 72.0);
				}
			}
			
			// The updater must exist before setHistogram registers this fragment, because
			// updateHistogram calls it straight away. It also reads header, which is set above.
			updater = this.new HistogramUpdate(myActivity);
			updater.startUpdating();

			setHistogram();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		return theNewView;
	}

	/**
	 * Gets name from the athlete object, including
	 * athlete's first, last names, and player number.
	 *
	 * @param athlete the athlete
	 * @return the athlete name
	 */
	@Override
	public String getAthleteName(Athlete athlete) {
		// A blank first name falls back to "Athlete SN " plus the serial number, and last name and
		// number are then ignored. Otherwise the last name is added if not empty and " #n" only
		// when the number is positive. For example, "Ann", "Lee", 7 gives "Ann Lee #7".
		String name = athlete.getFirstName();
		if(name == null || name.trim().length() <= 0) {
			name = "Athlete SN " + athlete.getSerialNumber();
		} else {
			String last = athlete.getLastName();
			if(last != null && last.length() > 0) {
				name = name + " " + last;
			}
			Integer number = athlete.getNumber();
			if(number != null && number > 0) {
				name = name + " #" + number.toString();
			}
		}
		return name;
	}

	/**
	 * Passes the update to the histogram updater.
	 *
	 * @param update the update to the histogram
	 */
	@Override
	public void updateHistogram(AthleteUpdate update)
	{
		updater.receiveUpdate(update);
	}

	/**
	 * Called when the Fragment menu has been created
	 * with Options | Menu.
	 *
	 * @param menu the options menu which appears with the Options key
	 * @param inflater the inflater to use to inflate the menu resource to the screen
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Action to take when an option on the menu has been selected.
	 *
	 * @param item the item which was selected in the menu.
	 * @return true if the item was handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch ( item.getItemId() ) {

		// Items 51 and 52 are reported as handled but do nothing.
		case 51: 

			break;

		case 52:

			break;

		default:
			handled = super.onOptionsItemSelected(item);
		}
		return  handled;

	}
	
	/**
	 * Action to take when orientation of device changes.
	 *
	 * @param newConfig the new orientation of the device
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			/* Get our teams to see how we are resizing. */
			TeamRosterManager roster = altenor_appDelegate.getTeamRoster();
			List<AthleteUpdate> athleteUpdates = roster.getGraphUpdates();

			// Zoom is recomputed with the same thresholds as on creation, since the roster may
			// have changed.
			if(athleteUpdates.size() > 21) {
				chart.getAspect().setZoom(60);
			} else if(athleteUpdates.size() > 14) {
				chart.getAspect().setZoom(70);
			} else if(athleteUpdates.size() > 7) {
				chart.getAspect().setZoom(80);
			} else {
				chart.getAspect().setZoom(90);
			}
			
		    // Portrait puts the legend at the bottom. Every other orientation puts it on the
		    // right.
		    switch (newConfig.orientation) {
		    case Configuration.ORIENTATION_UNDEFINED:
		    	//Legend
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);

				/* Set up a couple display metrics. */
				
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager window = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
				window.getDefaultDisplay().getMetrics(metrics);
				
				/* Use a smaller font on small screens. */
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					fontSize = 14;
				}
				
				if(fontSize <= 16 && metrics.scaledDensity > 1.0f) {
					fontSize = fontSize * 2;
				}
		    	break;
		    case Configuration.ORIENTATION_PORTRAIT:
		    	//Legend
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);

				/* Set up a couple display metrics. */
				
				metrics = new DisplayMetrics();
				window = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
				window.getDefaultDisplay().getMetrics(metrics);
				
				/* Use a smaller font on small screens. */
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					fontSize = 14;
				}
				
				if(fontSize <= 16 && metrics.scaledDensity > 1.0f) {
					fontSize = fontSize * 2;
				}
		    	break;
		    case Configuration.ORIENTATION_LANDSCAPE:
		    	//Legend
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);

				/* Set up a couple display metrics. */
				
				metrics = new DisplayMetrics();
				window = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
				window.getDefaultDisplay().getMetrics(metrics);
				
				/* Use a smaller font on small screens. */
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					fontSize = 14;
				}
				
				if(fontSize <= 16 && metrics.scaledDensity > 1.0f) {
					fontSize = fontSize * 2;
				}

		    	break;
		    default:
		    	//Legend
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);

				/* Set up a couple display metrics. */
				
				metrics = new DisplayMetrics();
				window = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
				window.getDefaultDisplay().getMetrics(metrics);
				
				/* Use a smaller font on small screens. */
				if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
					fontSize = 14;
				}
				
				if(fontSize <= 16 && metrics.scaledDensity > 1.0f) {
					fontSize = fontSize * 2;
				}
		    	break;
		    }

			chart.getLegend().getFont().setSize(fontSize);
			
			//Y Axes
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			
			//X Axes
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			
			/* Set our header font size. */
			chart.getHeader().getFont().setSize(fontSize);
		    
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Does nothing when the chart is clicked.
	 *
	 * @param e the FrameworkMouseEvent which is clicked on the chart
	 */
	@Override
	public void chartClicked(FrameworkMouseEvent e) {
	}

	/**
	 * Gets the min and max values.
	 *
	 * @return the min max values
	 */
	@Override
	public double[] getMinMaxValues() {
		return new double[]{50.0, 120.0};
	}

	/**
	 * Returns the main header string.
	 *
	 * @return the main header
	 */
	@Override
	public String getMainHeader() {
		String theReturn = "Body Temperature Histogram";

		// The team name is added only when it is not empty, giving "Body Temperature Histogram -
		// <team>".
		if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && 
				altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0) {
			theReturn += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
		}
		return theReturn;
	}

	/**
	 * Gets the current temperature from the AthleteUpdate for plotting.
	 * @param update the update received
	 * @return the max mag value
	 */
	@Override
	public double getMaxMagValue(AthleteUpdate update) {
		return update.getCurrentTemperature();
	}

	/**
	 * Gets the title for the x-axis.
	 *
	 * @return the x axis title
	 */
	@Override
	public String getXAxisTitle() {
		return "Temperature (Fahrenheit)";
	}

	/**
	 * Gets the title for the y-axis.
	 *
	 * @return the y axis title
	 */
	@Override
	public String getYAxisTitle() {
		return "Timestamp";
	}
	
	/**
	 * Gets the id of the layout resource.
	 * 
	 * @return the id of the resource
	 */
	@Override
	public int getResourceId() {
		return (R.layout.body_heat_histogram);
	}
	
	/**
	 * Sets this instance to altenor_appDelegate to receive system updates.
	 */
	@Override
	public void setHistogram() {
		altenor_appDelegate.getAppDelegate().setHistogram(this);
	}
	
	/**
	 * Removes this instance from receiving system updates.
	 */
	@Override
	public void setAppDelegateRefNull() {
		altenor_appDelegate.getAppDelegate().setHistogram(null);
	}

	/**
	 * Callback method for the fragment
	 * being started again after a stop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		try {
			if(updater != null && updater.updateHandle != null && updater.updateHandle.isCancelled()) {
				updater.startUpdating();
				setHistogram();
			}
		} catch(Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Callback method for the fragment
	 * being destroyed.
	 */
	@Override
	public void onDestroy() {
		mExecutor.shutdownNow();
		super.onDestroy();
	}
	
	/**
	 * Callback method for the fragment
	 * being stopped.
	 * 
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		try {
			// This fragment is unregistered before the timer stops, so no update reaches an
			// updater that is shutting down.
			setAppDelegateRefNull();
			if(updater != null) {
				updater.stopHistogram();
			}
		} catch(Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * The Class HistogramUpdate.
	 */
	class HistogramUpdate {
		
		/** The index. */
		private int index;
		
		/** The value. */
		private double value = 72.0;
		
		/** The time. */
		private DateTime time;
		
		/** The time long. */
		private long timeLong = System.currentTimeMillis();
		
		/** The date string. */
		private String dateString = formatDate(timeLong);
		
		/** The date header. */
		private String dateHeader = " - Last Impact [" + dateString + "]";
		
		/** The headers. */
		private String headers[] = new String[]{header+dateHeader};

		/** The buffer. */
		private StringBuffer buffer = new StringBuffer();
		
		/** The update handle. */
		private ScheduledFuture updateHandle;
		
		/** The update. */
		private AthleteUpdate update;
		
		/** The color. */
		private Color color;
		
		/** The title. */
		private String title;
		
		/**
		 * Instantiates a new histogram update.
		 */
		public HistogramUpdate(BT_activity_host activity) {
			this.time = new DateTime(timeLong);
			this.activity = activity;
		}
		
		/**
		 * Receive update.
		 *
		 * @param update the update
		 */
		public void receiveUpdate(AthleteUpdate update) {
			// The index is the chart position of the series that this update's value is drawn on.
			index = update.getHistogramIndex();
			try {
				// Only the latest update before a tick is drawn. A second call within the same 250
				// ms replaces index, value, title, colour and headers.
				value = 0;
				
				if( update != null && update.getType() == 0 ) {
					this.title = getAthleteName(update.getAthlete());
					value = getMaxMagValue(update);
					color = update.getColor();
				} else if( update != null && update.getType() == 1 ) {
					this.title = getAthleteName(update.getAthlete());
					value = getMaxMagValue(update);
					color = update.getColor();
				} else if( update != null && update.getType() == 2 ) {
					this.title = getAthleteName(update.getAthlete());
					value = getMaxMagValue(update);
					color = update.getColor();
				} else {
					if(update != null )
						value = getMaxMagValue(update);
					this.title = getAthleteName(update.getAthlete());
					value = getMaxMagValue(update);
					color = update.getColor();
				}
				timeLong = System.currentTimeMillis();
				dateString = formatDate(timeLong);
				dateHeader = " - " + this.title + " - Date [" + dateString + "]";
				String line2 = "Temperature [" + update.getCurrentTemperature() + " F]" +
						" - Linear [" + update.getMaxLinearForce() + " Gs]" +
						" - Rotation [" + update.getMaxRotation() + " Radians]" +
						" - Acceleration [" + update.getMaxAcceleration() + " RPS2]";
				String line3 = "TBI Risk [" + update.getTbiRiskAssessment() + " %]";
				// These lines are shown on the next tick, not straight away.
				headers = new String[]{header+dateHeader, line2, line3};
				this.update = update;
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
		}
		
		/**
		 * Stops updating the histogram.
		 */
		public void stopHistogram() {
			// The check makes a repeat stop call, or one made before startUpdating, do nothing.
			if(updateHandle != null && !updateHandle.isCancelled()) {
				updateHandle.cancel(true);
			}
		}
		
		/** The activity. */
		private BT_activity_host activity;
		
		/**
		 * Start updating.
		 */
		public void startUpdating() {
			Runnable updateTimerTask = new Runnable() {
				
				public void run() {
					Runnable updateRun = new Runnable() {
						
						public void run() {
							try {
								/* Turn auto repaint off while the series are updated. */
						        chart.setAutoRepaint(false);
							    // Type 0 adds a series for the athlete unless series 0 still holds
							    // the placeholder, in which case series 0 is taken over.
							    if(update != null && update.getType() == 0) {
							    	Series series = chart.getSeries(0);
							    	timeLong = System.currentTimeMillis();
									time = new DateTime(timeLong);
									
									// Series 0 keeps the NO_ATHLETES_REPORTING title until the
									// first type 0 update claims it, so this title is the marker
									// for an unclaimed chart.
									if( !series.getTitle().equals(NO_ATHLETES_REPORTING) ) {
								    	int seriesCount = chart.getSeriesCount();
								    	for(int i = 0; i < seriesCount; i++) {
								    		series = chart.getSeries(i);

								        	// A value of exactly 72.0 is treated as "no new
								        	// reading", the same as the seed value, so a true
								        	// reading of 72.0 is drawn as the previous value.
								        	if(i == index && value != 72.0) {
								        		series.add(time, value);
								        	} else {
								        		/* Repeat the last visible value. */
								        		SeriesXYPoint point = series.getPoint(series.getLastVisible());
								        		double holdValue = point.getY();
								        		series.add(time, holdValue);
								        	}
								        	// Each add is paired with a delete of the oldest
								        	// point, so every series keeps exactly 240 points.
								        	series.delete(0);
								    	}

								    	/* Add a new series for this athlete, padded with zeros. */
								    	Series newSeries = Series.createNewSeries(chart.getChart(), FastLine.class, null);
								    	newSeries.setColor(color);
								    	newSeries.setTitle(title);
								    	// The padding points are stamped 100 ms before the new
								    	// point, so they sort ahead of it. 239 padding points plus
								    	// the new value make 240 points, the same count as the
								    	// other series.
								    	DateTime newTime = new DateTime(timeLong - 100);
								    	for(int j = 0; j < 239; j++) {
								    		newSeries.add(newTime, 0.0);
								    	}
								    	newSeries.add(time, value);
							    	} else {
							    		series = chart.getSeries(0);
										series.setColor(color);
										series.setTitle(title);
										series.add(time, value);
										series.delete(0);
							    	}
							    	
							    	/* Update the header */
									chart.getHeader().setLines(headers);
							    	// The pending update is consumed once. Resetting index to -1
							    	// makes later ticks match no series, so they only repeat last
							    	// values until another update arrives.
							    	index = -1;
							    	value = 0;
								    update = null;
							    }
							    
							    else if(update != null && update.getType() == 1 ) {
							    	timeLong = System.currentTimeMillis();
									time = new DateTime(timeLong);
							        int seriesCount = chart.getSeriesCount();
							        for(int i = 0; i < seriesCount; i++) {
							        	Series series = chart.getSeries(i);

							        	if(i == index && value != 72.0) {
							        		series.setColor(color);
							        		series.setTitle(title);
							        		series.add(time, value);
							        	} else {
							        		SeriesXYPoint point = series.getPoint(series.getLastVisible());
							        		double holdValue = point.getY();
							        		series.add(time, holdValue);
							        	}
							        	series.delete(0);
							        }
							        
							        chart.getHeader().setLines(headers);
								    index = -1;
								    value = 0;
								    update = null;
							    } else if(update != null && update.getType() == 2 ) {
							    	timeLong = System.currentTimeMillis();
									time = new DateTime(timeLong);
							        int seriesCount = chart.getSeriesCount();
							        for(int i = 0; i < seriesCount; i++) {
							        	Series series = chart.getSeries(i);

							        	if(i == index && value != 72.0) {
							        		series.setColor(color);
							        		series.setTitle(title);
							        		series.add(time, value);
							        	} else {
							        		SeriesXYPoint point = series.getPoint(series.getLastVisible());
							        		double holdValue = point.getY();
							        		series.add(time, holdValue);
							        	}
							        	series.delete(0);
							        }
							        
							        chart.getHeader().setLines(headers);
								    index = -1;
								    value = 0;
								    update = null;
							    }
							    else {
							    	if(update != null )
							    		value = getMaxMagValue(update);
							    	timeLong = System.currentTimeMillis();
									time = new DateTime(timeLong);
							        int seriesCount = chart.getSeriesCount();
							        for(int i = 0; i < seriesCount; i++) {
							        	Series series = chart.getSeries(i);

							        	if(i == index && value != 72.0) {
							        		series.add(time, value);
							        	} else {
							        		SeriesXYPoint point = series.getPoint(series.getLastVisible());
							        		double holdValue = point.getY();
							        		series.add(time, holdValue);
							        	}
							        	series.delete(0);
							        }
							        
							        // Without an update the header keeps its previous lines.
							        if(update != null ) {
										chart.getHeader().setLines(headers);
							        }
								    index = -1;
								    value = 0;
								    update = null;
							    }
						        	
							    
					        	chart.setAutoRepaint(true);
					        	chart.postInvalidate();
					        } catch(Exception exception) {
								altenor_appDelegate.writeException(exception);
							} catch(Error error) {
								altenor_appDelegate.writeError(error);
					        } 
						}
					};
					getActivity().runOnUiThread(updateRun);
				}
			};
			// The timer thread only posts work to the UI thread, where the chart is changed. A
			// fixed delay of 250 ms after each run gives about four ticks a second. With 240
			// points per series, the visible window is about 60 seconds (240 × 0.25 s).
			updateHandle = mExecutor.scheduleWithFixedDelay(updateTimerTask, 3, 250, TimeUnit.MILLISECONDS);
		}
	}
}
