/*
 * Builds an Android fragment screen that shows the receiver's battery, processor and memory use as
 * circular gauges, sensor activity and packet counts as charts, and one row per athlete with a
 * linear battery gauge. onCreateView creates the six dashboard charts and reads style values.
 * onStart then calls parseScreenData, once a cache file name is set, to build the athlete gauge
 * charts and rows. onResume fills the sensor and packet charts from the transmission report held
 * by altenor_appDelegate. The battery level reaches its gauge through a broadcast receiver that is
 * registered on create or resume and unregistered on pause or destroy, while a static
 * CPUMemoryMonitor feeds the processor and memory gauges.
 */
package com.altenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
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
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altenor.domain.BiometricProfile;
import com.altenor.domain.TransmissionReport;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.CPUMemoryMonitor;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.GradientDirection;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.styles.CircularGauge;
import com.talverex.teechart.styles.LinearGauge;
import com.talverex.teechart.styles.Points3D;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Altenor_dashboard extends BT_fragment {

    /**
     * The parent scrollview for the dashboard GridLayout.
     */
    private ScrollView scrollView;

    /**
     * A GridLayout used to position the dashboard's components.
     */
    private GridLayout dashboardGridLayout;

    /**
     * A GridLayout holding one row per athlete with its sensor battery gauge.
     */
    private GridLayout sensorGridLayout;

    /**
     * Holds the receiver's battery level chart.
     */
    public LinearLayout receiverBatteryLayout;

    /**
     * Wraps processorChart. Each of these layouts holds exactly one chart, and all six are added
     * to dashboardGridLayout in declaration order, so the grid cells run battery, processor,
     * memory, active, inactive, packets.
     */
    public LinearLayout processorLayout;

    public LinearLayout memoryLayout;

    public LinearLayout activeSensorLayout;

    public LinearLayout inactiveSensorLayout;

    public  LinearLayout goodPacketsReceivedLayout;

    /**
     * All six charts are sized to a square a third of the screen width, first in onCreateView and
     * again in onConfigurationChanged.
     */
    public TChart receiverBatteryChart;

    public TChart processorChart;

    public TChart memoryChart;

    public TChart activeSensorChart;

    public TChart inactiveSensorChart;

    public  TChart goodPacketsReceivedChart;

    /**
     * Static, so one monitor is shared by every instance of this screen. It is created in
     * onResume, paused in onPause, and destroyed and cleared in onDestroy; while it exists it
     * keeps the gauges it was constructed with.
     */
    public static CPUMemoryMonitor cpuMemoryMonitor;

    /**
     * Static and reassigned from altenor_appDelegate in both onCreateView and onResume, so the
     * sensor charts always read the delegate's current report.
     */
    public static TransmissionReport transmissionReport;


    /**
     * Not created in onCreateView; the battery receiver builds it on the first broadcast it gets,
     * with its red zone at 0 to 20.
     */
    private CircularGauge receiverBatteryGauge;

    /**
     * Created in onCreateView and passed, with memoryGauge, to the CPUMemoryMonitor constructor in
     * onResume; both use green for 0 to 80 and red for 80 to 100.
     */
    private CircularGauge processorGauge;

    private CircularGauge memoryGauge;



    /**
     * Set to true only when every step in onCreateView's try block finished; an exception part way
     * leaves it false.
     */
    boolean didCreate = false;

    /**
     * Set by parseScreenData when the roster returns a non-null update list, even an empty one.
     */
    boolean didLoadData = false;

    /**
     * The current item's child items.
     */
    ArrayList<BT_item> childItems = null;


    /**
     * The view for this screen.
     */
    private View thisScreensView;


    /**
     * Battery gauge charts paired with the athlete updates they belong to.
     */
    private ArrayList<AthleteUpdateChartPair> athleteUpdateChartPairs;

    //Internal variables
    int selectedIndex = -1;
    int currentFirstVisibleItem = -1;
    int currentVisibleItemCount = -1;
    int currentTotalItemCount = -1;
    int currentScrollState = -1;
    /**
     * Read from the screen's JSON in onCreateView; when empty, the cached screen data file is
     * deleted, so onStart passes an empty string to parseScreenData.
     */
    String dataURL = "";
    /**
     * Built as the screen item id plus "_screenData.txt", for example id "42" gives
     * "42_screenData.txt"; onStart only loads data when this name is longer than one character.
     */
    String saveAsFileName = "";

    /**
     * Recomputed from the display width and height in onCreateView, onConfigurationChanged and
     * onResume: 16 above 1000 pixels wide, 12 on small screens, 14 otherwise.
     */
    private int fontSize = 14;

    /**
     * These style values are read once in onCreateView through BT_strings with the defaults shown
     * there; only listTitleFontColor is used later, in createAthleteRow.
     */
    String listStyle = "";
    String preventAllScrolling = "";
    String listBackgroundColor = "";
    String listRowBackgroundColor = "";
    String listRowSelectionStyle = "";
    String listTitleFontColor = "";
    String listRowSeparatorColor = "";
    /**
     * Filled in onCreateView with the large or small device style value, parsed as an int.
     */
    int listRowHeight = 0;
    int listTitleHeight = 0;
    int listTitleFontSize = 0;

    /**
     * Ties one athlete update to the linear battery gauge chart built for it in parseScreenData.
     * createAthleteRow finds a pair's chart by its header text, while getChartFromUpdate compares
     * serial numbers directly.
     */
    private class AthleteUpdateChartPair {

        private AthleteUpdate athleteUpdate;

        private TChart chart;

        /**
         * Both values are stored as given; neither is checked for null.
         */
        private AthleteUpdateChartPair(AthleteUpdate athleteUpdate, TChart
                chart) {
            this.athleteUpdate = athleteUpdate;
            this.chart = chart;
        }

        public AthleteUpdate getAthleteUpdate() {
            return athleteUpdate;
        }

        public void setAthleteUpdate(AthleteUpdate athleteUpdate) {
            this.athleteUpdate = athleteUpdate;
        }

        public TChart getChart() {
            return chart;
        }

        public void setChart(TChart chart) {
            this.chart = chart;
        }
    }


    /**
     * Receiver's power supply status receiver.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // The battery level from each ACTION_BATTERY_CHANGED broadcast moves both the numeric
        // readout and the needle of the receiver gauge.
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                // A broadcast without the level extra gives 0, which places the needle in the red
                // zone.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                        0);
                // The gauge is created lazily on the first broadcast, so receiverBatteryChart must
                // already exist; registration happens only after that chart is built in
                // onCreateView.
                if (receiverBatteryGauge == null) {
                    receiverBatteryGauge = new CircularGauge(receiverBatteryChart.getChart());
                    receiverBatteryGauge.setRedLineStartValue(0);
                    // Low battery is the danger zone here, the reverse of the processor and memory
                    // gauges: a level of 15 falls in red (0 to 20), 55 in green (20 to 100).
                    receiverBatteryGauge.setRedLineEndValue(20);
                    receiverBatteryGauge.setGreenLineStartValue(20);
                    receiverBatteryGauge.setGreenLineEndValue(100);
                    receiverBatteryGauge.getColors().setColor(0, receiverBatteryGauge.getCircleBackColor());
                }
                receiverBatteryGauge.getNumericGauge().setValue(level);
                receiverBatteryGauge.setValue(level);


            } catch (Exception e) {
                // Any failure is logged through the delegate, so a bad broadcast never escapes
                // onReceive.
                altenor_appDelegate.writeException(e);
            }
        }
    };

    /**
     * Builds the dashboard view and its charts.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        thisScreensView = inflater.inflate(
                R.layout.altenor_dashboard,
                container,
                false);

        // Reads the full display size in pixels; the chart widths and the font size below are
        // derived from it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().
                getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // For example, a 1080-pixel-wide display gives 16, 720 by 720 gives 12, and 800 by 600
        // gives 14 because the small-screen test here needs both sides strictly below 800.
        if (dm.widthPixels > 1000) {
            fontSize = 16;
        } else if (dm.widthPixels < 800 && dm.heightPixels < 800) {
            fontSize = 12;
        } else {
            fontSize = 14;
        }

        // Created only once per fragment instance, so the pairs built by parseScreenData survive a
        // rebuilt view.
        if (athleteUpdateChartPairs == null) {
            athleteUpdateChartPairs =
                    new ArrayList<AthleteUpdateChartPair>();
        }

        // Any exception below is logged and the inflated view is still returned, with whatever
        // charts were built before the failure.
        try {
            scrollView =
                    (ScrollView) thisScreensView.findViewById(R.id
                            .dashboard_scrollview);

            dashboardGridLayout =
                    (GridLayout) thisScreensView.findViewById(R.id
                            .dashboard_gridlayout);

            sensorGridLayout =
                    (GridLayout) thisScreensView.findViewById(R.id
                            .sensor_gridlayout);

            // Widths for charts
            int columnWidthThird = screenWidth / 3;

                // Stored in the static field; the charts themselves are not filled until onResume.
                transmissionReport = altenor_appDelegate.getTransmissionReport();



                // Receiver battery gauge chart
                receiverBatteryLayout = new LinearLayout(getActivity().getApplicationContext());
                receiverBatteryLayout.setBackgroundColor(Color.TRANSPARENT.getRGB());
                // Each chart is given the activity as its context, while its wrapping layout uses
                // the application context.
                receiverBatteryChart = new TChart(getActivity());
                receiverBatteryChart.getHeader().setText("AlteNor Receiver Power Supply");

                // Shown flat, without a 3D perspective.
                receiverBatteryChart.getAspect().setView3D(false);

                // The square is a third of the screen width; a 1080-pixel-wide display gives 360
                // by 360 pixels.
                receiverBatteryChart.setLayoutParams(new LinearLayout
                        .LayoutParams(columnWidthThird, columnWidthThird));

                receiverBatteryLayout.addView(receiverBatteryChart);
                dashboardGridLayout.addView(receiverBatteryLayout);
                ThemesList.applyTheme(receiverBatteryChart.getChart(),
                        1);

                // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
                // level as soon as it is registered. onPause and onDestroy unregister it and set
                // the field to null, which is how onResume knows to build and register a new one.
                getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent
                        .ACTION_BATTERY_CHANGED));


                // Processor Use Gauge Meter
                processorLayout = new LinearLayout(getActivity().getApplicationContext());
                processorLayout.setBackgroundColor(Color.TRANSPARENT.getRGB());
                processorChart = new TChart(getActivity());
                // Unlike the battery gauge, these gauges are created at once because the
                // CPUMemoryMonitor built in onResume needs them.
                processorGauge = new CircularGauge(processorChart.getChart());
                processorGauge.setGreenLineStartValue(0);
                processorGauge.setGreenLineEndValue(80);
                processorGauge.setRedLineStartValue(80);
                processorGauge.setRedLineEndValue(100);
                processorGauge.getColors().setColor(0, processorGauge.getCircleBackColor());
                processorChart.getHeader().setText("AlteNor Receiver Processor Use");

                processorChart.getAspect().setView3D(false);

                processorChart.setLayoutParams(new LinearLayout
                        .LayoutParams(columnWidthThird, columnWidthThird));

                processorLayout.addView(processorChart);
                dashboardGridLayout.addView(processorLayout);
                ThemesList.applyTheme(processorChart.getChart(),
                        1);


                // Memory Use Gauge Meter
                memoryLayout = new LinearLayout(getActivity().getApplicationContext());
                memoryLayout.setBackgroundColor(Color.TRANSPARENT.getRGB());
                memoryChart = new TChart(getActivity());
                memoryGauge = new CircularGauge(memoryChart.getChart());
                memoryGauge.setGreenLineStartValue(0);
                memoryGauge.setGreenLineEndValue(80);
                memoryGauge.setRedLineStartValue(80);
                memoryGauge.setRedLineEndValue(100);
                memoryGauge.getColors().setColor(0, memoryGauge.getCircleBackColor());
                memoryChart.getHeader().setText("AlteNor Receiver Memory Use");

                memoryChart.getAspect().setView3D(false);

                memoryChart.setLayoutParams(new LinearLayout
                        .LayoutParams(columnWidthThird, columnWidthThird));

                memoryLayout.addView(memoryChart);
                dashboardGridLayout.addView(memoryLayout);
                ThemesList.applyTheme(memoryChart.getChart(),
                        1);

                new DateTime(System.currentTimeMillis());



                // Active Sensor Series
                activeSensorLayout = new LinearLayout(getActivity().getApplicationContext());
                activeSensorLayout.setBackgroundColor(Color.TRANSPARENT.getRGB());
                activeSensorChart = new TChart(getActivity());
                activeSensorChart.getHeader().setText("Active Sensors");

                activeSensorChart.setLayoutParams(new LinearLayout
                        .LayoutParams(columnWidthThird, columnWidthThird));

                activeSensorLayout.addView(activeSensorChart);
                dashboardGridLayout.addView(activeSensorLayout);
                ThemesList.applyTheme(activeSensorChart.getChart(),
                        1);


                // Inactive Sensor Series
                inactiveSensorLayout = new LinearLayout(getActivity().getApplicationContext());
                inactiveSensorLayout.setBackgroundColor(Color.TRANSPARENT.getRGB());
                inactiveSensorChart = new TChart(getActivity());
                inactiveSensorChart.getHeader().setText("Inactive Sensors");

                inactiveSensorChart.setLayoutParams(new LinearLayout
                        .LayoutParams(columnWidthThird, columnWidthThird));

                inactiveSensorLayout.addView(inactiveSensorChart);
                dashboardGridLayout.addView(inactiveSensorLayout);
                ThemesList.applyTheme(inactiveSensorChart.getChart(),
                        1);



                // Packets Received Series
                goodPacketsReceivedLayout = new LinearLayout(getActivity().getApplicationContext());
                goodPacketsReceivedLayout.setBackgroundColor(Color.TRANSPARENT.getRGB());
                goodPacketsReceivedChart = new TChart(getActivity());
                // onResume later moves this legend to the right, so the bottom alignment only
                // holds until the first resume.
                goodPacketsReceivedChart.getLegend().setAlignment(LegendAlignment.BOTTOM);

                goodPacketsReceivedChart.getHeader().setText("Packets Received");

                goodPacketsReceivedChart.setLayoutParams(new LinearLayout
                        .LayoutParams(columnWidthThird, columnWidthThird));

                goodPacketsReceivedLayout.addView(goodPacketsReceivedChart);
                dashboardGridLayout.addView(goodPacketsReceivedLayout);
                ThemesList.applyTheme(goodPacketsReceivedChart.getChart(),
                        1);

            // A fresh list is created on every view creation; parseScreenData clears and refills
            // it.
            childItems = new ArrayList<BT_item>();

            // Falls back to an empty string when the screen JSON has no dataURL property.
            dataURL = BT_strings.getJsonPropertyValue(screenData.getJsonObject
                    (), "dataURL", "");
            saveAsFileName = screenData.getItemId() + "_screenData.txt";

            // Without a data URL, any cached data for this screen is discarded, so onStart will
            // not find the cache file.
            if (dataURL.length() < 1) {
                BT_fileManager.deleteFile(saveAsFileName);
            }


            // Each style lookup goes through BT_strings with the default shown, used when the
            // screen does not set the value.
            preventAllScrolling =
                    BT_strings.getStyleValueForScreen(screenData,
                            "preventAllScrolling",
                            "0");

            listBackgroundColor =
                    BT_strings.getStyleValueForScreen(screenData,
                            "listBackgroundColor",
                            "clear");

            listRowBackgroundColor =
                    BT_strings.getStyleValueForScreen(screenData,
                            "listRowBackgroundColor",
                            "clear");

            listRowSelectionStyle =
                    BT_strings.getStyleValueForScreen(screenData,
                            "listRowSelectionStyle",
                            "");

            listTitleFontColor =
                    BT_strings.getStyleValueForScreen(screenData,
                            "listTitleFontColor",
                            "#2F4F4F");

            listRowSeparatorColor =
                    BT_strings.getStyleValueForScreen(screenData,
                            "listRowSeparatorColor",
                            "#2F4F4F");

            // The device size decides which pair of style keys and defaults is used, for example a
            // 70-pixel row on large devices and 50 on small ones.
            if (altenor_appDelegate.rootApp.getRootDevice()
                    .getIsLargeDevice()) {

                // Integer.parseInt throws on a non-numeric style value; the outer catch logs it
                // and didCreate stays false.
                listRowHeight = Integer.parseInt(
                        BT_strings.getStyleValueForScreen(screenData,
                                "listRowHeightLargeDevice",
                                "70"));

                listTitleHeight = Integer.parseInt(
                        BT_strings.getStyleValueForScreen(screenData,
                                "listTitleHeightLargeDevice",
                                "60"));

                listTitleFontSize = Integer.parseInt(
                        BT_strings.getStyleValueForScreen(screenData,
                                "listTitleFontSizeLargeDevice",
                                "16"));
            } else {

                listRowHeight = Integer.parseInt(
                        BT_strings.getStyleValueForScreen(screenData,
                                "listRowHeightSmallDevice",
                                "50"));

                listTitleHeight = Integer.parseInt(
                        BT_strings.getStyleValueForScreen(screenData,
                                "listTitleHeightSmallDevice",
                                "50"));

                listTitleFontSize = Integer.parseInt(
                        BT_strings.getStyleValueForScreen(screenData,
                                "listTitleFontSizeSmallDevice",
                                "16"));
            }
            didCreate = true;
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
        // Returned even after a logged failure, so the screen shows a partial dashboard rather
        // than none.
        return thisScreensView;
    }


    /**
     * Called once the fragment's activity has been created.
     *
     * @param savedInstanceState the saved state, if any
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Resizes the charts and their fonts when the configuration, such as
     * the orientation, changes.
     *
     * @param newConfig the new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes come from the new display metrics, since the width changes when the screen
        // rotates.
        super.onConfigurationChanged(newConfig);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().
                    getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;


            // For example, after rotating to a 1920-pixel-wide landscape, each chart becomes 640
            // by 640.
            int columnWidthThird = screenWidth / 3;

            // Undefined, portrait and landscape orientations all get the same square size here.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_UNDEFINED:
                    receiverBatteryChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    processorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    memoryChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    activeSensorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    inactiveSensorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    goodPacketsReceivedChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));


                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    receiverBatteryChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    processorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    memoryChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    activeSensorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    inactiveSensorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    goodPacketsReceivedChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));

                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    receiverBatteryChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    processorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    memoryChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    activeSensorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    inactiveSensorChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));
                    goodPacketsReceivedChart.setLayoutParams(new LinearLayout
                            .LayoutParams(columnWidthThird, columnWidthThird));

                    break;
            }

            // Same thresholds as onCreateView, with both small-screen bounds strict.
            if (dm.widthPixels > 1000) {
                fontSize = 16;
            } else if (dm.widthPixels < 800 && dm.heightPixels < 800) {
                fontSize = 12;
            } else {
                fontSize = 14;
            }

            // The new size is applied to the legend, the left and bottom axis titles and the
            // header of each of the six charts.
            receiverBatteryChart.getLegend().getFont().setSize(fontSize);
            receiverBatteryChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            receiverBatteryChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            receiverBatteryChart.getHeader().getFont().setSize(fontSize);

            processorChart.getLegend().getFont().setSize(fontSize);
            processorChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            processorChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            processorChart.getHeader().getFont().setSize(fontSize);

            memoryChart.getLegend().getFont().setSize(fontSize);
            memoryChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            memoryChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            memoryChart.getHeader().getFont().setSize(fontSize);

            activeSensorChart.getLegend().getFont().setSize(fontSize);
            activeSensorChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            activeSensorChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            activeSensorChart.getHeader().getFont().setSize(fontSize);

            inactiveSensorChart.getLegend().getFont().setSize(fontSize);
            inactiveSensorChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            inactiveSensorChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            inactiveSensorChart.getHeader().getFont().setSize(fontSize);

            goodPacketsReceivedChart.getLegend().getFont().setSize(fontSize);
            goodPacketsReceivedChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            goodPacketsReceivedChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            goodPacketsReceivedChart.getHeader().getFont().setSize(fontSize);
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }

    }


    /**
     * Loads the screen data from the cache, if present, and displays it.
     */
    @Override
    public void onStart() {
        // The cache file name is set in onCreateView, which runs before onStart.
        super.onStart();

        try {

            // Load and display items
            if (saveAsFileName.length() > 1) {

                // With a cache file present its text is passed on; otherwise an empty string is
                // passed.
                if (BT_fileManager.doesCachedFileExist(saveAsFileName)) {

                    String theData = BT_fileManager.readTextFileFromCache(
                            saveAsFileName);

                    parseScreenData(theData);

                } else {
                    parseScreenData("");
                }
            }
        } catch (Exception e) {
            // Errors reading the cache are logged, and onStart completes normally.
            altenor_appDelegate.writeException(e);
        }
    }


    /**
     * Restarts the CPU and memory monitor, re-registers the battery receiver
     * if needed and rebuilds the sensor and packet charts.
     */
    @Override
    public void onResume() {
        // The steps below assume onCreateView has built every chart; a missing chart throws and
        // the rest of the refresh is skipped after logging.
        super.onResume();
        try {

            // The static monitor is created on the first resume and reused afterwards; onDestroy
            // clears it so the next instance builds one with its own gauges.
            if (cpuMemoryMonitor == null) {
                cpuMemoryMonitor = new CPUMemoryMonitor(processorGauge,
                        memoryGauge);
            }
            cpuMemoryMonitor.onResume();

            // The report is fetched again on each resume, so returning to the screen shows current
            // transmissions.
            transmissionReport = altenor_appDelegate.getTransmissionReport();
            ArrayList<TransmissionReport.AthleteTransmission> athleteTransmissionList =
                    transmissionReport.getAthleteTransmissionList();



            // The field is non-null on the first resume because onCreateView already registered
            // the receiver; after onPause clears it, a new receiver identical to the field
            // initializer is built and registered here.
            if (mBatInfoReceiver == null) {
                mBatInfoReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context arg0, Intent intent) {
                        try {
                            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                                    0);
                            if (receiverBatteryGauge == null) {
                                receiverBatteryGauge = new CircularGauge(receiverBatteryChart.getChart());
                                receiverBatteryGauge.setRedLineStartValue(0);
                                receiverBatteryGauge.setRedLineEndValue(20);
                                receiverBatteryGauge.setGreenLineStartValue(20);
                                receiverBatteryGauge.setGreenLineEndValue(100);
                                receiverBatteryGauge.getColors().setColor(0, receiverBatteryGauge.getCircleBackColor());
                            }
                            receiverBatteryGauge.getNumericGauge().setValue(level);
                            receiverBatteryGauge.setValue(level);


                        } catch (Exception e) {
                            altenor_appDelegate.writeException(e);
                        }
                    }
                };

                getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent
                    .ACTION_BATTERY_CHANGED));
            }

            // Automatic repainting is off while the three charts are cleared and refilled, then
            // turned back on at the end, so the charts are not redrawn for each added series.
            activeSensorChart.setAutoRepaint(false);
            inactiveSensorChart.setAutoRepaint(false);
            goodPacketsReceivedChart.setAutoRepaint(false);

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().
                    getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);


            // Here both small-screen bounds are inclusive, so an 800 by 600 display gives 12,
            // while onCreateView gives it 14.
            if (dm.widthPixels > 1000) {
                fontSize = 16;
            } else if (dm.widthPixels <= 800 && dm.heightPixels <= 800) {
                fontSize = 12;
            } else {
                fontSize = 14;
            }


            // Series are rebuilt from scratch on each resume; old series are removed first so they
            // do not pile up.
            activeSensorChart.removeAllSeries();
            // index is the last list position shown. With 20 transmissions it stays 14, so
            // positions 14 down to 0 are drawn (15 in all); with 6 it becomes 5; with an empty
            // list it is -1 and none of the three loops runs.
            int index = 14;

            // Show at most the first 15 transmissions
            if (athleteTransmissionList.size() > 15) {
                index = 14;
            } else {
                index = (athleteTransmissionList.size() - 1);
            }

            // The loop runs from the highest shown position down to 0, so series are added in
            // reverse list order.
            for (int i = index; i > -1; i--) {

                TransmissionReport.AthleteTransmission athleteTransmission =
                        athleteTransmissionList.get(i);

                // Entries without a serial number are skipped, since the serial number becomes the
                // series title shown in the legend.
                if (athleteTransmission.isActive() && athleteTransmission.getSerialNumber() != null) {

                    // Each sensor gets its own series, so each shows as a separate legend entry
                    // with its own color.
                    Series activeLineSeries = Series.createNewSeries(activeSensorChart.getChart(),
                            Points3D.class, null);


                    activeLineSeries.setTitle(athleteTransmission.getSerialNumber());

                    // The color depends only on the list position, so the same sensor has the same
                    // color in the active, inactive and packet charts.
                    Color color = TeamRosterManager.getColor(i);
                    activeLineSeries.setColor(color);
                    String dateStr = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(new Date(athleteTransmission.getLastUpdate()));
                    // The single point sits at the last update time on x and the list position on
                    // y, labelled with the medium-style date of that update.
                    activeLineSeries.add(new DateTime(athleteTransmission.getLastUpdate()), i, dateStr, color);


                    activeSensorChart.addSeries(activeLineSeries);
                }

            }


            inactiveSensorChart.removeAllSeries();

            // Same positions and index as the active loop, keeping only sensors that are not
            // active.
            for (int i = index; i > -1; i--) {

                TransmissionReport.AthleteTransmission athleteTransmission =
                        athleteTransmissionList.get(i);

                if (!athleteTransmission.isActive() && athleteTransmission.getSerialNumber() != null) {

                    Series inactiveLineSeries = Series.createNewSeries(inactiveSensorChart.getChart(),
                            Points3D.class, null);

                    inactiveLineSeries.setTitle(athleteTransmission.getSerialNumber());

                    Color color = TeamRosterManager.getColor(i);
                    inactiveLineSeries.setColor(color);
                    String dateStr = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(new Date(athleteTransmission.getLastUpdate()));
                    inactiveLineSeries.add(new DateTime(athleteTransmission.getLastUpdate()), i, dateStr, color);


                    inactiveSensorChart.addSeries(inactiveLineSeries);
                }
            }


            // Only active sensors that have at least one successful transmission appear; a count
            // of 0 is left out.
            goodPacketsReceivedChart.removeAllSeries();

            for (int i = index; i > -1; i--) {

                TransmissionReport.AthleteTransmission athleteTransmission =
                        athleteTransmissionList.get(i);

                if (athleteTransmission.isActive() && athleteTransmission.getSuccessfulTransmission() > 0
                        && athleteTransmission.getSerialNumber() != null) {
                    Series goodPacketsReceivedSeries = Series.createNewSeries(goodPacketsReceivedChart.getChart(),
                            Points3D.class, null);

                    goodPacketsReceivedSeries.setTitle(athleteTransmission.getSerialNumber());


                    Color color = TeamRosterManager.getColor(i);
                    goodPacketsReceivedSeries.setColor(color);
                    // The point's value is the sensor's count of successful transmissions.
                    goodPacketsReceivedSeries.add(athleteTransmission.getSuccessfulTransmission(), color);


                    goodPacketsReceivedChart.addSeries(goodPacketsReceivedSeries);
                }
            }

            // Same font sizing as in onConfigurationChanged, so a resumed screen matches the
            // current display.
            receiverBatteryChart.getLegend().getFont().setSize(fontSize);
            receiverBatteryChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            receiverBatteryChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            receiverBatteryChart.getHeader().getFont().setSize(fontSize);

            processorChart.getLegend().getFont().setSize(fontSize);
            processorChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            processorChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            processorChart.getHeader().getFont().setSize(fontSize);

            memoryChart.getLegend().getFont().setSize(fontSize);
            memoryChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            memoryChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            memoryChart.getHeader().getFont().setSize(fontSize);

            activeSensorChart.getLegend().getFont().setSize(fontSize);
            activeSensorChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            activeSensorChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            activeSensorChart.getHeader().getFont().setSize(fontSize);

            inactiveSensorChart.getLegend().getFont().setSize(fontSize);
            inactiveSensorChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            inactiveSensorChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            inactiveSensorChart.getHeader().getFont().setSize(fontSize);

            goodPacketsReceivedChart.getLegend().getFont().setSize(fontSize);
            goodPacketsReceivedChart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
            goodPacketsReceivedChart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
            goodPacketsReceivedChart.getHeader().getFont().setSize(fontSize);

            // Overrides the bottom alignment set when the chart was created.
            goodPacketsReceivedChart.getLegend().setAlignment(LegendAlignment.RIGHT);




            // Each chart repaints again on its own once all series are in place.
            activeSensorChart.setAutoRepaint(true);
            inactiveSensorChart.setAutoRepaint(true);
            goodPacketsReceivedChart.setAutoRepaint(true);


        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
    }

    /**
     * Unregisters the battery receiver and pauses the CPU and memory monitor.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            // The receiver is cleared after unregistering so it is never unregistered twice and so
            // onResume registers a new one.
            if (mBatInfoReceiver != null) {
                getActivity().unregisterReceiver(mBatInfoReceiver);
                mBatInfoReceiver = null;
            }
            // Only pauses the monitor; the static instance is kept for the next resume.
            if (cpuMemoryMonitor != null) {
                cpuMemoryMonitor.onPause();
            }

        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * Unregisters the battery receiver and releases the CPU and memory
     * monitor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Skipped when onPause has already unregistered and cleared the receiver.
            if (mBatInfoReceiver != null) {
                getActivity().unregisterReceiver(mBatInfoReceiver);
                mBatInfoReceiver = null;
            }
            // The static monitor is destroyed and cleared here, so the next instance of this
            // screen builds a new one around its own gauges.
            if (cpuMemoryMonitor != null) {
                cpuMemoryMonitor.onDestroy();
                cpuMemoryMonitor = null;
            }

            onSaveInstanceState(null);
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
    }






    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    /**
     * Builds a battery gauge chart for each athlete update and adds a row
     * for each athlete to the sensor grid.
     *
     * @param theJSONString the cached screen data
     */
    public void parseScreenData(String theJSONString) {

        try {

            // childItems is rebuilt on each call, while athleteUpdateChartPairs is not cleared and
            // keeps growing with every call.
            childItems.clear();

            // The update list comes from the team roster; a null list shows an error instead,
            // while an empty one just builds no rows.
            ArrayList<AthleteUpdate> stringList =
                    altenor_appDelegate.getTeamRoster()
                            .getAthleteUniqueUpdates();



            if (stringList != null) {

                for (int i = 0; i < stringList.size(); i++) {

                    AthleteUpdate athleteUpdate = stringList.get(i);

                    BT_item tmpItem = new BT_item();


                    tmpItem.setAthleteUpdate(athleteUpdate);


                    childItems.add(tmpItem);

                    try {

                        // If the profile lookup fails, the inner catch logs it and that athlete
                        // gets no chart pair, although it still has a child item.
                        BiometricProfile profile = altenor_appDelegate.getDatabaseTaskService()
                                .getDatabaseAccessManager().getBiometricProfile(athleteUpdate.getAthlete().getSerialNumber());

                        // Each athlete gets its own chart holding a single linear gauge series.
                        TChart gaugeChart = new TChart(getActivity());
                        // Create Linear Gauge Series
                        LinearGauge gauge = (LinearGauge) Series.createNewSeries(gaugeChart.getChart(),
                                LinearGauge.class, null);

                        // Set the gauge value
                        double gaugeValue = (profile.getBatteryLife().intValue() * 10);
                        // The profile's battery life is scaled by 10 before it is set: a battery
                        // life of 7 gives 70, in the green zone, and 2 gives 20, in the red zone.
                        gauge.setValue(gaugeValue);
                        gaugeChart.addSeries(gauge);

                        gaugeChart.getHeader().setText("AlteNor #" + profile.getSerialNumber() + " Battery Life");

                        gaugeChart.getHeader().getFont().setSize(12);

                        // The gradient uses blue for its start, middle and end, so the hand shows
                        // a single color.
                        gauge.getHand().getGradient().setVisible(true);
                        gauge.getHand().getGradient().setStartColor(Color.BLUE);
                        gauge.getHand().getGradient().setMiddleColor(Color.BLUE);
                        gauge.getHand().getGradient().setEndColor(Color.BLUE);
                        gauge.getHand().getGradient().setDirection(GradientDirection.HORIZONTAL);
                        gauge.getHand().getColor().transparentColor(20);

                        // Red and green zones.
                        gauge.setRedLineStartValue(0.0);
                        // Values below 30 show in red and values from 30 up to 100 in green.
                        gauge.setRedLineEndValue(30.0);
                        gauge.setGreenLineStartValue(30.0);
                        gauge.setGreenLineEndValue(100.0);

                        // A fixed 260 by 80 pixel size, not scaled to the screen like the
                        // dashboard charts.
                        gaugeChart.setLayoutParams(new FrameLayout
                                .LayoutParams(260, 80));
                        ThemesList.applyTheme(gaugeChart.getChart(),
                                1);

                        // The pair lets createAthleteRow find this chart for the athlete's row.
                        AthleteUpdateChartPair athleteUpdateChartPair =
                                new AthleteUpdateChartPair(athleteUpdate,
                                        gaugeChart);

                        athleteUpdateChartPairs.add(athleteUpdateChartPair);
                    } catch (Exception e) {
                        altenor_appDelegate.writeException(e);
                    }
                }
                // Set even when every profile lookup failed, as long as the roster returned a
                // list.
                didLoadData = true;
            } else {

                showSport(getString(R.string.errorTitle),
                        getString(R.string.errorItems));
            }
            // Rows are built for the first n child items, where n is the smaller of the pair count
            // and the child item count. For example, 3 updates with one failed profile lookup give
            // 2 pairs, so only the first two athletes get rows.
            for (int i = 0; i < athleteUpdateChartPairs.size(); i++) {

                AthleteUpdateChartPair athleteUpdateChartPair = athleteUpdateChartPairs.get(i);

                if (i < childItems.size()) {
                    createAthleteRow(childItems.get(i));
                }

            }
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }

        // Runs after the try block, so the progress display is hidden even after a logged failure.
        hideProgress();
    }

    /**
     * Only shows the progress display; no data is reloaded here.
     */
    public void refreshScreenData() {

        showProgress(null, null);
    }



    /**
     * Generates and adds a view representing an athlete's update and adds it
     * to the sensor grid view.
     *
     * @param tmpItem the item holding the athlete update
     */
    private void createAthleteRow(BT_item tmpItem) {

        // The title is built from the athlete's first name when it is not blank. For example
        // "Ana", last name null, number 0 and position "Wing" give "Ana | Position: Wing", since a
        // uniform number of 0 is left out.
        String title =
                tmpItem.getAthleteUpdate().getAthlete().getFirstName();

        if (title != null && title.trim().length() > 0) {
            String lastName =
                    tmpItem.getAthleteUpdate().getAthlete().getLastName();

            if (lastName != null && lastName.length() > 0) {
                title += " " + lastName;
            }

            Integer uniformNumber =
                    tmpItem.getAthleteUpdate().getAthlete().getNumber();

            // Only positive numbers are added, so "Ana Ruiz" with number 7 becomes "Ana Ruiz #7".
            if (uniformNumber != null && uniformNumber > 0) {
                title += " #" + uniformNumber.toString();
            }

            String position =
                    tmpItem.getAthleteUpdate().getAthlete().getPosition();

            if (position != null && position.length() > 0) {
                title += " | Position: " + position;
            }
        } else {
            // Without a usable first name, the serial number is used instead, for example "Athlete
            // SN 123".
            title =
                "Athlete SN " + tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();
        }

        // The inflater comes from the application, not from the fragment's activity.
        LayoutInflater mInflater =
                (LayoutInflater) altenor_appDelegate.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // The grid's parent is passed as root only so the inflated row gets layout params;
        // attachToRoot is false because the row is added to sensorGridLayout below.
        View sensorBatteryView = mInflater.inflate(
                R.layout.altenor_dashboardlistsimple_item,
                (ViewGroup) sensorGridLayout.getParent(),
                false);

        TextView titleView =
                (TextView) sensorBatteryView.findViewById(R.id.titleView);

        // The color defaults to "#2F4F4F"; an empty style value keeps the layout's own text color.
        if (listTitleFontColor.length() > 0) {

            titleView.setTextColor(
                    BT_color.getColorFromHexString(listTitleFontColor));
        }
        titleView.setText(title);

        // Stays null when no chart header contains the serial number, and the row is then added
        // without a gauge.
        TChart chart = null;
        LinearLayout sensorRowView = (LinearLayout) sensorBatteryView.findViewById(R.id.sensorRowView);

        if (sensorRowView.getChildCount() == 0) {
            // The last chart whose header names this athlete's serial number wins
            for (int i = 0; i < athleteUpdateChartPairs.size(); i++) {

                AthleteUpdateChartPair athleteUpdateChartPair = athleteUpdateChartPairs.get(i);

                TChart pairChart = athleteUpdateChartPair.getChart();
                String headerString = pairChart.getHeader().getText();
                String checkString = tmpItem.getAthleteUpdate().getAthlete().getSerialNumber();

                // Substring match on the header text, so serial "12" also matches "AlteNor #123
                // Battery Life". The loop does not break, so the last matching pair wins. A null
                // serial number throws here.
                if (headerString.contains(checkString)) {
                    chart = pairChart;
                }
            }

            // addView needs a chart that has no parent yet; the exception it throws otherwise is
            // not caught in this method.
            if (chart != null) {
                sensorRowView.addView(chart);
            }
        }

        // Rows are appended in the order parseScreenData calls this method, following the roster's
        // update order.
        sensorGridLayout.addView(sensorBatteryView);

    }


    /**
     * Create the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Handle a menu item selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }



    /**
     * Returns the chart which is for the given athleteUpdate.
     *
     * @param athleteUpdate the athlete update to look up
     *
     * @return the chart associated with the athlete update or null if not found.
     */
    private TChart getChartFromUpdate(AthleteUpdate athleteUpdate) {

        // Returns null when the pair list has not been created yet or when nothing matches.
        if (athleteUpdateChartPairs != null) {
            for (int i = 0; i < athleteUpdateChartPairs.size(); i++) {

                AthleteUpdateChartPair athleteUpdateChartPair =
                        athleteUpdateChartPairs.get(i);

                // Compares serial numbers with equals and returns the first match, unlike
                // createAthleteRow, which matches on header text and keeps the last match.
                if (athleteUpdateChartPair.getAthleteUpdate().getAthlete().getSerialNumber().equals(
                athleteUpdate.getAthlete().getSerialNumber())) {
                    return athleteUpdateChartPair.getChart();
                }
            }
        }
        return null;
    }

}
