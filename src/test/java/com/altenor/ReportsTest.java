/*
 * Robolectric tests that drive the app through AppDriver: they reach the home screen, feed sensor
 * lines from the ingest sample file or from built packets, open list screens by item id and tap
 * rows to reach reports, replays, vector reports and histograms. The checks then read the chart
 * header text, series counts and values, and the sample table dialog. The static helpers do the
 * shared steps: homeWithTwoImpacts seeds two impacts and names one athlete, rows/tap/chart/header
 * read and navigate, and tapHeader draws before touching. Roster and update state live in
 * altenor_appDelegate, so each test pops its screens back before opening the next.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.altenor.conversion.HexParser;
import com.altenor.domain.Athlete;
import com.altenor.util.AthleteUpdate;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TChart;
import com.talverex.teechart.styles.Series;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Impact replays by measure, the multi-packet replay, vector reports, the sample table and live histograms. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {

	/** Home, then the two sample lines (50007001 named Ann Lee #7, 50007002 unnamed), newest first in the roster. */
	static BT_activity_host homeWithTwoImpacts() throws Exception {
		BT_activity_host host = AppDriver.home();
		BufferedReader in = new BufferedReader(new FileReader("src/test/resources/ingest-sample.txt"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			AppDriver.feed(line);
			// Pauses between lines so consecutive feeds are not received at the same instant.
			Thread.sleep(5);
		}
		in.close();
		// hasAthlete returns the roster's Athlete, which the sample must already have created.
		// Names set here after ingest are what later list rows and headers read.
		Athlete ann = altenor_appDelegate.getTeamRoster().hasAthlete("50007001");
		ann.setFirstName("Ann");
		ann.setLastName("Lee");
		ann.setNumber(7);
		return host;
	}

	/** The shown date of the athlete's first impact. */
	static String date(String serial) {
		// Takes the earliest created time over all of the serial's updates. With no updates, first
		// stays Long.MAX_VALUE and that value is formatted.
		ArrayList<AthleteUpdate> updates = altenor_appDelegate.getAppDelegate().getAthleteUpdatesFromSerialNumber(serial);
		long first = Long.MAX_VALUE;
		for (int i = 0; i < updates.size(); i++) {
			first = Math.min(first, updates.get(i).getCreatedDate().getTime());
		}
		// Uses the fragment's own formatter so the expected text matches the list rows character
		// for character.
		return BT_fragment.dfms.format(first);
	}

	static String[] rows(BT_fragment list) {
		ListView view = (ListView) list.getView().findViewById(R.id.listView);
		// Forces the shadow ListView to build every row view, so the text covers all items and not
		// only the laid-out ones.
		shadowOf(view).populateItems();
		return AppDriver.texts(view).split("\n");
	}

	static BT_fragment tap(BT_activity_host host, BT_fragment list, int position) {
		// The item click, then settle so the resulting fragment transaction runs, then the screen
		// now on top is returned.
		shadowOf((ListView) list.getView().findViewById(R.id.listView)).performItemClick(position);
		AppDriver.settle();
		return AppDriver.screen(host);
	}

	static TChart chart(BT_fragment screen) throws Exception {
		// Reflection lets one helper read any report's public chart field without casting; a
		// screen lacking that public field throws NoSuchFieldException.
		return (TChart) screen.getClass().getField("chart").get(screen);
	}

	static String header(BT_fragment screen) throws Exception {
		// Arrays.toString wraps the lines as "[first, second, ...]", which is why header checks
		// start with "[".
		return Arrays.toString(chart(screen).getHeader().getLines());
	}

	/** Draws the chart as the screen would, then taps the middle of its header. */
	static void tapHeader(TChart chart) {
		// The header bounds read next come from this draw into an off-screen bitmap of the chart's
		// size.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		Rectangle r = chart.getHeader().getShapeBounds();
		float x = r.x + r.width / 2, y = r.y + r.height / 2;
		long now = SystemClock.uptimeMillis();
		// A down at the header centre, then an up 50 ms later at the same point, forms a tap;
		// settle lets any dialog it shows get committed.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppDriver.settle();
	}

	static ReportDetailDialogFragment sampleTable(BT_activity_host host) {
		// Pending transactions run first so a just-committed dialog is findable; when none carries
		// the tag, the result is null.
		host.getFragmentManager().executePendingTransactions();
		return (ReportDetailDialogFragment) host.getFragmentManager().findFragmentByTag("reportDetail");
	}

	@Test
	public void eachMeasureListShowsOneRowPerImpactAndOpensItsReport() throws Exception {
		BT_activity_host host = homeWithTwoImpacts();
		// list item, report type, row measure of Ann's impact, report header maximum. Ann's window is samples
		// 14-19; the steps turn 0.494, 0.076, 0.052, 0.018, 0.040, 0 rad (step 19 ends on a zeroed sample), so
		// the velocity (angle / 0.001 s) changes by 494, 418, 24, 34, 22 and 40: resultant 1032
		String[][] measures = {
				{ "B96D30EDD9AA2C9B9687CDC", "Linear_report", "Max G-Force: 54.672", "Maximum Linear [54.672 Gs]" },
				{ "E7E0A4D0AF769A31EAFF80D", "Rotational_report", "Max Rotation: 0.494 R", "Maximum Rotation [0.494 Radians]" },
				{ "DCDDD49A5DFD798B6D2AFCC", "Angular_velocity_report", "Max Velocity: 494 RPS", "Maximum Velocity [494.0 RPS]" },
				{ "582E6B4248CE1C0C0377032", "Angular_acceleration_report", "Max Acceleration: 494 RPS2", "Maximum Acceleration [494.0 RPS2]" },
				{ "5E3AE6A7C82143CCDE48269", "Angular_resultant_report", "Max Resultant: 1032 RPS2", "Impact Resultant [1032.0 RPS2]" },
				{ "5A9E395895F9EF1A4D29AD0", "Composite_impact_report", "Max Acceleration: 494 RPS2", "Maximum Velocity [494.0 RPS]" } };
		for (int i = 0; i < measures.length; i++) {
			BT_fragment list = AppDriver.open(host, measures[i][0]);
			String[] rows = rows(list);
			// One row per impact: the two seeded sample lines give two rows.
			assertEquals(2, rows.length);
			// Only the prefix is checked for the unnamed athlete, because its measure text differs
			// per list.
			assertTrue(rows[0], rows[0].startsWith("Athlete SN 50007002 - " + date("50007002") + " - Max "));
			assertEquals("Ann Lee #7 - " + date("50007001") + " - " + measures[i][2] + " - Duration: 6ms", rows[1]);

			// Row 1 is Ann's impact, since the roster shows the newest impact first.
			BT_fragment report = tap(host, list, 1);
			assertEquals(measures[i][1], report.getClass().getSimpleName());
			String header = header(report);
			assertTrue(header, header.contains(" - Ann Lee #7, ") && header.contains(" - Eagles - " + measures[i][3]));
			assertTrue(header, header.contains("Duration [6ms]"));
			// A report needs at least five series, with series 1 holding points.
			assertTrue(chart(report).getSeriesCount() >= 5 && chart(report).getSeries(1).getCount() > 0);
			// Pops the report so the next measure opens from the same screen.
			host.getFragmentManager().popBackStackImmediate();
		}
	}

	@Test
	public void backFromAReportTheTappedRowOfALongListIsInView() throws Exception {
		BT_activity_host host = AppDriver.home();
		BufferedReader in = new BufferedReader(new FileReader("src/test/resources/ingest-sample.txt"));
		String line = in.readLine();
		in.close();
		// Feeds 22 copies of the first sample line under serials 50007100 to 50007121, giving a
		// list long enough to scroll.
		for (int i = 0; i < 22; i++) {
			AppDriver.feed(line.replace("50007001", String.valueOf(50007100 + i)));
		}
		BT_fragment list = AppDriver.open(host, "E7E0A4D0AF769A31EAFF80D");
		tap(host, list, 18);
		host.getFragmentManager().popBackStackImmediate();
		AppDriver.settle();
		ListView view = (ListView) AppDriver.screen(host).getView().findViewById(R.id.listView);
		// getChildAt takes the index relative to the first visible row and returns null when row
		// 18 has no view, so this checks the row is laid out fully inside the list.
		View row = view.getChildAt(18 - view.getFirstVisiblePosition());
		assertTrue(row != null && row.getTop() >= 0 && row.getBottom() <= view.getHeight());
	}

	@Test
	public void multiPacketImpactIsOneRowReplayingAllItsPackets() throws Exception {
		BT_activity_host host = homeWithTwoImpacts();
		String[] packets = { HexParser.sampleData, HexParser.sampleData1, HexParser.sampleData2, HexParser.sampleData3 };
		for (int i = 0; i < packets.length; i++) {
			AppDriver.feed(packets[i]);
			Thread.sleep(5);
		}
		BT_fragment list = AppDriver.open(host, "FCF65248190ED2AC1A46B7B");
		String[] rows = rows(list);
		// Three rows: the four packets of 50006543 collapse into one row, above the two seeded
		// impacts.
		assertEquals(3, rows.length);
		assertEquals("Athlete SN 50006543 - " + date("50006543") + " - Max G-Force: 26.008 - Duration: 164ms", rows[0]);
		assertEquals("Athlete SN 50007002 - " + date("50007002") + " - Max G-Force: 31.591 - Duration: 20ms", rows[1]);
		assertEquals("Ann Lee #7 - " + date("50007001") + " - Max G-Force: 54.672 - Duration: 6ms", rows[2]);

		LinearExtendedReplay replay = (LinearExtendedReplay) tap(host, list, 0);
		// The replay holds all four packets' updates.
		assertEquals(4, replay.athleteUpdates.size());
		assertTrue(header(replay), header(replay).contains("Linear Force Replay - Athlete SN 50006543 - Eagles"));
		assertTrue(replay.chart.getSeries(0).getCount() > 0);

		// two late blows of one sensor, one row: the replay draws a point per 100 ms tick, the second blow is point 44 of 56
		host.getFragmentManager().popBackStackImmediate();
		// With 0,0,10 reading 1 G, the blow 8,12,267 has magnitude sqrt(71497) = 267.39, i.e.
		// 26.739 G; the next blow 0,10,340 gives sqrt(115700) = 340.15, i.e. 34.015 G.
		AppDriver.feed(lateBlow("8,12,267"));
		AppDriver.feed(lateBlow("0,10,340"));
		replay = (LinearExtendedReplay) tap(host, AppDriver.open(host, "FCF65248190ED2AC1A46B7B"), 0);
		assertTrue(header(replay), header(replay).contains("Athlete SN 50006764 - Eagles - Maximum Linear [34.015 Gs]"));
		// 56 ticks of 100 ms take 5.6 s, so 6 s lets the replay finish before the series is read.
		Thread.sleep(6000);
		AppDriver.settle();
		// Spaces around every value make contains match whole numbers only, so 26.739 cannot match
		// inside 126.7391.
		String drawn = " " + AthleteReportTest.values(replay.chart, 0) + " ";
		assertTrue(drawn, drawn.contains(" 26.739 ") && drawn.contains(" 34.015 "));
	}

	@Test
	public void reportReplayDrawsEachSplinePointOnceInOrder() throws Exception {
		BT_activity_host host = homeWithTwoImpacts();
		// Ann's linear report and her composite report: 50 ticks of 100 ms; the spline series (series 0) is
		// padded with 60 points and loses one per tick, so after the replay it ends with the 650 spline
		// points built for it: 5 lead-in zeros, 39 x 16 curve points, 16 + 5 closing points
		String[] reports = { "B96D30EDD9AA2C9B9687CDC", "5A9E395895F9EF1A4D29AD0" };
		for (int i = 0; i < reports.length; i++) {
			BaseBiometric_report report = (BaseBiometric_report) tap(host, AppDriver.open(host, reports[i]), 1);
			// 50 ticks of 100 ms take 5 s; waiting 6 s lets the replay end.
			Thread.sleep(6000);
			AppDriver.settle();
			Series spline = report.chart.getSeries(0);
			// 60 padding points minus 50 ticks leaves 10, plus the 650 spline points (5 + 39 x 16
			// + 16 + 5) gives 660.
			assertEquals(660, spline.getCount());
			for (int p = 0; p < 650; p++) {
				// Spline point p sits at series index 10 + p, after the remaining padding; x must
				// match exactly, y within 1e-6.
				assertEquals(report.getClass().getSimpleName() + " point " + p, report.sPoints.get(p).getDateTime().toDouble(), spline.getXValues().getValue(10 + p), 0);
				assertEquals(report.getClass().getSimpleName() + " point " + p, report.sPoints.get(p).getFloatValue(), spline.getYValues().getValue(10 + p), 1e-6);
			}
			host.getFragmentManager().popBackStackImmediate();
		}
	}

	@Test
	public void leftReportsAndReplaysStopTheirTimerThreads() throws Exception {
		BT_activity_host host = homeWithTwoImpacts();
		// Counts live threads before any report or replay is opened, as the baseline.
		int before = Thread.activeCount();
		for (int i = 0; i < 3; i++) {
			tap(host, AppDriver.open(host, "B96D30EDD9AA2C9B9687CDC"), 1);
			// Two pops leave the report and then its list.
			host.getFragmentManager().popBackStackImmediate();
			host.getFragmentManager().popBackStackImmediate();
			tap(host, AppDriver.open(host, "FCF65248190ED2AC1A46B7B"), 0);
			host.getFragmentManager().popBackStackImmediate();
			host.getFragmentManager().popBackStackImmediate();
		}
		// Gives stopped timer threads time to exit before counting; one extra thread is tolerated.
		Thread.sleep(500);
		assertTrue(Thread.activeCount() + " threads, " + before + " before", Thread.activeCount() <= before + 1);
	}

	@Test
	public void bodyTemperatureHistogramDrawsAgainAfterTheAppReturns() throws Exception {
		BT_activity_host host = AppDriver.home();
		BufferedReader in = new BufferedReader(new FileReader("src/test/resources/ingest-sample.txt"));
		String line = in.readLine();
		in.close();
		// The histogram opens before any impact exists, then the activity runs through pause,
		// stop, restart and resume.
		BT_fragment histogram = AppDriver.open(host, "896E1EEF13DDAA361B5AD14");
		AppDriver.current.pause().stop().restart().resume();
		AppDriver.settle();
		AppDriver.feed(line);
		Thread.sleep(300);
		AppDriver.settle();
		// The header must name the athlete fed after the restart, proving the histogram held from
		// before still redraws.
		assertTrue(header(histogram), header(histogram).startsWith("[Body Temperature Histogram - Eagles - Athlete SN 50007001 - Date ["));
	}

	/** A 1000 Hz packet of 50006764 at 1 G whose samples 30 and 32 are 10.308 G and sample 31 this raw x, y, z blow. */
	static String lateBlow(String blow) {
		// Each of the 39 samples is one x, y, z triple; 0,25,100 has magnitude sqrt(10625) =
		// 103.08, read as 10.308 G.
		StringBuilder line = new StringBuilder("170,5,6,1,50006764,300,9");
		for (int i = 0; i < 39; i++) {
			line.append(i == 30 || i == 32 ? ",0,25,100" : i == 31 ? "," + blow : ",0,0,10");
		}
		return line.toString();
	}

	@Test
	public void multiPacketListShowsALoneImpactAndSplitsImpactsTwoSecondsApart() throws Exception {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(HexParser.sampleData4);
		String[] rows = rows(AppDriver.open(host, "FCF65248190ED2AC1A46B7B"));
		// A lone packet still makes a row of its own.
		assertEquals(1, rows.length);
		assertTrue(rows[0], rows[0].startsWith("Athlete SN 50006764 - "));
		host.getFragmentManager().popBackStackImmediate();

		// Waiting 2.1 s puts the next packet of the same sensor more than two seconds after the
		// first, so it starts a second impact.
		Thread.sleep(2100);
		AppDriver.feed(HexParser.sampleData5);
		rows = rows(AppDriver.open(host, "FCF65248190ED2AC1A46B7B"));
		assertEquals(2, rows.length);
		assertTrue(rows[0] + rows[1], rows[0].startsWith("Athlete SN 50006764 - ") && rows[1].startsWith("Athlete SN 50006764 - "));
	}

	@Test
	public void vectorReportsOpenFromAnAthleteAndOneOfItsImpacts() throws Exception {
		BT_activity_host host = homeWithTwoImpacts();
		BufferedReader in = new BufferedReader(new FileReader("src/test/resources/ingest-sample.txt"));
		// Feeding the first line again gives Ann a second impact, so her impact list below has two
		// rows.
		AppDriver.feed(in.readLine());
		in.close();
		// athletes list, first report header line
		String[][] vectors = { { "DD1E739370058CB213441FC", "Single Impact Detailed Report - Ann Lee - Eagles - " },
				{ "A5FE48AA355AD3A3BCFBC87", "Single Impact 3D Report - Ann Lee - Eagles - " } };
		for (int i = 0; i < vectors.length; i++) {
			BT_fragment athletes = AppDriver.open(host, vectors[i][0]);
			String[] rows = rows(athletes);
			assertEquals(2, rows.length);
			// The named athlete is listed before the unnamed one.
			assertTrue(rows[0], rows[0].startsWith("Ann Lee #7 - "));
			assertTrue(rows[1], rows[1].startsWith("Athlete SN 50007002 - "));

			BT_fragment impacts = tap(host, athletes, 0);
			rows = rows(impacts);
			assertEquals(2, rows.length);
			assertTrue(rows[0] + rows[1], rows[0].startsWith("Ann Lee #7 - ") && rows[1].startsWith("Ann Lee #7 - "));

			BT_fragment report = tap(host, impacts, 1);
			assertTrue(header(report), header(report).startsWith("[" + vectors[i][1]));
			assertTrue(chart(report).getSeriesCount() > 0);
			host.getFragmentManager().popBackStackImmediate();
			// Two pops leave the report and then the impact list.
			host.getFragmentManager().popBackStackImmediate();
		}
	}

	@Test
	public void headerTapOpensTheSampleTableOnTheReportsTab() throws Exception {
		BT_activity_host host = homeWithTwoImpacts();
		// list, tab opened first, its value column, the table row with the impact's peak. Step 14 turns (0, 0, 1)
		// to (5, 2, 10): acos(10 / sqrt(129)) = 0.494 rad, XYZ angles -atan(0.2), asin(5 / sqrt(129)), 0.0459
		// (vector operator); velocity = angle / 0.001 s (the total rounded first), acceleration = that - 0
		String[][] reports = { { "B96D30EDD9AA2C9B9687CDC", "linear", "G-Force", "17\n54.672\n30.0\n8.0\n45.0\n" },
				{ "E7E0A4D0AF769A31EAFF80D", "rotation", "Rotation", "14\n0.494\n-0.197\n0.456\n0.046\n" },
				{ "DCDDD49A5DFD798B6D2AFCC", "velocity", "Velocity", "14\n494.0\n-197.396\n455.85\n45.928\n" },
				{ "582E6B4248CE1C0C0377032", "acceleration", "Acceleration", "14\n494.0\n-197.396\n455.85\n45.928\n" } };
		// Row 17 of the linear table holds 30, 8, 45, whose magnitude sqrt(2989) = 54.672 is the
		// peak.
		for (int i = 0; i < reports.length; i++) {
			BT_fragment report = tap(host, AppDriver.open(host, reports[i][0]), 1);
			tapHeader(chart(report));
			ReportDetailDialogFragment table = sampleTable(host);
			assertTrue(table.getTitleHeader(), table.getTitleHeader().startsWith("Eagles - Ann Lee #7 - "));
			// The dialog opens on the tab matching the report type.
			assertEquals(reports[i][1], table.host.getCurrentTabTag());
			// One table row for each of the 39 samples.
			assertEquals(39, table.contentTable.getChildCount());
			assertEquals("Sequence\n" + reports[i][2] + "\nX Axis\nY Axis\nZ Axis\n", AppDriver.texts(table.headerTable));
			String peak = reports[i][3];
			// The peak string's first two characters give its row index, e.g. "14" selects row 14.
			assertEquals(peak, AppDriver.texts(table.contentTable.getChildAt(Integer.parseInt(peak.substring(0, 2)))));
			View last = table.contentTable.getChildAt(38);
			assertTrue(last.getHeight() > 0);
			((ScrollView) table.contentTable.getParent()).scrollTo(0, last.getBottom());
			assertTrue(last.getGlobalVisibleRect(new Rect()));
			// Dismisses the dialog before popping the report, so the next loop starts clean.
			table.dismiss();
			host.getFragmentManager().popBackStackImmediate();
		}
		// The process ends while a table is open: the host comes back on the report, without the table.
		tapHeader(chart(tap(host, AppDriver.open(host, reports[0][0]), 1)));
		// Recreating from saved state brings back the report but not the dialog.
		host = AppDriver.recreate(AppDriver.saveState());
		assertEquals(null, sampleTable(host));
		assertTrue(AppDriver.screen(host) instanceof Linear_report);
	}

	@Test
	public void openHistogramShowsAnImpactFedWhileItIsOpen() throws Exception {
		BT_activity_host host = AppDriver.home();
		BufferedReader in = new BufferedReader(new FileReader("src/test/resources/ingest-sample.txt"));
		String[] lines = { in.readLine(), in.readLine() };
		in.close();
		String[][] histograms = { { "EC2286060819CFE535C2212", "Linear Histogram" }, { "D3AA834583AB1B3393D9F88", "Rotation Histogram" },
				{ "CA2E3CE01884801FD91C7D9", "Angular Velocity Histogram" }, { "823EA270DF79848E3DEAB05", "Angular Acceleration Histogram" },
				{ "4F73237448B6E55E97B0780", "Angular Resultant Histogram" }, { "896E1EEF13DDAA361B5AD14", "Body Temperature Histogram" } };
		for (int i = 0; i < histograms.length; i++) {
			BT_fragment histogram = AppDriver.open(host, histograms[i][0]);
			// The open histogram registers itself with the app delegate.
			assertSame(histogram, altenor_appDelegate.getAppDelegate().getHistogram());
			if (i == 0) {
				assertEquals("No Athletes Reporting", chart(histogram).getSeries(0).getTitle());
				// no impact drawn yet: the header tap has no table to open
				tapHeader(chart(histogram));
				assertNull(sampleTable(host));
			}
			String serial = i % 2 == 0 ? "50007001" : "50007002";
			AppDriver.feed(lines[i % 2]);
			// Waits for the fed impact to reach the open histogram, then settles.
			Thread.sleep(300);
			AppDriver.settle();
			assertTrue(header(histogram), header(histogram).startsWith("[" + histograms[i][1] + " - Eagles - Athlete SN " + serial + " - Date ["));
			boolean drawn = false;
			for (int s = 0; s < chart(histogram).getSeriesCount(); s++) {
				Series series = chart(histogram).getSeries(s);
				// A series counts as drawn when it carries the athlete's title and at least one
				// non-zero value.
				drawn |= series.getTitle().equals("Athlete SN " + serial) && (series.getMaxYValue() != 0 || series.getMinYValue() != 0);
			}
			assertTrue(histograms[i][1], drawn);
			if (i == 0) {
				// After the impact is drawn, the same header tap opens its 39-row sample table.
				tapHeader(chart(histogram));
				ReportDetailDialogFragment table = sampleTable(host);
				assertTrue(table.getTitleHeader(), table.getTitleHeader().startsWith("Eagles - Athlete SN 50007001 - "));
				assertEquals(39, table.contentTable.getChildCount());
				table.dismiss();
			}
			host.getFragmentManager().popBackStackImmediate();
		}
	}
}
