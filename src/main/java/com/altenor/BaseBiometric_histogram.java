/*
 * Shows a live, scrolling 3D line chart of per-athlete impact magnitudes, one series per athlete,
 * for a subclass that supplies the layout, axis titles, header, value range and the magnitude to
 * plot. onCreateView builds and styles the chart, creates the series from the team roster,
 * pre-fills each with 240 zero points and starts a HistogramUpdate. Impacts arrive through
 * updateHistogram, which only stores them as pending state inside HistogramUpdate. A one-thread
 * scheduler fires every 250 ms and posts a UI-thread step that shifts every series by one point
 * and draws the pending impact, if there is one. onResume registers the fragment with the app
 * delegate and restarts the schedule, onPause unregisters it and cancels the schedule, onDestroy
 * shuts the scheduler down, and a tap on the header opens the report for the last drawn impact.
 */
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
import com.altenor.util.ChartRotateListener;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.FastLine;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the layout through getResourceId. That layout must hold a LinearLayout with id
 * LinearLayoutR, and the same id also selects the report type opened on a header tap.
 */
public abstract class BaseBiometric_histogram extends BT_fragment implements ChartRotateListener {

  /**
   * Set in onCreateView before the HistogramUpdate is built, because that object's field
   * initializers copy it into their first header line.
   */
  protected String header;
  protected String impactHeader;

  /**
   * Run of spaces used as padding lines in the axis titles and in the chart header.
   */
  protected static final String SPACER = "                                                                                                  ";
  public TChart chart;
  /**
   * Starts at 16 and is changed by onCreateView and onConfigurationChanged; the value persists, so
   * each later resize starts from the size computed last time.
   */
  protected int fontSize = 16;
    //timer on background thread
  protected final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
  /**
   * Title for the lone placeholder series when nobody is connected; the tick code compares series
   * 0's title with it to decide whether the first impact can take that series over.
   */
  protected static final String NO_ATHLETES_REPORTING = "No Athletes Reporting";
  //on the main thread
  protected HistogramUpdate updater;
  /**
   * Constructing it on the chart makes it series 0, which the first roster athlete then renames.
   */
  protected FastLine seriesLine;
  protected ChartMouseListener mouseListener;
  public Device device;
  /**
   * Last impact actually drawn by a tick, set on the UI thread; null until then, and header taps
   * do nothing while it is null.
   */
  protected AthleteUpdate lastUpdate;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Inflated without attaching; the fragment returns this view at the end even when chart setup
    // fails.
    View thisScreensView = inflater
        .inflate(getResourceId(), container, false);

    LinearLayout layout = (LinearLayout) thisScreensView
        .findViewById(R.id.LinearLayoutR);

    // Any setup exception is logged and the view is still returned, possibly without a chart or
    // updater; onResume then builds an updater if none exists.
    try {

      this.chart = new TChart(this.getActivity());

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

      // set background image.
      layout.setBackgroundResource(R.drawable.backgroundimage7);

      this.chart.getAspect().setRotation(0);

      this.chart.getAspect().setElevation(355);

      this.chart.getAspect().setOrthogonal(false);

      // set the legend
      this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);

      this.chart.getLegend().setLegendStyle(LegendStyle.SERIES);

      this.chart.getLegend().setVisible(true);

      // keep the screen on.
      this.chart.setKeepScreenOn(true);

      // Display size and density decide the font size used by every legend, axis and header font
      // below.
      DisplayMetrics metrics = new DisplayMetrics();

      ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay().getMetrics(metrics);

      // Both sides under 1000 px drops the size to 14; e.g. 800x480 with scaledDensity 1.5 gives
      // 16 -> 14 -> 28.
      if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) { // handle
                                                                       // less
                                                                       // than
                                                                       // 7"
                                                                       // tablet
                                                                       // or
                                                                       // tablet

        fontSize = 14;
      } 
      // The <= 16 check stops a size from being doubled twice; e.g. 1200x800 at density 2 gives 16
      // -> 32, and a later resize leaves 32 alone.
      if (fontSize <= 16 && metrics.scaledDensity > 1) { // accounts for
                                                                            // larger
                                                                            // screen
                                                                            // resolution
                                                                            // devices.
        fontSize *= 2;
      }

      this.chart.getLegend().getFont().setSize(fontSize);

      this.chart.getAxes().getLeft().setTitleSize(fontSize);

      this.chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);

      this.chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

      this.chart.getAxes().getBottom().setTitleSize(fontSize);

      this.chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);

      this.chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);

      this.chart.getHeader().getFont().setSize(fontSize);

      this.chart.getAxes().getLeft().setAutomatic(true);

      this.chart.getAxes().getLeft().getTitle().setVisible(true);

      // The left axis shows getXAxisTitle's text first, followed by two padding lines; the bottom
      // axis below puts its padding first and getYAxisTitle's text last.
      this.chart
          .getAxes()
          .getLeft()
          .getTitle()
          .setLines(
              new String[] { getXAxisTitle(), SPACER, SPACER });

      this.chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);

      this.chart.getAxes().getBottom().setAutomatic(true);

      this.chart.getAxes().getBottom().getTitle().setVisible(true);

      this.chart
          .getAxes()
          .getBottom()
          .getTitle()
          .setLines(
              new String[] { SPACER, SPACER, getYAxisTitle() });

      this.chart.getAxes().getBottom().getTitle().getFont()
          .setColor(Color.WHITE);

      // Bottom labels are time stamps, because every point is added at a DateTime.
      this.chart.getAxes().getBottom().getLabels()
          .setDateTimeFormat("hh:mm:ss:SSS");

      altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();

   // which is the device orientation?
      if (altenor_appDelegate.getAppDelegate().getResources()
          .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape.

        // Landscape puts the legend to the right of the plot; any other orientation puts it at the
        // bottom.
        this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);
      } else { // portrait.
        this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
      }

      // Hands the chart and this fragment, as the ChartRotateListener, to ChartRotate; the new
      // object is not kept in a field here.
      new ChartRotate(this.chart.getChart(), this);

        // The left axis is pinned to the subclass range: index 0 is the minimum and index 1 the
        // maximum, so the array needs at least two entries.
        double[] minMaxValues = getMinMaxValues();
        this.chart.getAxes().getLeft().setMinMax(minMaxValues[0], minMaxValues[1]);

      this.chart.getAxes().getBottom().getLabels()
          .setDateTimeFormat("hh:mm:ss:SSS");

      header = getMainHeader();

      // One timestamp feeds both the header start time and all pre-filled points, so every series
      // starts flat at creation time.
      long timeLong = System.currentTimeMillis();

      DateTime time = new DateTime(timeLong);

      String dateString = dfms.format(new Date(timeLong));

      String dateHeader = new StringBuilder(" - Start Time [")
          .append(dateString).append("]").toString();

      // String.valueOf turns a null header into the text "null" instead of throwing.
      String[] headers = new String[] { new StringBuilder(String.valueOf(header)).append(
          dateHeader).toString(), SPACER };

      this.chart.getHeader().setLines(headers);

      // build first chart series.
      TeamRosterManager manager = altenor_appDelegate.getTeamRoster();

      // there are x athletes connected.
      List<AthleteUpdate> athleteUpdates = manager.getGraphUpdates();

      seriesLine = new FastLine(this.chart.getChart());

      // Zoom shrinks as the roster grows: more than 21 gives 60, 15 to 21 gives 70, 8 to 14 gives
      // 80, up to 7 gives 90; e.g. 10 athletes give 80.
      if (athleteUpdates.size() > 21) {

        this.chart.getAspect().setZoom(60);
      } else if (athleteUpdates.size() > 14) {

        this.chart.getAspect().setZoom(70);
      } else if (athleteUpdates.size() > 7) {

        this.chart.getAspect().setZoom(80);
      } else {

        this.chart.getAspect().setZoom(90);
      }

      // With an empty roster series 0 keeps its default title, and the loop below renames it to
      // the placeholder title.
      if (athleteUpdates.size() > 0) {

        Series redSeries = this.chart.getSeries(0);

        String titleText = getAthleteName(athleteUpdates
            .get(0).getAthlete());

        redSeries.setTitle(titleText);

        redSeries.setColor(athleteUpdates.get(0).getColor());

        if (athleteUpdates.size() > 1) {

          // Series i is created for athleteUpdates.get(i), so series order follows the roster
          // order at this moment.
          for (int i = 1; i < athleteUpdates.size(); i++) {

            Series series = Series.createNewSeries(
                this.chart.getChart(),
                FastLine.class, null);

            AthleteUpdate athleteUpdate = athleteUpdates.get(i);

            titleText = getAthleteName(
                athleteUpdate.getAthlete());

            series.setTitle(titleText);

            series.setColor(athleteUpdate.getColor());
          }
        }
      }

      for (int i = 0; i < this.chart.getSeriesCount(); i++) {

        Series series = this.chart.getSeries(i);

        // A series still titled "fastLine1" was not renamed above, which only happens when the
        // roster is empty.
        if (series.getTitle().equals("fastLine1")) { // place holder series.

          series.setTitle(NO_ATHLETES_REPORTING);
        }

        // 240 points at one tick per 250 ms make a window of about 60 seconds; each tick adds one
        // point and deletes one, so the count stays at 240.
        for (int j = 0; j < 240; j++) {
          series.add(time, 0);
        }
      }

      // The updater must be built after header is set, because its initializers read it;
      // setHistogram then registers this fragment with the app delegate.
      updater = new HistogramUpdate(this.chart);
      updater.startUpdating();

      setHistogram();

      // Only title clicks act; the axes, background and legend handlers are empty.
      mouseListener = new ChartMouseListener() {

        @Override
        public void axesClicked(ChartMouseEvent arg0) {
          // do nothing to the axis.
         
        }

        @Override
        public void backgroundClicked(ChartMouseEvent arg0) {
          // do nothing to the background.
        }

        @Override
        public void legendClicked(ChartMouseEvent arg0) {
        }

        @Override
        public void titleClicked(ChartMouseEvent arg0) {
            // The resultant layout maps to "acceleration" like the acceleration layout, and any
            // layout outside the four listed maps to "linear".
            String type;
            int id = getResourceId();
            if (id == R.layout.rotational_histogram) {
                type = "rotation";
            } else if (id == R.layout.angular_velocity_histogram) {
                type = "velocity";
            } else if (id == R.layout.angular_acceleration_histogram) {
                type = "acceleration";
            } else if (id == R.layout.angular_resultant_histogram) {
                type = "acceleration";
            } else {
                type = "linear";
            }
            showReportDetail(type, lastUpdate);
        }
      };

      this.chart.addChartMouseListener(mouseListener);

    } catch (Exception e) {

      altenor_appDelegate.writeException(e);
    }

    return thisScreensView;
  }
  /**
   * Its text goes on the left axis title.
   */
  public abstract String getXAxisTitle();

  /**
   * Its text goes on the bottom axis title.
   */
  public abstract String getYAxisTitle();

  /**
   * Layout inflated by onCreateView; it is also compared with the four histogram layouts to pick
   * the report type.
   */
  public abstract int getResourceId();

  public abstract String getMainHeader();

  /**
   * Y value plotted for an impact; for any type other than 0, a result of 0 counts as no impact
   * and the tick draws nothing for it.
   */
  public abstract double getMaxMagValue(AthleteUpdate update);

    /**
     * Read once in onCreateView to fix the left axis range.
     */
    public abstract double[] getMinMaxValues();

    public AthleteUpdate getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(AthleteUpdate lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

  /**
   * First name, then last name, then " #number"; e.g. first "F", last "L", number 7 gives "F L
   * #7". A blank first name yields "Athlete SN " plus the serial number, and the last name and
   * number are then ignored.
   */
  public String getAthleteName(Athlete athlete) {
    

    String titleText = athlete.getFirstName();
    // Only the first name is trimmed before the blank check; a last name of spaces is still
    // appended.
    if (titleText == null || titleText.trim().length() <= 0) {
      titleText = "Athlete SN " + athlete.getSerialNumber();
    } else {
      String lastName = athlete.getLastName();
      // A null or empty last name is left out, and so is a null number or one of 0 or less.
      if (lastName != null && lastName.length() > 0) {
        titleText = new StringBuilder(titleText).append(" ")
            .append(lastName).toString();
      }
      Integer number = athlete.getNumber();
      if (number != null && number > 0) {
          titleText = new StringBuilder(titleText).append(" #")
                  .append(number.toString()).toString();
      }
    }
    return titleText;
  }

  /**
   * Only stores the impact; it is drawn on the next tick, and a second call before that tick
   * replaces the first, so only the latest one between ticks reaches the chart.
   */
  public void updateHistogram(AthleteUpdate athleteUpdate) {
    updater.receiveUpdate(athleteUpdate);
  }

  // =================================================================================================
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
  }

  // =================================================================================================
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Items 51 and 52 are consumed with no action; other items go to the superclass.
    boolean retVal = true;
    switch (item.getItemId()) {
    case 51:
    case 52:

      break;
    default:
      retVal = super.onOptionsItemSelected(item);
      break;
    }

    return retVal;
  }

  /**
   * Holds one pending impact (series index, value, title, color, header lines) written by
   * receiveUpdate and read by the scheduled UI-thread step, which draws it and then clears it.
   */
  class HistogramUpdate {

    private TChart chart = null;
    /**
     * Handle of the running schedule, kept so it can be cancelled before a restart or on pause.
     */
    private ScheduledFuture<HistogramUpdate> updateHandle = null;
    private AthleteUpdate athleteUpdate = null;
    /**
     * Series to draw into; -1 means none, and the tick sets it back to -1 after each draw.
     */
    private int index = -1;
    private double value = 0;
    /**
     * Until the first receiveUpdate, the header shows "Last Impact" with this object's creation
     * time.
     */
    private long timeLong = System.currentTimeMillis();
    private DateTime time = new DateTime(timeLong);
    private String dateString = formatDate(timeLong);
    private String dateHeader = " - Last Impact [" + dateString + "]";
    private String[] headers = new String[] { header + dateHeader };
    private String title;
    private Color color;

    public HistogramUpdate(TChart chart) {

      this.chart = chart;
    }

    public void receiveUpdate(AthleteUpdate athleteUpdate) {

      // The series index comes from the update itself, not from the roster order.
      index = athleteUpdate.getHistogramIndex();

      try {

        // Reset first, so the branch below alone decides the value.
        value = 0;

        // Every branch takes the same title, value and color; the type only changes how the tick
        // draws them.
        if (athleteUpdate != null && athleteUpdate.getType() == 0) {

          title = getAthleteName(athleteUpdate.getAthlete());

          value = getMaxMagValue(athleteUpdate);

          color = athleteUpdate.getColor();

        } else if (athleteUpdate != null && athleteUpdate.getType() == 1) {

          title = getAthleteName(athleteUpdate.getAthlete());

          value = getMaxMagValue(athleteUpdate);

          color = athleteUpdate.getColor();

        } else if (athleteUpdate != null && athleteUpdate.getType() == 2) {

          title = getAthleteName(athleteUpdate.getAthlete());

          value = getMaxMagValue(athleteUpdate);

          color = athleteUpdate.getColor();

        } else {

          if (athleteUpdate != null) {

            value = getMaxMagValue(athleteUpdate);
          }

          title = getAthleteName(athleteUpdate.getAthlete());

          value = getMaxMagValue(athleteUpdate);

          color = athleteUpdate.getColor();
        }

        // The header date is the time the impact was received, not the time it is drawn.
        timeLong = System.currentTimeMillis();

        dateString = formatDate(timeLong);

        dateHeader = " - " + title + " - Date [" + dateString + "]";

        // Second header line: the four peak readings of this impact with their units.
        String impactData = "Linear [" + athleteUpdate.getMaxLinearForce()
            + " Gs] - Rotation [" + athleteUpdate.getMaxRotation()
            + " Radians] - Velocity [" + athleteUpdate.getMaxVelocity()
            + " RPS] - Acceleration [" + athleteUpdate.getMaxAcceleration()
            + " RPS2]";

        String addData = "Duration [" + athleteUpdate.getDuration()
            + " ms] - TBI Risk [" + athleteUpdate.getTbiRiskAssessment()
            + " %]";

        // Three header lines replace the single start line; athleteUpdate is set last, and the
        // tick treats a non-null value as the pending impact.
        headers = new String[] { header + dateHeader, impactData, addData };
        this.athleteUpdate = athleteUpdate;

      } catch (Exception e) {

        altenor_appDelegate.writeException(e);
      }
    }

    /**
     * cancel(true) also interrupts a run in progress; nothing happens if no schedule exists or it
     * is already cancelled.
     */
    public void stopHistogram() {

      if (updateHandle != null && !updateHandle.isCancelled()) {

        updateHandle.cancel(true);
      }
    }

    /**
     * Cancels any earlier schedule first, so repeated resumes never leave two timers posting
     * ticks.
     */
    public void startUpdating() {

      stopHistogram();

      Runnable updateRunnable = new Runnable() {

        public void run() {
          // The chart is only changed on the UI thread; the scheduler thread just posts this step.
          Runnable oneTime = new Runnable() {

            public void run() {
              try {

                if (chart != null) {
                  // Auto repaint is off while points are added and deleted and is turned back on
                  // at the end, so the chart redraws once per tick.
                  chart.setAutoRepaint(false);
                  if (athleteUpdate != null
                      && athleteUpdate.getType() == 0) {

                    Series series = chart.getSeries(0); // always get the first
                                                        // series.

                    timeLong = System.currentTimeMillis();

                    time = new DateTime(timeLong);

                    // When series 0 is still the placeholder it is reused for this athlete;
                    // otherwise each existing series is shifted and a new series is appended.
                    if (!series.getTitle().equals(NO_ATHLETES_REPORTING)) {

                      int count = chart.getSeriesCount();

                      for (int i = 0; i < count; i++) {

                        series = chart.getSeries(i);

                        series.add(time, 0);

                        series.delete(0);
                      }

                      // The new series gets 239 zero points 100 ms back and then the value at now,
                      // so it holds 240 points like the others.
                      series = Series.createNewSeries(chart.getChart(),
                          FastLine.class, null);

                      series.setColor(color);

                      series.setTitle(title);

                      // add points 100 ms before.
                      DateTime newTime = new DateTime(timeLong - 100);

                      for (int i = 0; i < 239; i++) {

                        series.add(newTime, 0);
                      }
                      series.add(time, value);

                    } else {

                      // Retitling and recoloring the placeholder makes it this athlete's series;
                      // adding one point and deleting the oldest keeps 240 points.
                      series.setColor(color);

                      series.setTitle(title);

                      series.add(time, value);

                      series.delete(0);
                    }

                    chart.getHeader().setLines(headers);

                    index = -1;
                    value = 0;

                    if (athleteUpdate != null) {
                      lastUpdate = athleteUpdate;
                    }
                    athleteUpdate = null;

                  } else if (athleteUpdate != null
                      && athleteUpdate.getType() == 1) {

                    timeLong = System.currentTimeMillis();

                    time = new DateTime(timeLong);

                    int count = chart.getSeriesCount();

                    // Each series gets exactly one new point and loses its oldest one; only the
                    // series at index gets the value, and the rest get 0.
                    for (int i = 0; i < count; i++) {

                      Series series = chart.getSeries(i);

                      if (i == index && value != 0) {

                        series.setColor(color);

                        series.setTitle(title);

                        series.add(time, value);

                      } else {

                        series.add(time, 0);
                      }
                      series.delete(0);
                    }

                    // The header shows the lines built by the latest receiveUpdate.
                    chart.getHeader().setLines(headers);

                    index = -1;
                    value = 0;

                    if (athleteUpdate != null) {
                      lastUpdate = athleteUpdate;
                    }
                    athleteUpdate = null;

                  } else if (athleteUpdate != null
                      && athleteUpdate.getType() == 2) {

                    timeLong = System.currentTimeMillis();

                    time = new DateTime(timeLong);

                    int count = chart.getSeriesCount();

                    for (int i = 0; i < count; i++) {

                      Series series = chart.getSeries(i);

                      if (i == index && value != 0) {

                        series.setColor(color);

                        series.setTitle(title);

                        series.add(time, value);

                      } else {

                        series.add(time, 0);
                      }

                      series.delete(0);
                    }

                    chart.getHeader().setLines(headers);

                    index = -1;
                    value = 0;

                    if (athleteUpdate != null) {
                      lastUpdate = athleteUpdate;
                    }
                    athleteUpdate = null;

                  } else {

                    // Covers idle ticks (no pending impact) and other types; on an idle tick the
                    // value stays 0, so every series just scrolls by one zero point.
                    if (athleteUpdate != null) {

                      value = getMaxMagValue(athleteUpdate);
                    }

                    timeLong = System.currentTimeMillis();

                    time = new DateTime(timeLong);

                    int count = chart.getSeriesCount();

                    for (int i = 0; i < count; i++) {

                      Series series = chart.getSeries(i);

                      if (i == index && value != 0) {

                        series.setColor(color);

                        series.setTitle(title);

                        series.add(time, value);

                      } else {

                        series.add(time, 0);
                      }

                      series.delete(0);
                    }

                    if (headers != null) {
                      chart.getHeader().setLines(headers);
                    }

                    // Clearing index and value after drawing keeps the next idle tick from drawing
                    // the same impact again.
                    index = -1;
                    value = 0;

                    if (athleteUpdate != null) {
                      lastUpdate = athleteUpdate;
                    }
                    athleteUpdate = null;
                  }

                  chart.setAutoRepaint(true);

                  // postInvalidate queues the single redraw for this tick.
                  chart.postInvalidate();
                }
              } catch (Exception e) {
                altenor_appDelegate.writeException(e);
              } catch (Error e) {
                altenor_appDelegate.writeError(e);
              }
            }
          };

          getActivity().runOnUiThread(oneTime);
        }
      };

      // First run after 3 ms, then 250 ms between the end of one run and the start of the next;
      // each run only posts work, so there are about four ticks per second.
      updateHandle = (ScheduledFuture<HistogramUpdate>) mExecutor
          .scheduleWithFixedDelay(updateRunnable, 3, 250, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Recomputes zoom from the current roster size and resizes all fonts; it does not add or remove
   * series.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);

    try {

      TeamRosterManager manager = altenor_appDelegate.getTeamRoster();

      List<AthleteUpdate> athletes = manager.getGraphUpdates();

      if (athletes.size() > 21) {

        this.chart.getAspect().setZoom(60);
      } else if (athletes.size() > 14) {

        this.chart.getAspect().setZoom(70);
      } else if (athletes.size() > 7) {

        this.chart.getAspect().setZoom(80);
      } else {

        this.chart.getAspect().setZoom(90);
      }

      // Portrait puts the legend at the bottom; undefined, landscape and any other value put it at
      // the right, and every case runs the same font sizing.
      switch (newConfig.orientation) {

      case Configuration.ORIENTATION_UNDEFINED: {

        this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);

        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) getActivity().getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
            metrics);

        // Starts from the stored fontSize; e.g. a stored 28 on a small screen goes 28 -> 14 -> 28,
        // and a stored 32 on a large screen stays 32.
        if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) { // handle
                                                                         // less
                                                                         // than
                                                                         // 7"
                                                                         // tablet
                                                                         // or
                                                                         // tablet

          fontSize = 14;
        } 
        if (fontSize <= 16 && metrics.scaledDensity > 1) { // accounts for
                                                                              // larger
                                                                              // screen
                                                                              // resolution
                                                                              // devices.
          fontSize *= 2;
        }

        break;
      }
      case Configuration.ORIENTATION_PORTRAIT: {

        this.chart.getLegend().setAlignment(LegendAlignment.BOTTOM);

        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) getActivity().getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
            metrics);

        if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) { // handle
                                                                         // less
                                                                         // than
                                                                         // 7"
                                                                         // tablet
                                                                         // or
                                                                         // tablet

          fontSize = 14;
        } 
        if (fontSize <= 16 && metrics.scaledDensity > 1) { // accounts for
                                                                              // larger
                                                                              // screen
                                                                              // resolution
                                                                              // devices.
          fontSize *= 2;
        }
        break;
      }
      case Configuration.ORIENTATION_LANDSCAPE: {

        this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);

        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) getActivity().getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
            metrics);

        if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) { // handle
                                                                         // less
                                                                         // than
                                                                         // 7"
                                                                         // tablet
                                                                         // or
                                                                         // tablet

          fontSize = 14;
        } 
        if (fontSize <= 16 && metrics.scaledDensity > 1) { // accounts for
                                                                              // larger
                                                                              // screen
                                                                              // resolution
                                                                              // devices.
          fontSize *= 2;
        }
        break;
      }

      default: {

        this.chart.getLegend().setAlignment(LegendAlignment.RIGHT);

        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) getActivity().getSystemService(
            Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
            metrics);

        if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) { // handle
                                                                         // less
                                                                         // than
                                                                         // 7"
                                                                         // tablet
                                                                         // or
                                                                         // tablet

          fontSize = 14;
        } 
        if (fontSize <= 16 && metrics.scaledDensity > 1) { // accounts for
                                                                              // larger
                                                                              // screen
                                                                              // resolution
                                                                              // devices.
          fontSize *= 2;
        }
        break;
      }
      }

      this.chart.getLegend().getFont().setSize(fontSize);

      this.chart.getAxes().getLeft().setTitleSize(fontSize);

      this.chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);

      this.chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

      this.chart.getAxes().getBottom().setTitleSize(fontSize);

      this.chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);

      this.chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);

      this.chart.getHeader().getFont().setSize(fontSize);

      altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();

    } catch (Exception e) {

      altenor_appDelegate.writeException(e);
    }
  }

  @Override
  public void chartClicked(FrameworkMouseEvent e) {

    // A tap on the header or subheader opens the report for the last drawn impact. lastUpdate is
    // null until a tick has consumed one, and then there is no report to open.
    if (lastUpdate != null && (this.chart.getHeader().getShapeBounds().contains(e.getPoint())
        || this.chart.getSubHeader().getShapeBounds().contains(e.getPoint()))) {
      // Same layout-to-report mapping as the title click handler in onCreateView.
      String type;
        int id = getResourceId();
        if (id == R.layout.rotational_histogram) {
            type = "rotation";
        } else if (id == R.layout.angular_velocity_histogram) {
            type = "velocity";
        } else if (id == R.layout.angular_acceleration_histogram) {
            type = "acceleration";
        } else if (id == R.layout.angular_resultant_histogram) {
            type = "acceleration";
        } else {
            type = "linear";
        }
        showReportDetail(type, lastUpdate);
    }
  }

  /**
   * Registers this fragment with the app delegate; setAppDelegateRefNull below clears that
   * registration.
   */
  public void setHistogram() {
    altenor_appDelegate.getAppDelegate().setHistogram(this);
  }

  public void setAppDelegateRefNull() {
    altenor_appDelegate.getAppDelegate().setHistogram(null);
  }

  /**
   * Reuses the existing updater, or builds one when onCreateView failed before creating it, then
   * registers and restarts the ticks.
   */
  public void onResume() {

    super.onResume(); // Always call the superclass method first

    try {
      if (updater != null) {
        setHistogram();
        updater.startUpdating();
      } else {
        updater = new HistogramUpdate(this.chart);
        setHistogram();
        updater.startUpdating();
      }

    } catch (Exception e) {

      altenor_appDelegate.writeException(e);
    }
  }

  /**
   * shutdownNow stops the scheduler for good; after this, startUpdating would be rejected by the
   * executor.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    mExecutor.shutdownNow();
  }

  /**
   * Unregisters first so no new impacts are routed here, then stops the ticks; a stored pending
   * impact is kept and drawn after resume.
   */
  public void onPause() {
    super.onPause();

    try {
    
      setAppDelegateRefNull();
      
      if (updater != null) {
        updater.stopHistogram();
      }

    } catch (Exception e) {

      altenor_appDelegate.writeException(e);
    }
  }
}
