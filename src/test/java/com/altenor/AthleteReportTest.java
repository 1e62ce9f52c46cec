package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altenor.conversion.HexParser;
import com.talverex.teechart.TChart;
import com.talverex.teechart.styles.Series;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The athlete report lists show the athletes with impacts; each report's chart is built
 * from the tapped athlete's own impacts. Two athletes, two impacts each:
 * 50006764 (built-in samples 4, 5): 80.284 G / 36.953 G, rotation 1.392 / 1.058, velocity 1392 / 1058,
 * acceleration -1392 / 1058, resultant 2784 / 2116, 78.08 F / 80.06 F, no TBI risk.
 * 50006543 (built-in sample 1 and a 200 G straight blow): 26.008 G / 200 G, rotation 2.013 / 0,
 * velocity 982.4 / 0, acceleration 942.8 / 0, resultant 7900.8 / 0, 80.24 F / 105.08 F, TBI risk 0 / 13.75 %.
 * The impact band tests add turningBlow to 50006764.
 */
@RunWith(AppTestRunner.class)
public class AthleteReportTest {

	static final String SIGNIFICANT = "D961AAA7D437DC0215A3516", SUBCONCUSSIVE = "8BA5BBE7AE30BC29991256C",
			RISK = "F99D2AEBE651D1E3F8792A6", DIRECTION = "F429FE8D8567931B8FF071F", BODY_HEAT = "FC1A836DC3093D22F064912";

	BT_activity_host host;

	@Before
	public void twoAthletesWithImpacts() {
		host = AppDriver.home();
		feedImpacts();
	}

	/** Impacts of two athletes, through the ingest path. */
	static void feedImpacts() {
		AppDriver.feed(HexParser.sampleData4);
		AppDriver.feed(HexParser.sampleData1);
		AppDriver.feed(HexParser.sampleData5);
		AppDriver.feed(straightBlow("50006543", 406, 2000));
	}

	/** A 1000 Hz packet at 1 G with two samples of peak/10 G along z; temperature raw (x0.18+32 F). */
	static String straightBlow(String serial, int temperature, int peak) {
		StringBuilder line = new StringBuilder("170,5,6,1," + serial + "," + temperature + ",9");
		for (int i = 0; i < 39; i++) {
			line.append(i == 5 || i == 6 ? ",0,0," + peak : ",0,0,10");
		}
		return line.toString();
	}

	/**
	 * A 1000 Hz packet at 1 G whose samples 10-24 are A B B A A .. B B, A = 40 G along +z and B = (0, 2, -40) G.
	 * The window is 9-23 (sample 24 closes it and is zeroed), so steps 10, 12 .. 22 turn A to B or back by
	 * pi - atan(2/40) = 3.092 rad and the others by 0: 40.05 G, velocity 3.092 / 0.001 s = 3092 RPS,
	 * acceleration +-3092 RPS2, resultant (sum of |acceleration|) 14 x 3092 = 43288 RPS2.
	 */
	static String turningBlow(String serial) {
		StringBuilder line = new StringBuilder("170,5,6,1," + serial + ",300,9");
		for (int i = 0; i < 39; i++) {
			line.append(i < 10 || i > 24 ? ",0,0,10" : (i - 9) / 2 % 2 == 0 ? ",0,0,400" : ",0,20,-400");
		}
		return line.toString();
	}

	@Test
	public void significantImpactReportCountsAndBinsTheAthletesImpacts() {
		// velocity and acceleration stay under 5K RPS / 4K RPS2: a step turns at most pi, i.e. 3142 RPS at
		// 1000 Hz, and an acceleration is the difference of two such velocities
		AppDriver.feed(turningBlow("50006764"));
		TChart chart = report(SIGNIFICANT, "50006764");
		assertTrue(chart.getHeader().getLines()[0].startsWith("Athlete Significant Impact Report - Athlete SN 50006764"));
		assertEquals("3 1 0 0 1", values(chart, 0));
		tap(chart);
		assertEquals("0 0 1 1 0 0 0 1 0 0", values(chart, 0));
		assertEquals("0-20 Gs", chart.getSeries(0).getLabels().getString(0));
		tap(chart);
		assertEquals("0 2 0 1 0 0 0 0 0 0", values(chart, 0));

		chart = report(SIGNIFICANT, "50006543");
		assertEquals("1 0 0 0 0", values(chart, 0));
		tap(chart);
		assertEquals("0 1 0 0 0 0 0 0 0 1", values(chart, 0));
	}

	@Test
	public void subconcussiveImpactReportCountsAndBinsTheAthletesImpacts() {
		AppDriver.feed(turningBlow("50006764"));
		TChart chart = report(SUBCONCUSSIVE, "50006764");
		assertEquals("3 1 1 1 1", values(chart, 0));
		tap(chart);
		tap(chart);
		tap(chart);
		assertEquals("0 2 0 1 0 0 0 0 0 0", values(chart, 0));
		tap(chart);
		tap(chart);
		assertEquals("2 0 0 0 1 0 0 0 0 0", values(chart, 0));

		chart = report(SUBCONCUSSIVE, "50006543");
		assertEquals("2 1 0 0 0", values(chart, 0));
		tap(chart);
		assertEquals("0 1 0 0 0 0 0 0 0 1", values(chart, 0));
	}

	@Test
	public void riskAssessmentReportShowsEachImpactsRiskThenTheRiskBands() {
		TChart chart = report(RISK, "50006543");
		assertEquals("13.75 0", values(chart, 0));
		assertEquals("L: 200.0Gs, A: 0.0RPS2, 13.75", chart.getSeries(0).getLabels().getString(0));
		tap(chart);
		assertEquals("1 1 0 0 0 0 0 0 0 0", values(chart, 0));
		assertEquals("0-10%", chart.getSeries(0).getLabels().getString(0));
		tap(chart);
		assertEquals(2, chart.getSeries(0).getCount());

		chart = report(RISK, "50006764");
		assertEquals("0 0", values(chart, 0));
		tap(chart);
		assertEquals("2 0 0 0 0 0 0 0 0 0", values(chart, 0));
	}

	@Test
	public void reportsOpenedWithoutAnImpactStayOpenWhenTheDeviceTurns() {
		// the reports' own config items carry no athlete update, so no chart is built
		String[] reports = { "ERTU3577AB1AFAF06A0909C", "JHORWYSYAE659DD2D9672D8", "XNHTFJUUYM659DD2D9672D8",
				"DFGFDS6F51145D84203F852", "GFJHK439AE659DD2D9672D8" };
		for (String report : reports) {
			BT_fragment screen = AppDriver.open(host, report);
			Configuration turned = new Configuration(host.getResources().getConfiguration());
			turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE
					: Configuration.ORIENTATION_PORTRAIT;
			AppDriver.current.configurationChange(turned);
			assertSame(screen, AppDriver.screen(host));
		}
	}

	@Test
	public void impactDirectionReportPlotsAndLocatesEachImpact() {
		// serial, impacts counted by azimuth and by polar angle: the straight blow along z has a polar
		// angle of exactly 180 (plotted 360), which falls in no location quadrant
		String[][] athletes = { { "50006764", "2", "2" }, { "50006543", "2", "1" } };
		for (String[] athlete : athletes) {
			TChart polar = report(DIRECTION, athlete[0]);
			assertEquals(2, polar.getSeries(0).getCount());
			tap(polar);
			TChart smith = chart(AppDriver.screen(host).getView());
			assertEquals(2, smith.getSeries(0).getCount());
			tap(smith);
			TChart location = chart(AppDriver.screen(host).getView());
			// four bars (right, back, left, front), each with an azimuth count and a polar count
			int azimuth = 0, polarAngle = 0;
			for (int s = 0; s < location.getSeriesCount(); s++) {
				azimuth += (int) location.getSeries(s).getYValues().getValue(0);
				polarAngle += (int) location.getSeries(s).getYValues().getValue(1);
			}
			assertEquals(athlete[0], athlete[1] + " " + athlete[2], azimuth + " " + polarAngle);
			tap(location);
			assertTrue(chart(AppDriver.screen(host).getView()) == polar);
		}
		assertEquals("360 346.561", values(chart(AppDriver.screen(host).getView()), 0));
	}

	@Test
	public void bodyHeatReportPlotsEachImpactsTemperature() {
		TChart chart = report(BODY_HEAT, "50006543");
		assertEquals("105.08 80.24", values(chart, 0));
		assertTrue(chart.getSeries(0).getLabels().getString(0).endsWith(",\n105.08F"));
		chart = report(BODY_HEAT, "50006764");
		assertEquals("80.06 78.08", values(chart, 0));
	}

	@Test
	public void listsShowOnlyAthletesWithImpactsByNameOnceAssigned() {
		addAthlete("Ann", "Lee", "7", "Guard", "50006543");
		addAthlete("Bo", "Kim", "9", "Wing", "50009999");
		assertEquals(3, altenor_appDelegate.getTeamRoster().getAthletes().size());

		ListView list = (ListView) AppDriver.open(host, SIGNIFICANT).getView().findViewById(R.id.listView);
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += AppDriver.texts(list.getAdapter().getView(i, null, list));
		}
		assertEquals("Athlete SN 50006764\nAnn Lee #7 | Position: Guard\n", rows);
		TChart chart = report(SIGNIFICANT, "Ann Lee");
		assertEquals("Athlete Significant Impact Report - Ann Lee - Eagles", chart.getHeader().getLines()[0]);
		assertEquals("1 0 0 0 0", values(chart, 0));

		chart = chart(AppDriver.open(host, "392866B0E4C86EBB82F3BE2").getView());
		assertEquals("Ann Lee #7", chart.getSeries(1).getTitle());
		assertEquals("1 0 0 0 0", values(chart, 1));
		assertEquals("Bo Kim #9", chart.getSeries(2).getTitle());
	}

	/** Add Athlete on the team roster screen. */
	void addAthlete(String first, String last, String number, String position, String serial) {
		AppDriver.click(AppDriver.open(host, "81F92184253A7A16A878B54").getView(), R.id.addAthleteButton);
		View form = AppDriver.screen(host).getView();
		AppDriver.type(form, R.id.athleteFirstNameEditText, first);
		AppDriver.type(form, R.id.athleteLastNameEditText, last);
		AppDriver.type(form, R.id.athleteNumberEditText, number);
		AppDriver.type(form, R.id.athletePositionEditText, position);
		AppDriver.type(form, R.id.deviceSerialNumberEditText, serial);
		AppDriver.click(form, R.id.athleteSaveButton);
	}

	/** Opens the list, which shows both athletes, and taps the row showing this serial or name. */
	TChart report(String listId, String athlete) {
		return report(host, listId, athlete);
	}

	static TChart report(BT_activity_host host, String listId, String athlete) {
		ListView list = (ListView) AppDriver.open(host, listId).getView().findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppDriver.texts(row).contains(athlete)) {
				list.performItemClick(row, i, i);
				AppDriver.settle();
				return chart(AppDriver.screen(host).getView());
			}
		}
		throw new AssertionError("no row for " + athlete);
	}

	static TChart chart(View view) {
		if (view instanceof TChart) {
			return (TChart) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TChart chart = chart(((ViewGroup) view).getChildAt(i));
				if (chart != null) {
					return chart;
				}
			}
		}
		return null;
	}

	/** The series' Y values, whole numbers without ".0". */
	static String values(TChart chart, int series) {
		Series s = chart.getSeries(series);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < s.getCount(); i++) {
			double v = s.getYValues().getValue(i);
			all.append(i == 0 ? "" : " ").append(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf((float) v));
		}
		return all.toString();
	}

	/** A tap in the middle of the chart. */
	static void tap(TChart chart) {
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth() / 2, chart.getHeight() / 2, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, chart.getWidth() / 2, chart.getHeight() / 2, 0));
	}
}
