/*
 * Shows one athlete impact as an animated 3D chart. It loads the stored acceleration packets for
 * the update's index range, turns their velocities into a Bezier curve sampled at 640 points, and
 * precomputes 50 time slots of points for nine line series plus 650 header lines. onCreateView
 * builds the chart and titles, and it must construct CompositeHistogramUpdate, which fills
 * pVectors and the shared lists, before getMaxMagValue reads pVectors to scale the left axis.
 * handleChartClicked rebuilds the nine series in a fixed order that the replay task looks up by
 * index. The replay then advances one slot per scheduled tick on the UI thread until it finishes,
 * a click restarts it or onStop cancels it.
 */
package com.altenor;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.BezierSpline;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.ChartRotate;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.FastLine;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Report whose chart replays velocity and acceleration for one impact; the packet array, pVectors,
 * chart, header strings, velocity point lists and executor are inherited and are shared with the
 * inner updater.
 */
public class Composite_impact_report extends BaseBiometric_report
{
	/**
	 * Single replay driver, created in onCreateView or lazily in handleChartClicked and then
	 * reused, so the precomputed lists are built only once.
	 */
	protected CompositeHistogramUpdate compositeUpdater;
	
	/**
	 * Per-slot angular acceleration points; this and the three lists below hold 50 entries each
	 * once the updater's constructor has run, and they feed series 5 to 8.
	 */
	protected ArrayList<DateFloatPair> magAccelPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> xAccelPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> yAccelPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> zAccelPoints = new ArrayList<DateFloatPair>();
	
	/**
	 * Column names for a detail row, in the same order as getReportDetailValues.
	 */
	@Override
	public String[] getReportDetailLabels()
	{
		String[] headerLabels = {"Sequence", "Acceleration", "X Axis", "Y Axis", "Z Axis"};
		return headerLabels;
	}

	@Override
	public String[] getReportDetailValues(BiometricAcceleration acceleration)
	{
		String[] contentValues = 
				{acceleration.getSequenceId().toString(), 
				acceleration.getAngularAcceleration().toString(),
				acceleration.getAccelerationXAxis().toString(),
				acceleration.getAccelerationYAxis().toString(), 
				acceleration.getAccelerationZAxis().toString()};
		return contentValues;
	}

	/**
	 * Loads the packets for the stored index range, taken from the athleteUpdate field rather than
	 * the update argument, sorts them with their own ordering and makes one vector per packet. As
	 * side effects it leaves the packets in the shared array field and the vectors in pVectors,
	 * which the updater and getMaxMagValue read. With no packets the store into slot 0 throws, and
	 * the catch returns an empty array.
	 */
	@Override
	public PVector[] getPVectors(AthleteUpdate update, long time)
	{
		PVector[] vectors;
		
		try
		{
			int[] indexes = athleteUpdate.getAccelIndexes();
			array = altenor_appDelegate.getDatabaseTaskService()
					.getDatabaseAccessManager()
					.getBiometricAccelerationsFromIndices(indexes[0], 
					indexes[1], athleteUpdate.isUploaded());
			Collections.sort(array);
			pVectors = new PVector[array.size()];
			PVector startVec = new PVector(0, 0, 0);
			pVectors[0] = startVec;
			
			for (int i = 0; i<array.size(); i++)
			{
				BiometricAcceleration packet = array.get(i);
				
				// Forces of 2.0 or below count as no motion, so a packet at force 1.5 plots as
				// zero velocity.
				if (packet.getLinearForce()>2.0)
				{
					PVector vector = new PVector();
					vector.add(packet.getVelocityXAxis().floatValue(), 
							packet.getVelocityYAxis().floatValue(), 
							packet.getVelocityZAxis().floatValue());
					pVectors[i] = vector;
				}
				else
				{
					PVector vector = new PVector(0, 0, 0);
					pVectors[i] = vector;
				}
			}
			// The time argument becomes the shared start time for the chart timestamps.
			timeLong = time;
			PVector endVec = new PVector(0, 0, 0);
			// The final vector is zeroed even if its packet passed the force test, which pulls the
			// spline back to zero at its end.
			pVectors[array.size()-1] = endVec;
			vectors = pVectors;
		}
		catch(Exception e)
		{
			altenor_appDelegate.writeException(e);
			vectors = new PVector[0];
		}
		return vectors;
	}

	/**
	 * Returns eight values in slot order: angular velocity, X, Y and Z velocity, angular
	 * acceleration, then X, Y and Z acceleration, each passed to round with scale 3 and half-up
	 * mode. A null packet, or one with linear force at or below 2.0, yields all zeros, matching
	 * the zero vectors of getPVectors.
	 */
	@Override
	public float[] getAccelValues(BiometricAcceleration accel)
	{
		float[] values = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
		if ((accel != null) && (accel.getLinearForce() > 2.0))
		{
			//rotational velocity, x,y,z
			values[0] = round(accel.getAngularVelocity(), 3, BigDecimal.ROUND_HALF_UP);
			values[1] = round(accel.getVelocityXAxis(), 3, BigDecimal.ROUND_HALF_UP);
			values[2] = round(accel.getVelocityYAxis(), 3, BigDecimal.ROUND_HALF_UP);
			values[3] = round(accel.getVelocityZAxis(), 3, BigDecimal.ROUND_HALF_UP);
			//rotational acceleration
			values[4] = round(accel.getAngularAcceleration(), 3, BigDecimal.ROUND_HALF_UP);
			//x,y,z
			values[5] = round(accel.getAccelerationXAxis(), 3, BigDecimal.ROUND_HALF_UP);
			values[6] = round(accel.getAccelerationYAxis(), 3, BigDecimal.ROUND_HALF_UP);
			values[7] = round(accel.getAccelerationZAxis(), 3, BigDecimal.ROUND_HALF_UP);
		}
		return values;
	}

	@Override
	public String getMainHeader()
	{
		// Peak velocity goes after the athlete title, so onCreateView must build title before
		// calling this.
		float value = athleteUpdate.getMaxVelocity();
		return "Composite Replay - "+title+" - Maximum Velocity [" + value +" RPS]";
	}

	@Override
	public String getMainSubHeader()
	{
		float assessment = athleteUpdate.getTbiRiskAssessment();
		float durationExt = athleteUpdate.getDuration();
		// Duration is multiplied by 1000 and rounded to a whole number for display, e.g. 0.0384
		// gives 38.4, shown as 38ms.
		int duration = (int) round((durationExt*1000), 0, BigDecimal.ROUND_HALF_UP);
		return "TBI Risk Assessment [" + assessment + "%] - Duration ["+duration+"ms]";
	}

	@Override
	public String getSplineTitle()
	{
		return "Velocity S";
	}

	@Override
	public String getMagTitle()
	{
		return "Velocity RPS";
	}

	@Override
	public String getXSeriesTitle()
	{
		return "X Velocity";
	}

	@Override
	public String getYSeriesTitle()
	{
		return "Y Velocity";
	}

	@Override
	public String getZSeriesTitle()
	{
		return "Z Velocity";
	}
	
	public String getMagAccelTitle()
	{
		return "Acceleration RPS2";
	}
	
	public String getXAccelTitle()
	{
		return "X Acceleration";
	}
	
	public String getYAccelTitle()
	{
		return "Y Acceleration";
	}
	
	public String getZAccelTitle()
	{
		return "Z Acceleration";
	}

	/**
	 * Finds the largest absolute value among every packet's X, Y, Z and angular acceleration,
	 * starting from 0, then raises it to any larger vector magnitude in pVectors. It queries the
	 * database again instead of reading the shared array. It also reads pVectors, so the updater
	 * must already exist. For a peak of 6.2 on Y and a vector of magnitude 7.5, it returns 7.5.
	 */
	@Override
	public float getMaxMagValue()
	{
		float mag = 0;
		
		int[] indexes = athleteUpdate.getAccelIndexes();
		ArrayList<BiometricAcceleration> array = altenor_appDelegate
				.getDatabaseTaskService().getDatabaseAccessManager()
				.getBiometricAccelerationsFromIndices(indexes[0], 
				indexes[1], athleteUpdate.isUploaded());
		
		for(int i = 0; i<array.size(); i++)
		{
			BiometricAcceleration packet = array.get(i);
			if(StrictMath.abs(packet.getAccelerationXAxis().doubleValue())>mag)
			{
				mag = (float)
						StrictMath.abs(packet.getAccelerationXAxis().doubleValue());
			}
			if (StrictMath.abs(packet.getAccelerationYAxis().doubleValue())>mag)
			{
				mag = (float)
						StrictMath.abs(packet.getAccelerationYAxis().doubleValue());
			}
			if(StrictMath.abs(packet.getAccelerationZAxis().doubleValue())>mag)
			{
				mag = (float)
						StrictMath.abs(packet.getAccelerationZAxis().doubleValue());
			}
			if(StrictMath.abs(packet.getAngularAcceleration().doubleValue())>mag)
			{
				mag = StrictMath.abs(packet.getAngularAcceleration().floatValue());
			}
		}
		
		// Measures the control vectors themselves, not the 640 sampled curve points.
		for (int i = 0; i<pVectors.length; i++)
		{
			float currentMagVal = getCurvePointValue(pVectors[i]);
			if (currentMagVal > mag)
				mag = currentMagVal;
		}
		return mag;
	}

	/**
	 * onCreateView puts this on the left axis.
	 */
	@Override
	public String getXAxisTitle()
	{
		return "Measurements";
	}

	/**
	 * onCreateView puts this under the bottom axis, which carries the time labels.
	 */
	@Override
	public String getYAxisTitle()
	{
		return "Timestamp";
	}

	@Override
	public int getResourceId()
	{
		return R.layout.angular_velocity_histogram;
	}

	@Override
	public String getExportFilename()
	{
		return "AlteNor_Composite_Chart_";
	}
	
	/**
	 * Vector magnitude passed to round at scale 3; it is used both for the spline samples and for
	 * axis scaling.
	 */
	@Override
	public float getCurvePointValue(PVector curvePoint)
	{
		return round(curvePoint.mag(), 3, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Inflates the layout, adds a 3D chart, builds the titles, sizes the fonts for the screen,
	 * creates the updater and sets the axis range, then calls handleChartClicked to build the nine
	 * series and start the replay. Any exception in the main block is logged, and the partly
	 * set-up view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		
		View thisScreensView = inflater.inflate(getResourceId(), container, false);
		
		BT_activity_host activity = (BT_activity_host)getActivity();
		// The athlete update comes from the current menu item, so that item must carry one before
		// this view is created.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		athleteUpdate = item.getAthleteUpdate();
		
		LinearLayout layout = (LinearLayout) thisScreensView.findViewById
						(R.id.LinearLayoutR);
		
		chart = new TChart(getActivity());
		layout.addView(chart);		
		
		chart.getAspect().setView3D(true);
		ThemesList.applyTheme(chart.getChart(), 1);
		
		chart.setBackground(Color.transparent);
		
		chart.getWalls().getBack().setTransparency(60);
		chart.getWalls().getBottom().setTransparency(60);
		chart.getWalls().getLeft().setTransparency(60);
		chart.getWalls().getRight().setTransparency(60);
		
		chart.getLegend().setTransparent(true);
		chart.getLegend().setTransparency(70);
		
		layout.setBackgroundResource(R.drawable.backgroundimage7);
		
		try
		{
			athlete = athleteUpdate.getAthlete();
			title = athleteUpdate.getAthlete().getFirstName();
			
			// Title takes the form "First Last #number, position" when a first name is present,
			// otherwise "Athlete SN" plus the serial number; a first name with no last name,
			// number 7 and no position gives "First #7".
			if((title != null) && (title.trim().length() > 0))
			{
				String lastName = athleteUpdate.getAthlete().getLastName();
				if((lastName != null) && (lastName.length() > 0))
					title += " " + lastName;
				Integer number = athleteUpdate.getAthlete().getNumber();
				if(number != null)
					title += " #" + number.toString();
				String position = athleteUpdate.getAthlete().getPosition();
				if(position != null)
					title += ", " + position;
			} else
				title = "Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
			
			// The default team's name is appended only when it is non-empty, and the roster must
			// have a default team.
			if((altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null) 
					&& (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0))
				title += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
			
			header = getMainHeader();
			subHeader = getMainSubHeader();
			Date date = athleteUpdate.getCreatedDate();
			dateHeader = " - Date ["+date.toString()+"]";
			String tempHeader = subHeader + dateHeader;
			
			// Two lines of spaces follow the text lines and pad out the header area.
			String[] headers = {header,
					tempHeader,
					"                                                                                                  ",
					"                                                                                                  "};
			chart.getHeader().setLines(headers);
			
			// Creation time in milliseconds; it stamps the seed points.
			timeLong = athleteUpdate.getCreatedDate().getTime()
					;
			
			long tempTime = timeLong-960;
			
			// Gives every series already on the chart 60 zero points at the start time;
			// handleChartClicked repeats this after it rebuilds the series.
			for(int i = 0; i<chart.getSeriesCount(); i++)
			{
				Series series = chart.getSeries(i);
				for(int j = 0; j<60; j++)
				{
					series.add(new DateTime(timeLong), 0.0);
				}
				tempTime += 16;
			}	
			
			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			chart.getLegend().setVisible(true);
			chart.setKeepScreenOn(true);	
			chart.getAspect().setZoom(90);
			
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
			// Both dimensions under 1000 select 14; a scaled density above 1 then doubles any size
			// of 16 or less, so a 720 by 900 screen at density 2 gets 28.
			if((metrics.widthPixels < 1000) && (metrics.heightPixels < 1000))
				fontSize = 14; // smaller font for small screens
			if((fontSize <= 16) && (metrics.scaledDensity > 1f))
			{	// double the font on scaled displays
				fontSize = fontSize * 2;
			}
			
			// apply font size to all chart text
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
			chart.getAxes().getLeft().getTitle().setLines(new String[]
					{getXAxisTitle(),
					"                                                                                                  "});
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			
			chart.getAxes().getBottom().getTitle().setVisible(true);
			chart.getAxes().getBottom().getTitle().setLines(new String[]
					{"                                                                                                  ",
					"                                                                                                  ",
					getYAxisTitle()}); 
			chart.getAxes().getBottom().getTitle().getFont().setColor(Color.WHITE);
			chart.getAxes().getBottom().getLabels().setDateTimeFormat("hh:mm:ss:SSS");
			
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
			// Orientation is checked again after the device size update, and this overrides the
			// bottom alignment set above.
			if (altenor_appDelegate.getAppDelegate().getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			}
			else
			{
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			}
			
			// ChartRotate receives the chart and this report; no reference to it is kept here.
			new ChartRotate(chart.getChart(), this);
			
			// The updater must be built before getMaxMagValue because its constructor fills
			// pVectors; the axis then spans 1.2 times the peak on each side, so a peak of 10 gives
			// -12 to 12.
			if(compositeUpdater == null)
			{
				compositeUpdater = new CompositeHistogramUpdate(athleteUpdate, this, timeLong);
				double max = getMaxMagValue();
				max += 0.2*max;
				chart.getAxes().getLeft().setMinMax(0-max, max);
				// handleChartClicked, called at the end of this method, cancels this schedule and
				// starts a new one once the series exist.
				compositeUpdater.startUpdating();
			}
			
			// Any click on the title, legend, background or axes restarts the replay from its
			// first slot.
			mouseListener = new ChartMouseListener()
			{
				@Override
				public void titleClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
				@Override
				public void legendClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
				@Override
				public void backgroundClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
				@Override
				public void axesClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
			};
			chart.addChartMouseListener(mouseListener);
			
			// Runs once directly so that the nine series exist before replay ticks look them up by
			// index.
			handleChartClicked();
		}
		catch(Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
		
		return thisScreensView;
	}
	
	/**
	 * Stops any running replay, clears the chart and rebuilds nine series in a fixed order: 0
	 * spline, 1 velocity magnitude, 2 to 4 X, Y and Z velocity, 5 acceleration magnitude, 6 to 8
	 * X, Y and Z acceleration. The replay task fetches series by these indexes, so any series
	 * added, removed or reordered here must be matched there. It then seeds 60 zero points per
	 * series, resets the counters and schedules a fresh replay.
	 */
	@Override
	public void handleChartClicked()
	{
		try
		{
			if(compositeUpdater != null)
			{
				compositeUpdater.stopHistogram();
			} else {
				// The updater's constructor skips the precompute when array is already loaded, so
				// building it here reuses earlier lists.
				compositeUpdater = new CompositeHistogramUpdate(athleteUpdate, this, timeLong);
			}
			
			chart.removeAllSeries();
			
			Date date = athleteUpdate.getCreatedDate();
			dateHeader = " - Date ["+date.toString()+"]";
			String tempHeader = subHeader + dateHeader;
			
			String[] headers = {header, tempHeader,
					"                                                                                                  ",
					"                                                                                                  "};
			chart.getHeader().setLines(headers);
			
			if(athleteUpdate != null)
			{
				// The FastLine built on the chart becomes series 0, which the next line fetches;
				// its point marks are hidden.
				new FastLine(chart.getChart()).getMarks().setVisible(false);
				Series splineSeries = chart.getSeries(0);
				splineSeries.setTitle(getSplineTitle());
				splineSeries.setColor(Color.AQUA);
				
				Series magSeries = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				magSeries.setTitle(getMagTitle());
				magSeries.setColor(Color.FUCHSIA);
				
				Series xSeries = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				xSeries.setTitle(getXSeriesTitle());
				xSeries.setColor(Color.SILVER);
				
				Series ySeries = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				ySeries.setTitle(getYSeriesTitle());
				ySeries.setColor(Color.GOLD);
				
				Series zSeries = Series.createNewSeries(chart.getChart(), FastLine.class, null);
				zSeries.setTitle(getZSeriesTitle());
				zSeries.setColor(Color.RED);
				
				Series accelMagSeries = Series.createNewSeries(chart.getChart(), 
						FastLine.class, null);
				accelMagSeries.setTitle(getMagAccelTitle());
				accelMagSeries.setColor(Color.GREEN);
				
				Series accelXSeries = Series.createNewSeries(chart.getChart(), 
						FastLine.class, null);
				accelXSeries.setTitle(getXAccelTitle());
				accelXSeries.setColor(Color.YELLOW);
				
				Series accelYSeries = Series.createNewSeries(chart.getChart(), 
						FastLine.class, null);
				accelYSeries.setTitle(getYAccelTitle());
				accelYSeries.setColor(Color.MAGENTA);
				
				Series accelZSeries = Series.createNewSeries(chart.getChart(), 
						FastLine.class, null);
				accelZSeries.setTitle(getZAccelTitle());
				accelZSeries.setColor(Color.BLUE);
			}
			
			timeLong = athleteUpdate.getCreatedDate().getTime()
					; 
			
			long tempTime = timeLong-960;
			
			// The 60 zero points fix the window width: each velocity and acceleration series stays
			// at 60 because every tick adds one point and deletes one.
			for(int i = 0; i<chart.getSeriesCount(); i++)
			{
				Series series = chart.getSeries(i);
				for(int j = 0; j<60; j++)
				{
					series.add(new DateTime(timeLong), 0.0);
				}
				tempTime += 16;
			}
			
			// Counters must be zeroed before scheduling, because the task indexes the lists with
			// them.
			compositeUpdater.resetCounters();
			compositeUpdater.startUpdating();
		}
		catch(Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Replays from the first slot with the lists already built; the series are neither rebuilt nor
	 * reseeded, so the chart keeps its current points.
	 */
	@Override
	public void updateHistogram()
	{
		compositeUpdater.stopHistogram();
		compositeUpdater.resetCounters();
		compositeUpdater.startUpdating();
	}
	
	/**
	 * Cancels the scheduled replay before the stop, so that no further ticks post to the activity.
	 */
	@Override
	public void onStop()
	{
		if(compositeUpdater != null)
			compositeUpdater.stopHistogram();
		super.onStop();
	}
	
	//Replays the precomputed impact data on the chart
	class CompositeHistogramUpdate {
		/**
		 * Handle of the latest fixed-delay schedule; stopHistogram cancels it and startUpdating
		 * replaces it.
		 */
		private ScheduledFuture updateHandle;
		/**
		 * Starts at the given time and advances 16 ms per slot while the constructor stamps
		 * points; it shadows the report's timeLong.
		 */
		private long timeLong = 0;
		/**
		 * Slot counter from 0 to 50, used first by the constructor's build loop and then by each
		 * replay tick.
		 */
		private int numberOfPoints = 0;
		/**
		 * Next index into the 640 curve samples; during the replay sPoints is read at 5 +
		 * curveIndex because its first five entries are the lead-in zeros.
		 */
		protected int curveIndex = 0;
		/**
		 * Index of the next header line, and from slot 45 on also of the next sPoints entry; it
		 * ends at 650.
		 */
		protected int cycleIndex = 0;
		private AthleteUpdate athleteUpdate;
		protected BaseBiometric_report report;
		
		/**
		 * Builds everything the replay reads, but only while array is null; getPVectors sets
		 * array, so later instances skip the work and reuse the filled lists. It samples the
		 * spline into 640 values, makes 650 timestamped header lines and fills 50 slots of points,
		 * then resets its counters and shows the first header.
		 */
		public CompositeHistogramUpdate(AthleteUpdate update, 
				Composite_impact_report report, long time)
		{			
			athleteUpdate = update;
			this.report = report;
			timeLong = time;
			try
			{
				if(array == null)
				{
					pVectors = getPVectors(update, time);
					
					// 38 vectors get one zero vector appended to make 39, giving 39 × 16 = 624
					// samples for the 39 data slots (5 to 43) of the build loop.
					if(pVectors.length == 38)
					{
						PVector[] newPVectors = new PVector[39];
						System.arraycopy(pVectors, 0, newPVectors, 0, 38);
						newPVectors[38] = new PVector(0, 0, 0);
						pVectors = newPVectors;
					}
					
					spline = new BezierSpline(pVectors);
					// 640 slots hold 16 samples per vector for at most 40 vectors; unfilled slots
					// stay 0, so 39 vectors leave the last 16 at 0.
					curvePoints = new float[640];					
	
					for(int i = 0; i < pVectors.length; i++)
					{						
						for(int k = 1; k<17; k++)
						{
							if(i==0)
							{
								// The step 0.0015625 is 1/640: sample index i*16+k-1 uses t =
								// (i*16+k)/640, so vector 0 with k 1 gives t = 1/640 and vector 39
								// with k 16 gives t = 1. This branch yields the same index and t
								// as the other branch.
								PVector curvePoint = spline.point((float) (0.0015625*k));
								float value = getCurvePointValue(curvePoint);
								curvePoints[k - 1 + i] = value;
							}
							else
							{
								PVector curvePoint = spline.point((float) (0.0015625*(i*16+k)));
								float value = getCurvePointValue(curvePoint);
								curvePoints[i*16 +(k-1)] = value;
							}
						}
					}

					Timestamp nanoDate = new Timestamp(time);
					
					int nanos = nanoDate.getNanos();
					// Nanoseconds between header timestamps, the duration spread over 640 samples;
					// a duration of 0.04 gives 1e9 × 0.04 / 640 = 62500 ns.
					int timeDelta = (int) ((int) 1000000000 * athleteUpdate.getDuration()
							/curvePoints.length);
					
					// Makes 650 header lines (640 + 10), matching the 5 + 624 + 16 + 5 lines the
					// replay consumes.
					for(int i = 0; i < (curvePoints.length + 10); i++)
					{
						int nanoseconds = nanos + timeDelta*i;
						// Passing a whole second moves the timestamp to the start of the next
						// second and keeps the excess as nanos, and nanos drops by 1e9 so later
						// steps stay in range. Start nanos 999,950,000 with a delta of 62500 at i
						// = 1 gives 1,000,012,500, stored as 12,500 ns into the next second.
						if(nanoseconds > 999999999)
						{
						
							long time1 = nanoDate.getTime();
							nanoDate.setTime((time1 / 1000 + 1) * 1000);
							nanos -= 1000000000;
							nanoDate.setNanos(nanoseconds - 1000000000);
						} 
						else
						{
							nanoDate.setNanos(nanoseconds);
						}
						String dateString = formatDate(nanoDate);
						
						// Also overwrites the shared dateHeader on each pass.
						dateHeader = " - Date ["+dateString+"]";
						String tempHeader = subHeader + dateHeader;
						headerDates.add(tempHeader);
					}	
					
					// Fills 50 slots 16 ms apart. Slots 0 to 4 are lead-in zeros; slots 5 to 43
					// carry packets 0 to 38 plus 16 spline samples each; slots 44 to 49 are tail
					// zeros, with slot 44 adding the last 16 samples. Each velocity and
					// acceleration list ends with 50 entries and sPoints with 650.
					for(int i = 0; i<50; i++)
					{
						if(numberOfPoints < 5)
						{
							DateTime tempTime = new DateTime(timeLong);
							sPoints.add(new DateFloatPair(tempTime, 0));
							
							magPoints.add(new DateFloatPair(tempTime, 0));
							xPoints.add(new DateFloatPair(tempTime, 0));
							yPoints.add(new DateFloatPair(tempTime, 0));
							zPoints.add(new DateFloatPair(tempTime, 0));
							magAccelPoints.add(new DateFloatPair(tempTime, 0));
							xAccelPoints.add(new DateFloatPair(tempTime, 0));
							yAccelPoints.add(new DateFloatPair(tempTime, 0));
							zAccelPoints.add(new DateFloatPair(tempTime, 0));
							
							timeLong += 16;
							numberOfPoints++;
						} 
						else if(numberOfPoints < 44)
						{	
							BiometricAcceleration accel;
							
							// With fewer than 39 packets, the later slots use a new empty packet,
							// and getAccelValues decides its values.
							if((numberOfPoints - 5) < array.size())
							{
								accel = array.get(numberOfPoints-5);
							}
							else
							{
								accel = new BiometricAcceleration();
							}
							
							long tempTime = timeLong;
							
							DateTime timeDate = new DateTime(timeLong);
							
							// A slot's 16 spline samples lie 1 ms apart, from timeLong to timeLong
							// + 15, while the other series get one point at timeLong.
							for(int j = 1; j<17; j++)
							{
								tempTime++;
								DateTime tempDate = new DateTime(tempTime-1);
								sPoints.add(new DateFloatPair
										(tempDate, curvePoints[curveIndex++]));
							}
							
							float[] values = getAccelValues(accel);
							
							magPoints.add(new DateFloatPair(timeDate, values[0]));
							xPoints.add(new DateFloatPair(timeDate, values[1]));
							yPoints.add(new DateFloatPair(timeDate, values[2]));
							zPoints.add(new DateFloatPair(timeDate, values[3]));
							magAccelPoints.add(new DateFloatPair(timeDate, values[4]));
							xAccelPoints.add(new DateFloatPair(timeDate, values[5]));
							yAccelPoints.add(new DateFloatPair(timeDate, values[6]));
							zAccelPoints.add(new DateFloatPair(timeDate, values[7]));
							
							timeLong += 16;
							numberOfPoints++;
						}
						else if(numberOfPoints < 50)
						{
							DateTime timeDate = new DateTime(timeLong);
							magPoints.add(new DateFloatPair(timeDate, 0));
							xPoints.add(new DateFloatPair(timeDate, 0));
							yPoints.add(new DateFloatPair(timeDate, 0));
							zPoints.add(new DateFloatPair(timeDate, 0));
							magAccelPoints.add(new DateFloatPair(timeDate, 0));
							xAccelPoints.add(new DateFloatPair(timeDate, 0));
							yAccelPoints.add(new DateFloatPair(timeDate, 0));
							zAccelPoints.add(new DateFloatPair(timeDate, 0));
							
							if(numberOfPoints == 44)
							{
								long tempTime = timeLong;
								
								for(int j = 1; j<17; j++)
								{
									tempTime++;
									DateTime tempDate = new DateTime(tempTime-1);
									sPoints.add(new DateFloatPair
											(tempDate, curvePoints[curveIndex++]));
								}
							} else {
								sPoints.add(new DateFloatPair(timeDate, 0));
							}
							
							timeLong += 16;
							numberOfPoints++;
						}
					}
				}
				// The build loop shares these counters with the replay, so they are cleared before
				// any tick.
				numberOfPoints = 0;
				curveIndex = 0;
				
				String[] headers = {header, headerDates.get(0),
						"                                                                                                  ",
						"                                                                                                  "};
				chart.getHeader().setLines(headers);
			}
			catch(Exception e)
			{
				altenor_appDelegate.writeException(e);
			}
		}
		//Resets the point, curve and cycle counters
		public void resetCounters()
		{
			numberOfPoints = 0;
			curveIndex = 0;
			cycleIndex = 0;
		}
	    //Stops the timer
		public void stopHistogram()
		{
			if(updateHandle != null)
			{
				if(!updateHandle.isCancelled())
					updateHandle.cancel( true );
			}
		}
	
		/**
		 * Schedules a tick 3 ms from now and then 100 ms after each one ends; each tick posts a
		 * task that advances one slot, so the 50 slots take about five seconds. The counters must
		 * already be reset. The new handle replaces the field, so stopHistogram can cancel only
		 * the latest schedule.
		 */
		public void startUpdating()
		{
			Runnable updateRunnable =  new Runnable()
			{			
				@Override
				public void run()
				{
					Runnable oneTime = new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Repainting is off while the adds and deletes run, then turned
								// back on with one postInvalidate, so the chart redraws once per
								// tick.
								chart.setAutoRepaint(false);
								if(numberOfPoints < 50)
								{
									try
									{
										// Lead-in slots 0 to 4: every series gets its zero point
										// and drops its oldest one, and the header advances one
										// line.
										if(numberOfPoints < 5)
										{
											Series splineSeries = chart.getSeries(0);
											splineSeries.add(sPoints.get(numberOfPoints).getDateTime(), 
						    						sPoints.get(numberOfPoints).getFloatValue());
						    				splineSeries.delete(0);
											
											Series linearSeries = chart.getSeries(1);
						    				linearSeries.add(magPoints.get(numberOfPoints).getDateTime(), 
						    						magPoints.get(numberOfPoints).getFloatValue());
						    				linearSeries.delete(0);
						    				
						    				Series xSeries = chart.getSeries(2);
						    				xSeries.add(xPoints.get(numberOfPoints).getDateTime(), 
						    						xPoints.get(numberOfPoints).getFloatValue());
						    				xSeries.delete(0);
						    				
						    				Series ySeries = chart.getSeries(3);
						    				ySeries.add(yPoints.get(numberOfPoints).getDateTime(), 
						    						yPoints.get(numberOfPoints).getFloatValue());
						    				ySeries.delete(0);
						    				
						    				Series zSeries = chart.getSeries(4);
							    			zSeries.add(zPoints.get(numberOfPoints).getDateTime(), 
							    					zPoints.get(numberOfPoints).getFloatValue());
							    			zSeries.delete(0);
							    			
							    			Series accelSeries = chart.getSeries(5);
							    			accelSeries.add(magAccelPoints.get(numberOfPoints)
							    					.getDateTime(), magAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			accelSeries.delete(0);
							    			
							    			Series xAccelSeries = chart.getSeries(6);
							    			xAccelSeries.add(xAccelPoints.get(numberOfPoints)
							    					.getDateTime(), xAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			xAccelSeries.delete(0);
							    			
							    			Series yAccelSeries = chart.getSeries(7);
							    			yAccelSeries.add(yAccelPoints.get(numberOfPoints)
							    					.getDateTime(), yAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			yAccelSeries.delete(0);
							    			
							    			Series zAccelSeries = chart.getSeries(8);
							    			zAccelSeries.add(zAccelPoints.get(numberOfPoints)
							    					.getDateTime(), zAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			zAccelSeries.delete(0);
							    			
											numberOfPoints++;
											
											String[] headers = {header, headerDates.get(cycleIndex++),
													"                                                                                                  ",
													"                                                                                                  "};
											chart.getHeader().setLines(headers);
										}
										else if(numberOfPoints < 44)
										{
											Series splineSeries = chart.getSeries(0);
											for(int k = 1; k<17; k++)
											{
								    			splineSeries.add(sPoints.get(5 + curveIndex).getDateTime(), 
								    				sPoints.get(5 + curveIndex++).getFloatValue());
								    			
								    			String[] headers = {header, headerDates.get(cycleIndex++),
														"                                                                                                  ",
														"                                                                                                  "};
												chart.getHeader().setLines(headers);
											}
											splineSeries.delete(0);
											
											Series linearSeries = chart.getSeries(1);
						    				linearSeries.add(magPoints.get(numberOfPoints).getDateTime(), 
						    						magPoints.get(numberOfPoints).getFloatValue());
						    				linearSeries.delete(0);
						    				
						    				Series xSeries = chart.getSeries(2);
						    				xSeries.add(xPoints.get(numberOfPoints).getDateTime(), 
						    						xPoints.get(numberOfPoints).getFloatValue());
						    				xSeries.delete(0);
						    				
						    				Series ySeries = chart.getSeries(3);
						    				ySeries.add(yPoints.get(numberOfPoints).getDateTime(), 
						    						yPoints.get(numberOfPoints).getFloatValue());
						    				ySeries.delete(0);
						    				
						    				Series zSeries = chart.getSeries(4);
							    			zSeries.add(zPoints.get(numberOfPoints).getDateTime(), 
							    					zPoints.get(numberOfPoints).getFloatValue());
							    			zSeries.delete(0);
							    			
							    			Series accelSeries = chart.getSeries(5);
							    			accelSeries.add(magAccelPoints.get(numberOfPoints)
							    					.getDateTime(), magAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			accelSeries.delete(0);
							    						    			
							    			Series xAccelSeries = chart.getSeries(6);
							    			xAccelSeries.add(xAccelPoints.get(numberOfPoints)
							    					.getDateTime(), xAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			xAccelSeries.delete(0);
							    			
							    			Series yAccelSeries = chart.getSeries(7);
							    			yAccelSeries.add(yAccelPoints.get(numberOfPoints)
							    					.getDateTime(), yAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			yAccelSeries.delete(0);
							    			
							    			Series zAccelSeries = chart.getSeries(8);
							    			zAccelSeries.add(zAccelPoints.get(numberOfPoints)
							    					.getDateTime(), zAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			zAccelSeries.delete(0);
							    			
							    			numberOfPoints++;
										}
										else if(numberOfPoints < 50)
										{
											// Slot 44 adds the last 16 samples (curveIndex 624 to
											// 639); slots 45 to 49 read sPoints at cycleIndex,
											// which is then 645 to 649, the five tail zeros.
											if(numberOfPoints == 44)
											{
												Series splineSeries = chart.getSeries(0);
												for(int k = 1; k<17; k++)
												{
									    			splineSeries.add(sPoints.get(5 + curveIndex).getDateTime(), 
									    				sPoints.get(5 + curveIndex++).getFloatValue());
									    			
									    			String[] headers = {header, headerDates.get(cycleIndex++),
															"                                                                                                  ",
															"                                                                                                  "};
													chart.getHeader().setLines(headers);
												}
												splineSeries.delete(0);
											} else {
												Series splineSeries = chart.getSeries(0);
								    			splineSeries.add(sPoints.get(cycleIndex).getDateTime(), 
								    				sPoints.get(cycleIndex).getFloatValue());
								    			
								    			String[] headers = {header, headerDates.get(cycleIndex++),
														"                                                                                                  ",
														"                                                                                                  "};
												chart.getHeader().setLines(headers);
												splineSeries.delete(0);
											}
											
											Series linearSeries = chart.getSeries(1);
						    				linearSeries.add(magPoints.get(numberOfPoints).getDateTime(), 
						    						magPoints.get(numberOfPoints).getFloatValue());
						    				linearSeries.delete(0);
						    				
						    				Series xSeries = chart.getSeries(2);
						    				xSeries.add(xPoints.get(numberOfPoints).getDateTime(), 
						    						xPoints.get(numberOfPoints).getFloatValue());
						    				xSeries.delete(0);
						    				
						    				Series ySeries = chart.getSeries(3);
						    				ySeries.add(yPoints.get(numberOfPoints).getDateTime(), 
						    						yPoints.get(numberOfPoints).getFloatValue());
						    				ySeries.delete(0);
						    				
						    				Series zSeries = chart.getSeries(4);
							    			zSeries.add(zPoints.get(numberOfPoints).getDateTime(), 
							    					zPoints.get(numberOfPoints).getFloatValue());
							    			zSeries.delete(0);
							    			
							    			Series accelSeries = chart.getSeries(5);
							    			accelSeries.add(magAccelPoints.get(numberOfPoints)
							    					.getDateTime(), magAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			accelSeries.delete(0);
							    			
							    			Series xAccelSeries = chart.getSeries(6);
							    			xAccelSeries.add(xAccelPoints.get(numberOfPoints)
							    					.getDateTime(), xAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			xAccelSeries.delete(0);
							    			
							    			Series yAccelSeries = chart.getSeries(7);
							    			yAccelSeries.add(yAccelPoints.get(numberOfPoints)
							    					.getDateTime(), yAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			yAccelSeries.delete(0);
							    			
							    			Series zAccelSeries = chart.getSeries(8);
							    			zAccelSeries.add(zAccelPoints.get(numberOfPoints)
							    					.getDateTime(), zAccelPoints
							    					.get(numberOfPoints).getFloatValue());
							    			zAccelSeries.delete(0);
							    			
											numberOfPoints++;
										}
									}
									catch(Exception e)
									{
										altenor_appDelegate.writeException(e);
										// A failed tick stops the schedule instead of retrying
										// every 100 ms.
										stopHistogram();
									}
								}
								else
								{
									// After slot 49 the schedule is cancelled, and the chart keeps
									// its last frame.
									compositeUpdater.stopHistogram();
								}
								
								chart.setAutoRepaint(true);
								chart.postInvalidate();
							} 
							catch(Exception exc)
							{
								altenor_appDelegate.writeException(exc);
							}
							catch(Error err)
							{
								altenor_appDelegate.writeError(err);
							}
						}
						
					};
					// The executor thread only posts this task; every chart change runs on the UI
					// thread.
					getActivity().runOnUiThread(oneTime);
				}
			};
			
			// The delay runs from the end of one tick to the start of the next, so slow ticks
			// stretch the replay rather than overlap.
			updateHandle = mExecutor.scheduleWithFixedDelay( updateRunnable, 3, 100, TimeUnit.MILLISECONDS );
				
		}
	}
}
