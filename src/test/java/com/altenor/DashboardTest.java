/*
 * Tests open the Dashboard from the home menu after feeding impacts for sensors 50006543 and
 * 50006764, then check its receiver gauges, the sensor series charts and one battery row per
 * sensor. Other tests check the same readings after restarts followed by logIn with the password
 * secret. value reads a gauge's first y value and returns -1 when the gauge has nothing. titles
 * turns a chart's series titles into a sorted, comma-joined set, so series order does not matter
 * and duplicate titles collapse into one.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altenor.conversion.HexParser;
import com.talverex.teechart.TChart;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The Dashboard, opened from the home menu, with impacts fed for two sensors. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

	@Test
	public void dashboardShowsReceiverGaugesSensorChartsAndOneBatteryRowPerAthlete() throws Exception {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(HexParser.sampleData);
		AppDriver.feed(HexParser.sampleData4);
		// The platform's part: the battery's sticky broadcast.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));

		Altenor_dashboard dashboard = (Altenor_dashboard) AppDriver.openFromHome(host, "Dashboard");
		// The test polls up to 20 times, sleeping 200 ms of real time and advancing the main
		// looper by 1 s, until the processor gauge has a value. A gauge with no value returns -1,
		// so it fails the >= 0 test.
		for (int i = 0; i < 20 && !(value(dashboard.processorChart) >= 0); i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}

		assertEquals("AlteNor Receiver Power Supply", dashboard.receiverBatteryChart.getHeader().getText());
		assertEquals(64.0, value(dashboard.receiverBatteryChart), 0);
		assertTrue(value(dashboard.processorChart) >= 0 && value(dashboard.processorChart) <= 100);
		assertTrue(value(dashboard.memoryChart) > 0 && value(dashboard.memoryChart) < 100);
		assertEquals("50006543,50006764", titles(dashboard.activeSensorChart));
		// Both sensors are active, so the inactive chart has no series.
		assertEquals("", titles(dashboard.inactiveSensorChart));
		assertEquals("50006543,50006764", titles(dashboard.goodPacketsReceivedChart));
		// The first series of the packet chart shows one good packet.
		assertEquals(1.0, dashboard.goodPacketsReceivedChart.getSeries(0).getYValues().value[0], 0);

		ViewGroup rows = (ViewGroup) dashboard.getView().findViewById(R.id.sensor_gridlayout);
		assertEquals(2, rows.getChildCount());
		String shown = "";
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			TChart gauge = (TChart) ((ViewGroup) row.findViewById(R.id.sensorRowView)).getChildAt(0);
			shown += ((TextView) row.findViewById(R.id.titleView)).getText() + " " + gauge.getHeader().getText() + " " + value(gauge) + "\n";
		}
		// The fed data gives sensor 50006543 a battery of 20 and sensor 50006764 a battery of 100.
		assertTrue(shown, shown.contains("Athlete SN 50006543 AlteNor #50006543 Battery Life 20.0\n"));
		assertTrue(shown, shown.contains("Athlete SN 50006764 AlteNor #50006764 Battery Life 100.0\n"));
	}

	/** The stored transmission report and sensor batteries, read back after a restart. */
	@Test
	public void afterARestartTheSameSensorsShowTheSameCountsAndTheLastBattery() {
		AppDriver.home();
		AppDriver.feed(HexParser.sampleData);
		AppDriver.feed(HexParser.sampleData4);
		AppDriver.feed(HexParser.sampleData2);
		// The app is restarted and logged in with the password secret before the Dashboard is
		// read.
		BT_activity_host host = AppDriver.logIn(AppDriver.restart(), "secret");

		Altenor_dashboard dashboard = (Altenor_dashboard) AppDriver.openFromHome(host, "Dashboard");
		TChart packets = dashboard.goodPacketsReceivedChart;
		assertEquals("50006543,50006764", titles(packets));
		for (int i = 0; i < packets.getSeriesCount(); i++) {
			// Sensor 50006543 has 2 good packets and the other sensor has 1.
			assertEquals(packets.getSeries(i).getTitle().equals("50006543") ? 2.0 : 1.0, packets.getSeries(i).getYValues().value[0], 0);
		}
		ViewGroup rows = (ViewGroup) dashboard.getView().findViewById(R.id.sensor_gridlayout);
		String shown = "";
		for (int i = 0; i < rows.getChildCount(); i++) {
			TChart gauge = (TChart) ((ViewGroup) rows.getChildAt(i).findViewById(R.id.sensorRowView)).getChildAt(0);
			shown += gauge.getHeader().getText() + " " + value(gauge) + "\n";
		}
		// The battery shown is the value from the last packet, 80.
		assertTrue(shown, shown.contains("AlteNor #50006543 Battery Life 80.0\n"));
	}

	/** A report with one row, or none, read back over two restarts, keeps exactly its sensors. */
	@Test
	public void overTwoRestartsATeamWithOneSensorOrNoneKeepsExactlyItsSensors() {
		AppDriver.home();
		// Two restarts with nothing fed must leave the packet and inactive charts with no series
		// at all.
		AppDriver.logIn(AppDriver.restart(), "secret");
		Altenor_dashboard dashboard = (Altenor_dashboard) AppDriver.openFromHome(AppDriver.logIn(AppDriver.restart(), "secret"), "Dashboard");
		assertEquals("", titles(dashboard.goodPacketsReceivedChart) + titles(dashboard.inactiveSensorChart));

		AppDriver.feed(HexParser.sampleData);
		AppDriver.feed(HexParser.sampleData2);
		// After one sensor is fed and the app restarted twice, it appears only once and its count
		// of 2 survives.
		AppDriver.logIn(AppDriver.restart(), "secret");
		dashboard = (Altenor_dashboard) AppDriver.openFromHome(AppDriver.logIn(AppDriver.restart(), "secret"), "Dashboard");
		assertEquals("50006543", titles(dashboard.goodPacketsReceivedChart));
		assertEquals("50006543", titles(dashboard.activeSensorChart) + titles(dashboard.inactiveSensorChart));
		assertEquals(2.0, dashboard.goodPacketsReceivedChart.getSeries(0).getYValues().value[0], 0);
	}

	/** The gauge's value, or -1 while it has none. */
	static double value(TChart chart) {
		// A chart with no series, or with an empty first series, gives -1 instead of an index
		// error, and callers read -1 as "no value yet".
		if (chart.getSeriesCount() == 0 || chart.getSeries(0).getCount() == 0) {
			return -1;
		}
		return chart.getSeries(0).getYValues().value[0];
	}

	/** The series titles, sorted by serial. */
	static String titles(TChart chart) {
		// The TreeSet sorts the titles and drops duplicates, and an empty set joins to "".
		java.util.TreeSet<String> all = new java.util.TreeSet<String>();
		for (int i = 0; i < chart.getSeriesCount(); i++) {
			all.add(chart.getSeries(i).getTitle());
		}
		return android.text.TextUtils.join(",", all);
	}
}
